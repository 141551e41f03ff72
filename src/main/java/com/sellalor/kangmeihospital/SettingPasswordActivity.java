/*
 * Changes the user's password. postReq validates three input fields, then sends the stored USERID
 * with the old and new passwords through HttpClient, and mHandler receives the reply event. A
 * successful reply closes the screen; otherwise the server's message is shown and the user can
 * edit and retry.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_pwdUpdate_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

/**
 * 密码修改
 * 
 */
public class SettingPasswordActivity extends MyBaseActivity {
	private EditText mOldPwdEdit, mPwdEdit, mRePwdEdit;
	private ProgressDialog mLoadingDialog;

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes on every reply, whether or not the change
			// succeeded.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 1002:// 密码修改
				if (msg.obj != null
						&& msg.obj instanceof Http_pwdUpdate_Event) {
					Http_pwdUpdate_Event httpEvent = (Http_pwdUpdate_Event) msg.obj;
					if (httpEvent.isValid && httpEvent.mCode == 1) {
						Toast.makeText(mContext, "修改成功!", 0).show();
						SettingPasswordActivity.this.finish();
					} else {
							Toast.makeText(mContext, httpEvent.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_password);

		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("密码修改");
		mOldPwdEdit = (EditText) findViewById(R.id.et_oldpassword);
		mPwdEdit = (EditText) findViewById(R.id.et_password);
		mRePwdEdit = (EditText) findViewById(R.id.et_repassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			this.finish();
			break;
		case R.id.btn_save:
			postReq();
			break;
		}
	}

	/**
	 * The checks run in order, and the first failing one shows a toast and returns before any
	 * request: old password empty, new password empty, new equal to old, then repeat not matching
	 * new. All values are trimmed, so an old " abc" and a new "abc " count as equal and are
	 * rejected.
	 */
	private void postReq() {
		String mOldPassword = mOldPwdEdit.getText().toString().trim();
		if ("".equals(mOldPassword)) {
			Toast.makeText(mContext, "旧密码不能为空", 0).show();
			return;
		}
		String mPassword = mPwdEdit.getText().toString().trim();
		if ("".equals(mPassword)) {
			Toast.makeText(mContext, "新密码不能为空", 0).show();
			return;
		}
		if (mOldPassword.equals(mPassword)) {
			Toast.makeText(mContext, "新旧密码不能相同", 0).show();
			return;
		}
		String mRePassword = mRePwdEdit.getText().toString().trim();
		if (!mPassword.equals(mRePassword)) {
			Toast.makeText(mContext, "两次新密码不一致", 0).show();
			return;
		}

		String mUserID = MyDataUtil.getConfig(mContext, "USERID");
		// The dialog is shown only after every check passes, so a rejected input never leaves it
		// open.
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在修改...");
		Http_pwdUpdate_Event httpEvent = new Http_pwdUpdate_Event(mUserID,
				mOldPassword, mPassword);
		HttpClient mHttpClient = new HttpClient(mContext, mHandler,
				httpEvent, "http://203.0.113.1:8089/jkyh_app");
		mHttpClient.start();
	}

}
