/*
 * Shows the refund details for one service order. onCreate reads the connection ID from the
 * launching intent and calls findVideoOrVoiceOrder, which shows a loading dialog and starts an
 * HttpClient request that reports back to mHandler. In the handler's 1053 case, a successful
 * Http_findVideoOrVoiceOrder_Event fills the five injected text views with labelled fields. Any
 * other outcome shows the event's message in a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.adapter.ServiceListAdapter;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_findVideoOrVoiceOrder_Event;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 退款详情
 */
public class ServiceRefundDetailActivity extends MyBaseActivity {

	@ViewInject(R.id.tv_mark)
	private TextView mMarkText;
	@ViewInject(R.id.tv_reason)
	private TextView mReasonText;
	@ViewInject(R.id.tv_result)
	private TextView mResultText;
	@ViewInject(R.id.tv_status)
	private TextView mStatusText;
	@ViewInject(R.id.tv_time)
	private TextView mTimeText;
	/**
	 * Set by findVideoOrVoiceOrder and closed and cleared by the handler on the first message it
	 * gets, so later messages skip the dismiss.
	 */
	private ProgressDialog mLoadingDialog;
	private String mConnectID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_refunddetail);
		
		ViewUtils.inject(this);
		
		mTitleText = (TextView)findViewById(R.id.tv_title_center);
		mTitleText.setText("退款详情");
		mLeftBtn = (Button)findViewById(R.id.iv_tools_left);
		
		// getStringExtra gives null when the extra is absent, and that null is passed on unchanged
		// to the request.
		mConnectID = getIntent().getStringExtra("connectid");
		
		// The request starts only after ViewUtils.inject, because the handler writes into the
		// injected text views.
		findVideoOrVoiceOrder(mConnectID);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// The base class handles the click first, and only then can the back button call finish().
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every message, including what codes the switch ignores.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1053: // 根据连接ID查询订单详情
				// A payload of any other type is ignored, and the views keep their layout
				// defaults.
				if (msg.obj != null && msg.obj instanceof Http_findVideoOrVoiceOrder_Event) {
					Http_findVideoOrVoiceOrder_Event event = (Http_findVideoOrVoiceOrder_Event) msg.obj;
					// Both isValid and mCode == 1 are needed; for example, a valid reply with
					// mCode 0 only shows its mMsg.
					if (event.isValid && event.mCode == 1) {
						mTimeText.setText("创建时间："+event.createTime);
						mReasonText.setText("申请退费原因："+event.refundType);
						mMarkText.setText("申请退费说明："+event.refundReason);
						mResultText.setText("医生处理结果："+event.rejectReason);
						// The numeric status is turned into display text by
						// ServiceListAdapter.getStatusText1.
						mStatusText.setText("退款状态："+ServiceListAdapter.getStatusText1(event.status));
					} else {
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 根据连接ID查询订单详情
	 */
	void findVideoOrVoiceOrder(String conid)
	{
		// The dialog is assigned before the request starts so that the handler can find and
		// dismiss it.
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取数据...");
		Http_findVideoOrVoiceOrder_Event event = new Http_findVideoOrVoiceOrder_Event(conid);
		// HttpClient gets mHandler to post its result to; the 1053 case expects this event type
		// back.
		HttpClient client = new HttpClient(mContext, mHandler, event, "http://203.0.113.74:8089/jkyh_app");
		client.start();
	}

}
