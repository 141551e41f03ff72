/*
 * Serves both user registration and password reset, chosen by the TAG_ISREGISTER extra, which
 * defaults to registration. The get-code button validates the phone number and requests an SMS
 * code, type "1" for register or "3" for reset. The submit button validates every field and sends
 * a register or reset request carrying the temporary token from the last successful code request.
 * HttpClient replies arrive on mHandler keyed by message what: 1000 for the code, 1001 for
 * register, 1003 for reset. Each reply first closes whatever loading dialog is open.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getSmsCode_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_pwdForget_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_register_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

public class MyRegisterActivity extends MyBaseActivity {
	public static final String TAG_ISREGISTER = "TAG_ISREGISTER";
	/**
	 * In seconds; multiplied by 1000 when the countdown is built, giving 60000 ms with 1000 ms
	 * ticks.
	 */
	public static final int CHECKCODE_TIMEOUT = 60;
	private boolean isRegister = true;
	private EditText mPhoneEdit, mCodeEdit, mPwdEdit,mRePwdEdit;
	private Button mGetCodeBtn, mRegisterBtn;
	
	private ProgressDialog mLoadingDialog;
	/**
	 * Stays null until a code request succeeds, and is passed unchanged into the register or reset
	 * event.
	 */
	private String mTempToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register);

		// Without the extra this screen behaves as registration.
		isRegister = getIntent().getBooleanExtra(TAG_ISREGISTER, true);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mPhoneEdit = (EditText) findViewById(R.id.et_userphone);
		mCodeEdit = (EditText) findViewById(R.id.et_checkcode);
		mPwdEdit = (EditText) findViewById(R.id.et_password);
		mRePwdEdit = (EditText) findViewById(R.id.et_repassword);
		mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
		mRegisterBtn = (Button) findViewById(R.id.btn_register);
		mGetCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);

		if (isRegister) {
			mTitleText.setText("用户注册");
			mRegisterBtn.setText("注册");
		}else{
			mTitleText.setText("重置密码");
			mRegisterBtn.setText("提交");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_getcode:
			if(isRegister){
				getCode("1");
			}else{
				getCode("3");
			}
			break;
		case R.id.btn_register:
			postReq();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"HandlerLeak", "InlinedApi"})
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Cleared before the switch so the dialog closes for any reply, including unknown what
			// values.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 获取验证码
				if (msg.obj != null && msg.obj instanceof Http_getSmsCode_Event) {
					Http_getSmsCode_Event event = (Http_getSmsCode_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						Toast.makeText(mContext, "验证码发送成功，请注意查收!", Toast.LENGTH_SHORT).show();
						// Starts the resend countdown on the get-code button only after the server
						// confirms, with mCode 1 on a valid event.
						CountDownTimer cdt = MyDataUtil.getTimer(mGetCodeBtn, CHECKCODE_TIMEOUT * 1000, 1000);
						cdt.start();
						mTempToken = event.mTempToken;
					}else{
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				} 
				// Re-enabled whatever the outcome, undoing the disable done in getCode. A failed
				// request therefore lets the user retry at once.
				mGetCodeBtn.setEnabled(true);
				break;
			case 1001://用户注册
				if(msg.obj != null && msg.obj instanceof Http_register_Event){
					Http_register_Event event = (Http_register_Event) msg.obj;
					if(event.isValid&&event.mCode == 1){
						Toast.makeText(mContext, "注册成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1003://重置密码
				if(msg.obj != null && msg.obj instanceof Http_pwdForget_Event){
					Http_pwdForget_Event event = (Http_pwdForget_Event) msg.obj;
					if(event.isValid&&event.mCode == 1){
						Toast.makeText(mContext, "密码重置成功，请重新登录!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

		}
	};

	
	private void getCode(String type) {
		String mPhoneNum = mPhoneEdit.getText().toString().trim();
		// Requires exactly 11 digits starting with 1. A 10-digit string or one starting with 2 is
		// rejected with a toast, and no request is sent.
		if (!mPhoneNum.matches("^[1][0-9]{10}$")) {
			Toast.makeText(mContext, "手机号码不合法", Toast.LENGTH_SHORT).show();
		} else {
			mLoadingDialog = ProgressDialog.show(mContext, null, "正在请求发送验证码...");
			Http_getSmsCode_Event paramEvent = new Http_getSmsCode_Event(mPhoneNum,type);
			HttpClient httpClient = new HttpClient(mContext, mHandler,paramEvent);
			httpClient.start();
			// Disabled until the reply reaches mHandler, so the same number cannot be requested
			// twice in flight.
			mGetCodeBtn.setEnabled(false);
		}
	}
	
	private void postReq() {
		String mPhoneNum = mPhoneEdit.getText().toString().trim();
		if (!mPhoneNum.matches("^[1][0-9]{10}$")) {
			Toast.makeText(mContext, "手机号码不合法", Toast.LENGTH_SHORT).show();
		} else {
			String mCheckCode = mCodeEdit.getText().toString().trim();
			// Fields are trimmed first, so input made only of spaces counts as empty.
			if("".equals(mCheckCode)){
				Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String mPassword = mPwdEdit.getText().toString().trim();
			if("".equals(mPassword)){
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String mRePassword = mRePwdEdit.getText().toString().trim();
			// Compares trimmed values. A trailing space in one field still matches, but any other
			// difference stops the request.
			if(!mPassword.equals(mRePassword)){
				Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if(isRegister){
				mLoadingDialog = ProgressDialog.show(mContext, null, "正在注册...");
				Http_register_Event paramEvent = new Http_register_Event(mPhoneNum,mCheckCode, mPassword, mTempToken);
				// Registration is sent to an explicitly given server URL, while the reset request
				// below uses HttpClient's default target.
				HttpClient httpClient = new HttpClient(mContext, mHandler,paramEvent, "https://203.0.113.74:8089/jkyh_app");
				httpClient.start();
			}else{
				mLoadingDialog = ProgressDialog.show(mContext, null, "正在重置密码...");
				Http_pwdForget_Event paramEvent = new Http_pwdForget_Event(mPhoneNum,mCheckCode, mPassword, mTempToken);
				HttpClient httpClient = new HttpClient(mContext, mHandler,paramEvent);
				httpClient.start();
			}
		}
	}
	

}
