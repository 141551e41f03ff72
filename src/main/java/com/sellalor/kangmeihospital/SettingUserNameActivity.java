/*
 * Edits the user's nickname. The save button rejects an empty field and posts a profile update
 * through HttpClient, and the reply arrives in mHandler. The update also resends the head image
 * URL stored under head_iv. On success the name is stored under the USERNAME config key and the
 * screen closes; on failure the server message is shown.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_updateUserInfo_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SettingUserNameActivity extends MyBaseActivity{

	  @ViewInject(R.id.et_username)
	  private EditText mUserNameEdit;  
	  private ProgressDialog mLoadingDialog;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_personal);
		// This must follow setContentView so the @ViewInject field mUserNameEdit can be bound.
		ViewUtils.inject(this);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("个人信息");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.iv_tools_right:
			String username = mUserNameEdit.getText().toString();
			// TextUtils.isEmpty checks only for null or zero length, so a name made only of spaces
			// passes.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(mContext, "用户昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				postUserInfo(username);
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1045:
				if (msg.obj != null && msg.obj instanceof Http_updateUserInfo_Event) {
					Http_updateUserInfo_Event event = (Http_updateUserInfo_Event) msg.obj;
					if (event.isValid && event.mCode == 1) { // 成功
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
						// The name is read from the field again at reply time rather than kept
						// from the request.
						String username = mUserNameEdit.getText().toString();
						MyDataUtil.setConfig(mContext, "USERNAME", username);
						finish();
					} else {
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}

		}
	};
	
	private void postUserInfo(String username) {
		// mHandler closes this dialog on any reply message.
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在保存...");
		Http_updateUserInfo_Event event = new Http_updateUserInfo_Event(MyDataUtil.getUserID(mContext), username, MyDataUtil.getConfig(mContext, "head_iv"));
		HttpClient httpClient = new HttpClient(mContext, mHandler, event,
				"http://203.0.113.74:8089/jkyh_app");
		httpClient.start();
	}
	
}
