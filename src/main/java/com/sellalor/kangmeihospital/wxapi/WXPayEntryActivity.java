/*
 * Shows MyPayFragment and receives WeChat payment results through the IWXAPI handler. The result
 * arrives in the starting or a later intent, handleIntent passes it to onResp, and a success
 * returns RESULT_OK with flag true to the caller before closing.
 */
package com.sellalor.kangmeihospital.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.utils.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 账单支付页面（MyPayFragment），也是微信支付结果的回调页面
 */
public class WXPayEntryActivity extends MyBaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyPayFragment()).commit();
		}
		api = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			Intent result = new Intent();
			result.putExtra("flag", true);
			setResult(RESULT_OK, result);
			finish();
		} else {
			// Any nonzero errCode, including cancellation, only shows a toast and leaves the page
			// open.
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
