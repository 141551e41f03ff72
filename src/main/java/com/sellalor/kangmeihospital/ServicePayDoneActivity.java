/*
 * Shows the summary of a just-paid order and lets the user call the doctor from it. onCreate reads
 * the order and doctor details from the intent and requests the order info. mHandler fills the
 * name, time and number views and stores the connect ID from that response. The commit button
 * sends a call command with that connect ID and status 1; on success it hands the stored doctor,
 * time, type and connect ID to ServiceDetailActivity.goToVoiceORVideo.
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

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_callCmd_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getOrderDoneInfo_Event;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ServicePayDoneActivity extends MyBaseActivity{
	private ProgressDialog mLoadingDialog;
	private String mConnectID;
	private int mType,mDocID,mTime;
	private String mOrderID,mDocName;
	
	@ViewInject(R.id.tv_name)
	private TextView mNameText;
	@ViewInject(R.id.tv_time)
	private TextView mTimeText;
	@ViewInject(R.id.tv_id)
	private TextView mNumberText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paydone);
		ViewUtils.inject(this);
		mTitleText=(TextView)findViewById(R.id.tv_title_center);
		mTitleText.setText("支付完成");
		mLeftBtn=(Button)findViewById(R.id.iv_tools_left);
		
		Intent intent=getIntent();
		// Missing extras fall back to time 0, type 1 and doctor ID 0; orderid and docname stay
		// null if absent.
		mTime=intent.getIntExtra("time", 0);
		mType=intent.getIntExtra("type", 1);
		mDocID=intent.getIntExtra("docid", 0);
		mOrderID=intent.getStringExtra("orderid");
		mDocName=intent.getStringExtra("docname");
		getPayDoneInfo(mOrderID);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		super.onClick(v);
		switch(v.getId()){
			case R.id.iv_tools_left:
				finish();
				break;
			case R.id.btn_commit:
				// mConnectID is set only by a successful 1048 response, so it is still null if the
				// button is pressed before that response arrives or after it failed.
				postCmd(mConnectID,1);
				break;
		}
		
	}
	
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Both requests show a dialog first, so every response dismisses it before handling.
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 1049:
					if(msg.obj!=null && msg.obj instanceof Http_callCmd_Event){
						Http_callCmd_Event event=(Http_callCmd_Event)msg.obj;
						if(event.isValid && event.mCode==1){
							// mType is passed as its decimal string; for example, type 2 becomes
							// "2".
							ServiceDetailActivity.goToVoiceORVideo(mContext, mDocID, mTime, mDocName,mConnectID,""+mType);
						}else{
							 Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1048:
					if(msg.obj!=null && msg.obj instanceof Http_getOrderDoneInfo_Event ){
						Http_getOrderDoneInfo_Event event=(Http_getOrderDoneInfo_Event)msg.obj;
						if(event.isValid && event.mCode==1){
							mTimeText.setText("创建时间："+ event.mServiceItem.createOrderTime);
							mNameText.setText("商品信息："+ event.mServiceItem.orderType);
							mNumberText.setText("订单号："+ event.mServiceItem.orderID);	
							// Kept for the later call command, which sends this connect ID rather
							// than the displayed order ID.
							mConnectID = event.mServiceItem.connectID; 
						}else{
							 Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	};
	
	private void getPayDoneInfo(String orderid){
		mLoadingDialog=ProgressDialog.show(mContext, null, "正在获取支付信息...");
		Http_getOrderDoneInfo_Event event =new Http_getOrderDoneInfo_Event(orderid);
		HttpClient httpClient = new HttpClient(mContext,mHandler,event,"http://203.0.113.10:8089/jkyh_app");
		httpClient.start();
	}
	
	/**
	 * onClick passes mConnectID as orderid and 1 as status.
	 */
	private void postCmd(String orderid,int status){
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在呼叫医生...");
		Http_callCmd_Event httpClient = new Http_callCmd_Event(orderid,status);
		HttpClient cusClient = new HttpClient(mContext, mHandler,httpClient, "http://203.0.113.10:8089/jkyh_app");
		cusClient.start();
	}
	
}
