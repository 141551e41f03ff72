/*
 * Shows the profile screen and opens the head image, nickname and password editors. Tapping the
 * head starts CMImgsSelectActivity with request 1001. The returned path, or failing that the first
 * pick left in CMImgsChoiceActivity's static list, is uploaded with xUtils HttpUtils. A successful
 * upload decodes the returned URL with Des3, stores it under the head_iv config key and posts it
 * as a profile update through HttpClient, whose reply reaches mHandler. onResume redraws the head
 * image from head_iv.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.ImageUpload.CMImgsChoiceActivity;
import com.sellalor.kangmeihospital.ImageUpload.CMImgsSelectActivity;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_updateUserInfo_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_uploadImage_Event;
import com.sellalor.kangmeihospital.security.Des3;
import com.sellalor.kangmeihospital.utils.Constant;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SettingUserInfoActivity extends MyBaseActivity {

	private ImageView head_iv;
	private ProgressDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ser_user_msg);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("个人资料");
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
        findViewById(R.id.head).setOnClickListener(this);
        findViewById(R.id.set_username).setOnClickListener(this);
        findViewById(R.id.set_logincode).setOnClickListener(this);
        findViewById(R.id.set_loginPwd).setOnClickListener(this);
        head_iv = (ImageView) findViewById(R.id.head_iv);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.head:
			intent.setClass(mContext, CMImgsSelectActivity.class);
			intent.putExtra("com.fiberhome.kcool.photouuid", "");
			intent.putExtra("type", 1);
			// 1001 is the request code setHeadImg checks for.
			this.startActivityForResult(intent, 1001);
			break;
		case R.id.set_username:
			startActivity(new Intent(mContext, SettingUserNameActivity.class));
			break;
		case R.id.set_loginPwd:
			startActivity(new Intent(mContext, SettingPasswordActivity.class));
			break;

		default:
			break;
		}
	}
	

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 setHeadImg(requestCode, resultCode, data);
	 }

	private void setHeadImg(int requestCode, int resultCode, Intent data) {
		// Only request 1001 with a data Intent is handled. A zero result-code extra, also the
		// default when the extra is missing, means nothing was chosen.
		if (1001 == requestCode && null != data) {
			int whichButtom = data.getIntExtra("com.fiberhome.kcool.resultcode",
					0);
			String filePath = null;
			if (0 != whichButtom) {
				filePath = data
						.getStringExtra("com.fiberhome.kcool.resultfilepath");
				if (null == filePath || filePath.equals("")) {
					// When no path came back, it is taken from the picks CMImgsChoiceActivity left
					// in its static list.
					if (CMImgsChoiceActivity.getmImageFiles() != null
							&& CMImgsChoiceActivity.getmImageFiles().size() > 0) {
						// take the last key of the first selected image entry
						@SuppressWarnings("rawtypes")
						Set set = CMImgsChoiceActivity.getmImageFiles().get(0)
								.keySet();
						Iterator iter = set.iterator();
						// Each map built by that activity's confirm button holds one key, so this
						// loop yields that single path.
						while (iter.hasNext()) {
							String object = (String) iter.next();
							filePath = object;
						}
					}
				}
				
				List<String> listdata = new ArrayList<String>();
				listdata.add(filePath);
				uploadImage(listdata);
			}
		}
	}
	
	private void uploadImage(List<String> listdata) {
		// The dialog stays up through the upload and the profile update that follows. It is closed
		// by mCallBack's onFailure or by mHandler.
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在保存头像...");
		Http_uploadImage_Event event = new Http_uploadImage_Event(listdata);
			// The timeout is 15000 ms. A cache expiry of zero keeps each upload from being
			// answered from the xUtils cache.
			HttpUtils httpUtils = new HttpUtils(15000);
			// 清除缓存策略
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.configDefaultHttpCacheExpiry(0);
			httpUtils.send(event.mHttpMethod, MyDataUtil.getServerUrl(mContext, "http://203.0.113.74:8089/km_jkyh_resource"
							+ event.mReqMethod), event.mParams, mCallBack);
	}
	
    private RequestCallBack<String> mCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String message) {
			// The null check means the dialog is dismissed and the failure toast shown only while
			// a dialog is still open.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
				Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The server returns the image URL Des3-encoded. It is stored under head_iv, the key
			// that mHandler and onResume read to display the head image.
			String picUrl = Des3.decode(info.result);
			postUserInfo(picUrl);
			MyDataUtil.setConfig(mContext, "head_iv", picUrl);
		}
	};

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any message closes the loading dialog, whatever its what value.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1045:
				if (msg.obj != null && msg.obj instanceof Http_updateUserInfo_Event) {
					Http_updateUserInfo_Event event = (Http_updateUserInfo_Event) msg.obj;
					// Success needs both isValid and code 1; otherwise the server's mMsg is shown.
					if (event.isValid && event.mCode == 1) { // 成功
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
						MyApplication.imageLoader.displayImage(MyDataUtil.getConfig(mContext, "head_iv"), head_iv, Constant.mOptions);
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
	private void postUserInfo(String userface) {
		// The stored nickname is sent unchanged alongside the new image URL.
		Http_updateUserInfo_Event event = new Http_updateUserInfo_Event(MyDataUtil.getUserID(mContext), MyDataUtil.getConfig(mContext, "USERNAME"), userface);
		HttpClient httpClient = new HttpClient(mContext, mHandler, event,
				"http://203.0.113.74:8089/jkyh_app");
		httpClient.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws each time the screen returns, picking up a head_iv stored while it was away.
		MyApplication.imageLoader.displayImage(MyDataUtil.getConfig(mContext, "head_iv"), head_iv, Constant.mOptions);
	}
}
