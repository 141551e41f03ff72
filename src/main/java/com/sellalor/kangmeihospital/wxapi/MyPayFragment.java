/*
 * Payment screen for one bill, which arrives in the host activity's intent, paid by Alipay or
 * WeChat. onActivityCreated reads the bill and its type and fills the labels. The pay button
 * checks the charge and, by the checked radio button, fetches payment parameters from the server.
 * mHandler then gets the server reply and opens the matching SDK, and for Alipay also gets the SDK
 * result, finishing the activity with RESULT_OK on success. The progress dialog shown by a fetch
 * is dismissed by the next message mHandler handles.
 */
package com.sellalor.kangmeihospital.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sellalor.kangmeihospital.MyBaseFragment;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.BillItem;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.PayResult;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPayInfo1_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPayInfo2_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 * @Description:支付宝微信支付
 */

public class MyPayFragment extends MyBaseFragment {

	private RadioGroup mPayGroup;
	private RadioButton mAliPayBtn,mWxPayBtn;
	private Button  mPayButton;

	private TextView mBillText,mChargeText;

	/**
	 * Read from the intent extra "status", defaulting to 1; a value of 2 limits payment to WeChat
	 * and is also sent to the server as text.
	 */
	private int mBillType;  //账单类型
	private BillItem mBillItem;
		
	private ProgressDialog mLoadingDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mMyBillAdFragmentView=inflater.inflate(R.layout.fragment_pay, null);
		
		mTitleText = (TextView) mMyBillAdFragmentView.findViewById(R.id.tv_title_center);
		mTitleText.setText("账单支付");
		mLeftBtn = (Button) mMyBillAdFragmentView.findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(this);
		
		mBillText = (TextView)mMyBillAdFragmentView.findViewById(R.id.tv_name);
		mChargeText = (TextView)mMyBillAdFragmentView.findViewById(R.id.tv_charge);		
		mPayGroup = (RadioGroup) mMyBillAdFragmentView.findViewById(R.id.rg_pay);
		mAliPayBtn = (RadioButton) mMyBillAdFragmentView.findViewById(R.id.rb_alipay);
		mWxPayBtn = (RadioButton) mMyBillAdFragmentView.findViewById(R.id.rb_wexinpay);
		mPayButton = (Button) mMyBillAdFragmentView.findViewById(R.id.btn_pay);
		// The back and pay buttons both call this fragment's onClick, which tells them apart by
		// view id.
		mPayButton.setOnClickListener(this);
		return mMyBillAdFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mBillType=mActivity.getIntent().getIntExtra("status", 1);//账单类型
		// The bill must be present under "TAG_MYBILL", since the labels below dereference it
		// directly.
		mBillItem=(BillItem) mActivity.getIntent().getSerializableExtra("TAG_MYBILL");
		
		mBillText.setText("账单名称：示例诊所-编号"+mBillItem.mBillsNo);
		mChargeText.setText("账单金额："+mBillItem.mCharge+" 元");
		
