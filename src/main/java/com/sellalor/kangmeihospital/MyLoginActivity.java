/*
 * Validates a phone number and password, sends them as a login event through HttpClient, and
 * receives the reply on mHandler. A 1004 reply carrying a valid event with code 1 saves the token,
 * user id, phone, name, avatar address and push id to the config. It then opens the main screen in
 * a new task and closes this one. Failed replies only show the server's message, when one is
 * given. The two title texts open the register screen, telling it through TAG_ISREGISTER which of
 * them was tapped.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_login_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

/**
 * 描述：用户登录的界面
 */
public class MyLoginActivity extends MyBaseActivity
{
	private ProgressDialog mLoadingDialog;
	//手机号码输入框 密码输入框
	private EditText mPhoneEdit, mPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		//区域标题
		mTitleText = (TextView) this.findViewById(R.id.tv_title_center);
		mTitleText.setText("用户登录");
		//左侧按钮
		mLeftBtn = (Button) this.findViewById(R.id.iv_tools_left);
		mLeftBtn.setVisibility(View.INVISIBLE);
		//手机号码输入框 密码输入框
		mPhoneEdit = (EditText) this.findViewById(R.id.et_userphone);
		mPwdEdit = (EditText) this.findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_title1:
			case R.id.tv_title2:
				Intent intent = new Intent(mContext, MyRegisterActivity.class);
				// True only for tv_title2, so tv_title1 opens the same activity with the flag
				// false.
				intent.putExtra("TAG_ISREGISTER", view.getId() == R.id.tv_title2);
				startActivity(intent);
				break;
			case R.id.btn_login:
				this.login();
				break;
		}
	}

	//登录操作
	private void login()
	{
		//手机号码不合法
		String mPhoneNum = mPhoneEdit.getText().toString().trim();
		// Accepts exactly eleven digits starting with 1, checked after trimming: "10000000000"
		// passes, while "1000000000" (ten digits) or "20000000000" is rejected.
		if (!mPhoneNum.matches("^[1][0-9]{10}$"))
		{
			Toast.makeText(mContext, "手机号码不合法", Toast.LENGTH_SHORT).show();
		} else
		{
			//密码为空
			String mPassword = mPwdEdit.getText().toString().trim();
			if ("".equals(mPassword))
			{
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else
			{
				// The dialog stays up until mHandler receives a message, and the handler dismisses
				// it before anything else.
				mLoadingDialog = ProgressDialog.show(mContext, null, "正在登录...");
				Http_login_Event event = new Http_login_Event(mPhoneNum, mPassword);
				HttpClient httpClient = new HttpClient(mContext, mHandler, event, "http://203.0.113.10:8089/jkyh_app");
				httpClient.start();
			}
		}
	}

	//用来接收通信请求
	@SuppressLint({"HandlerLeak", "InlinedApi"})
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Done before the what check, so even an unexpected message code closes the spinner.
			if (mLoadingDialog != null)
			{
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			super.handleMessage(msg);

			switch (msg.what)
			{
				case 1004:
					// instanceof already rejects null; a 1004 carrying any other object is ignored
					// apart from closing the dialog.
					if (msg.obj != null && msg.obj instanceof Http_login_Event)
					{
						Http_login_Event event = (Http_login_Event) msg.obj;
						// Both the event's validity flag and server code 1 are required; every
						// other combination falls to the failure branch.
						if (event.isValid && event.mCode == 1)
						{
							Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
							//保存用户信息到配置列表
							MyDataUtil.setConfig(mContext, "USERTOKEN", event.mAccessToken);
							MyDataUtil.setConfig(mContext, "USERID", event.mUserID);
							MyDataUtil.setConfig(mContext, "USERPHONE", event.mUserPhone);
							MyDataUtil.setConfig(mContext, "USERNAME", event.mUserName);
							MyDataUtil.setConfig(mContext, "head_iv", event.mUserFace);
							MyDataUtil.setConfig(mContext, "USERPUSHID", event.mPushID);
							//进入掌上医疗首页
							Intent intent = new Intent(mContext, MyMainActivity.class);
							// Empties the back stack as the new task starts, so Back from the main
							// screen does not return to login.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MyLoginActivity.this.startActivity(intent);
							MyLoginActivity.this.finish();
						} else
						{
							// A null or empty message yields no toast, so the user sees only the
							// dialog closing.
							if (event.mMsg != null && !"".equals(event.mMsg))
							{
								Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
			}
		}
	};
}
