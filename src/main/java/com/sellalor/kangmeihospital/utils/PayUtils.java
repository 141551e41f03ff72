/*
 * Starts a payment for one order through the Alipay or WeChat SDK, chosen by a type string. pay
 * shows a progress dialog and starts an HttpClient with mHandler and an event built from the order
 * fields, to fetch payment parameters from the server. mHandler takes the server reply (1022 for
 * Alipay, 1023 for WeChat) and opens the matching SDK; for Alipay it also takes the SDK's result
 * string on SDK_PAY_FLAG. Every message it handles first dismisses and clears the progress dialog.
 */
package com.sellalor.kangmeihospital.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.PayResult;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPayInfo1_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPayInfo2_Event;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 
 *@Description: 支付功能工具类
 */

public class PayUtils {

	private Context mContext;
	private ProgressDialog mLoadingDialog;
	private Activity mActivity;
	
	private String subject;//订单主题名称
	private String amount;//总金额
	private String orderNum;
	private String orderId;
	
	/**
	 * The dialog given here is replaced by getAliPayInfo or getWexinPayInfo before any message
	 * arrives; mActivity is finished after a successful Alipay payment.
	 */
	public PayUtils(Context context, ProgressDialog mLoadingDialog,
			Activity mActivity, String subject, String amount,
			String orderNum, String orderId) {
		super();
		this.mContext = context;
		this.mLoadingDialog = mLoadingDialog;
		this.mActivity = mActivity;
		this.subject = subject;
		this.amount = amount;
		this.orderNum = orderNum;
		this.orderId = orderId;
	}

	/**
	 * Only "1" (Alipay) and "2" (WeChat) start anything; null or any other value returns without a
	 * dialog or request.
	 */
	public void pay(String type){
		if("1".equals(type)){//支付宝
			getAliPayInfo();
		}else if("2".equals(type)){//微信
			getWexinPayInfo();
		}
	}
	
	
	/** 支付宝相关操作 **/

	// 获取支付宝网络交易结果
	private static final int SDK_PAY_FLAG = 1;
	// 获取支付宝网络检测结果
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created this PayUtils, even when the Alipay result is sent from the pay thread.
	 */
	@SuppressLint("HandlerLeak")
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
				// For example "9000" shows success and finishes mActivity, "8000" only reports a
				// pending confirmation and leaves the screen open, and any other status reports
				// failure.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					// 关闭订单Activity
					mActivity.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1022:// 服务器返回支付宝支付请求参数
				if (msg.obj != null && msg.obj instanceof Http_getPayInfo1_Event) {
					Http_getPayInfo1_Event mEvent = (Http_getPayInfo1_Event) msg.obj;
					// The reply must be valid and carry code 1, or its message is toasted and no
					// SDK opens; an obj of another type is ignored.
					if (mEvent.isValid && mEvent.mCode == 1) {
						final String payInfo = mEvent.mPayInfo;
						alipay(payInfo);
					} else {
						Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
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
						Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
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
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取支付信息...");
		String userid = MyDataUtil.getUserID(mContext);
		
		Http_getPayInfo1_Event mEvent = new Http_getPayInfo1_Event(userid, orderId, orderNum, amount, subject);
		HttpClient hc = new HttpClient(mContext, mHandler, mEvent, "http://203.0.113.10:8089/jkyh_app");
		hc.start();
	}

	// 微信交易
	private void getWexinPayInfo() {
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取支付信息...");
		String userid = MyDataUtil.getUserID(mContext);
		
		// 訂單支付
		Http_getPayInfo2_Event mEvent = new Http_getPayInfo2_Event(userid, orderId, orderNum, amount, subject);
		HttpClient hc = new HttpClient(mContext, mHandler, mEvent, "http://203.0.113.10:8089/jkyh_app");
		hc.start();
	}

	/**
	 * 支付宝交易功能
	 */
	private void alipay(final String payInfo) {
		Toast.makeText(mContext, "支付宝支付", Toast.LENGTH_SHORT).show();
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
		// the raw result string back to mHandler as SDK_PAY_FLAG.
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
		Toast.makeText(mContext, "微信支付", Toast.LENGTH_SHORT).show();
		// The API object is created without an app id and then registered with the id carried in
		// the server's PayReq before the request is sent.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
		msgApi.registerApp(reqParams.appId);
		msgApi.sendReq(reqParams);
	}
}
