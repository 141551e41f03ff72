/*
 * Shows the splash layout for 2 seconds, then opens the login screen when no token is stored, or
 * the main screen otherwise. While the splash is showing it fetches the server parameter list.
 * When the server's "ver" differs from the stored one, it stores pay, wxpay, alpay, jkytp, hsptp
 * and fUAz. MyMainActivity reads fUAz when deciding whether an update is forced. Destroying the
 * activity removes the pending delayed navigation.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.ParamList;
import com.sellalor.kangmeihospital.model.httpevent.Http_ParamList_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.umeng.analytics.MobclickAgent;

public class MyWelcomeActivity extends MyBaseActivity {

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_welcom);

		// Posted on mHandler rather than cHandler so onDestroy can cancel just this navigation.
		// Leaving before 2 seconds means the next screen is never launched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String mToken = MyDataUtil.getToken(mContext);
				if (TextUtils.isEmpty(mToken)) {
					startActivity(new Intent(mContext, MyLoginActivity.class));
				} else {
					startActivity(new Intent(mContext, MyMainActivity.class));
				}
				// Finishing removes the splash from the back stack, so back from login or main
				// does not return here.
				finish();
			}
		}, 2000);
		
		checkParamList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1024:
				if (msg.obj != null && msg.obj instanceof Http_ParamList_Event) {
					Http_ParamList_Event paramList_Event = (Http_ParamList_Event) msg.obj;
					if (paramList_Event.isValid && paramList_Event.mCode == 1) {
						ParamList paramList = paramList_Event.paramList;
						// An equal version means nothing is written. Any difference overwrites all
						// seven keys together, so they always come from the same response.
						if (!configValue.equals(paramList.ver)) {
							MyDataUtil.setConfig(mContext, "ver", paramList.ver);
							MyDataUtil.setConfig(mContext, "pay", paramList.pay);
							
							MyDataUtil.setConfig(mContext, "wxpay",paramList.wxpay);
							MyDataUtil.setConfig(mContext, "alpay",paramList.alpay);

							MyDataUtil.setConfig(mContext, "jkytp",paramList.jkytp);
							MyDataUtil.setConfig(mContext, "hsptp",paramList.hsptp);
							
							MyDataUtil.setConfig(mContext, "fUAz",paramList.fUAz);
						} 
					} 
				}
				break;
			}
			
		}
	};

	/**
	 * Set in checkParamList before the request starts, so the reply handler compares against the
	 * version that was sent.
	 */
	private String configValue;

	private void checkParamList() {
		configValue = MyDataUtil.getConfig(mContext, "ver");
		Http_ParamList_Event paramEvent = new Http_ParamList_Event(configValue);
		HttpClient client = new HttpClient(mContext, cHandler, paramEvent);
		client.start();
	}

}