		//账单类型为2时只能用微信支付
		if(mBillType==2){
			// For bill type 2 Alipay cannot be chosen and WeChat starts checked, so pay() goes to
			// getWexinPayInfo.
			mAliPayBtn.setEnabled(false);
			mWxPayBtn.setChecked(true);
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_tools_left:
			// 返回
			mActivity.finish();
			break;
		// The charge string is parsed as a double: "12.50" goes on to pay(), while "0" or "-3"
		// shows the warning toast; text that is not a number makes parseDouble throw
		// NumberFormatException.
		case R.id.btn_pay:
			// 账单支付
			if(Double.parseDouble(mBillItem.mCharge)>0){
				pay();
			}else{
				Toast.makeText(mActivity, "账单金额必须在于0元", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	// 支付
	private void pay() {
		// With no radio button checked the id is -1, which matches no case, so nothing is sent.
		int checkid = mPayGroup.getCheckedRadioButtonId();
		switch (checkid) {
		case R.id.rb_alipay:
			getAliPayInfo();
			break;
		case R.id.rb_wexinpay:
			getWexinPayInfo();
			break;
		default:
			break;
		}
	}

	/** 支付宝相关操作 **/

	// 获取支付宝网络交易结果
	private static final int SDK_PAY_FLAG = 1;
	// 获取支付宝网络检测结果
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Dismisses and clears mLoadingDialog before dispatching on msg.what; SDK_PAY_FLAG carries the
	 * Alipay result string, while 1022 and 1023 carry the server's parameter events for Alipay and
	 * WeChat.
	 */
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				System.out.println("payResult---->" + payResult.getResult());
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					//提交结果
					Intent result=new Intent();
					// On status "9000" the activity result is set to RESULT_OK with a boolean
					// "flag" extra of true before finish, so the calling activity receives it.
					result.putExtra("flag", true);
					mActivity.setResult(Activity.RESULT_OK,result);
					// 关闭订单Activity
					mActivity.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mActivity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1022:// 服务器返回支付宝支付请求参数
				if (msg.obj != null && msg.obj instanceof Http_getPayInfo1_Event) {
					Http_getPayInfo1_Event mEvent = (Http_getPayInfo1_Event) msg.obj;
					// Only a valid reply with code 1 opens the SDK; otherwise the server's message
					// is shown and the flow stops here.
					if (mEvent.isValid && mEvent.mCode == 1) {
						final String payInfo = mEvent.mPayInfo;
						alipay(payInfo);
					} else {
						Toast.makeText(mActivity, mEvent.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1023:// 服务器返回微信支付请求参数
				if (msg.obj != null && msg.obj instanceof Http_getPayInfo2_Event) {
					Http_getPayInfo2_Event mEvent = (Http_getPayInfo2_Event) msg.obj;
					if (mEvent.isValid && mEvent.mCode == 1) {
						final PayReq payInfo = mEvent.reqParams;
						weixinpay(payInfo);
					} else {
						Toast.makeText(mActivity, mEvent.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	// 支付宝网络交易
	private void getAliPayInfo() {
		mLoadingDialog = ProgressDialog.show(mActivity, null, "正在获取支付信息...");
		String userid = MyDataUtil.getUserID(mActivity);
		
		// Puts the bill number in the event's order-id slot, the bill type as text in the
		// order-number slot (type 2 becomes "2") and the charge string in the amount slot, under a
		// fixed subject.
		Http_getPayInfo1_Event mEvent = new Http_getPayInfo1_Event(userid, mBillItem.mBillsNo, MyPayFragment.this.mBillType+"", mBillItem.mCharge, "视频看诊账单");
		HttpClient hc = new HttpClient(mActivity, mHandler, mEvent, "http://203.0.113.10:8089/jkyh_app");
		hc.start();
	}

	// 微信交易
	private void getWexinPayInfo() {
		mLoadingDialog = ProgressDialog.show(mActivity, null, "正在获取支付信息...");
		String userid = MyDataUtil.getUserID(mActivity);
		
		// 訂單支付
		Http_getPayInfo2_Event mEvent = new Http_getPayInfo2_Event(userid, mBillItem.mBillsNo, MyPayFragment.this.mBillType+"", mBillItem.mCharge, "视频看诊账单");
		HttpClient hc = new HttpClient(mActivity, mHandler, mEvent, "http://203.0.113.10:8089/jkyh_app");
		hc.start();
	}

	/**
	 * 支付宝交易功能
	 */
	private void alipay(final String payInfo) {
		Toast.makeText(mActivity, "支付宝支付", Toast.LENGTH_SHORT).show();
		// PayTask.pay blocks until the Alipay flow completes, so it runs on a new thread and posts
		// its result back to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * 微信交易功能
	 */
	private void weixinpay(final PayReq reqParams) {
		Toast.makeText(mActivity, "微信支付", Toast.LENGTH_SHORT).show();
		// The API is created without an app id and registered with the one in the server's PayReq
		// before sendReq passes the request to WeChat.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
		msgApi.registerApp(reqParams.appId);
		msgApi.sendReq(reqParams);
	}
}
