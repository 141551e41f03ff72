/*
 * Extends the scanner screen so a decoded code is sent to the server as a doctor link, opening
 * that doctor's profile when the server returns one. handleDecode starts getDocInfo, whose HTTP
 * event comes back to mHandler. A reply with a doctor opens DoctorInfoActivity and closes the
 * scanner. Any other reply shows an error and tells the capture handler to restart the camera
 * preview so the user can scan again.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.jinlin.zxing.example.activity.CaptureActivity;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_SweepDoctorInfo_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

/**
 * 扫一扫界面
 * 
 */
public class SettingCodeScanActivity extends CaptureActivity {

	private ProgressDialog mLoadingDialog;

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 1041:// 获取扫一扫医生信息
				if (msg.obj != null
						&& msg.obj instanceof Http_SweepDoctorInfo_Event) {
					Http_SweepDoctorInfo_Event httpEvent = (Http_SweepDoctorInfo_Event) msg.obj;
					if (httpEvent.famousDoc != null) {
						Intent intent = new Intent(SettingCodeScanActivity.this,
								DoctorInfoActivity.class);
						intent.putExtra("TAG_DOCTORINFO", httpEvent.famousDoc);
						startActivity(intent);
						finish();
						// This break leaves the switch, so the failure toast and preview restart
						// below run only when no doctor came back or the reply was not the
						// expected event.
						break;
					}
				}
				Toast.makeText(SettingCodeScanActivity.this, "医生信息获取失败", Toast.LENGTH_SHORT).show();
				getHandler().sendEmptyMessage(R.id.restart_preview);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void handleDecode(Result rawResult, Bundle bundle) {
		// The base class does its own decode handling first, and the decoded text is then sent on
		// as the doctor link.
		super.handleDecode(rawResult, bundle);
		getDocInfo(rawResult.getText(), true);
	}

	private void getDocInfo(String linkURL, boolean loading) {
		if (loading) {
			mLoadingDialog = ProgressDialog
					.show(this, null, "正在获取医生信息...");
		}

		Http_SweepDoctorInfo_Event httpEvent = new Http_SweepDoctorInfo_Event(
				MyDataUtil.getUserID(this), linkURL);
		HttpClient mHttpClient = new HttpClient(this, mHandler, httpEvent,
				"http://203.0.113.1:8089/jkyh_app");
		mHttpClient.start();
	}
}
