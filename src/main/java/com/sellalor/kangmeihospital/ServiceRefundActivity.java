/*
 * Lets the user request a refund for one order by picking a reason and typing an explanation.
 * onCreate starts loading the reason list at once and binds the spinner to an empty list. When
 * mHandler receives the reasons, it swaps in the new list and its text-to-code map and rebuilds
 * the adapter. Commit looks up the selected reason's code in that map and submits it with the
 * order ID from the intent. On success it broadcasts ACTION_SERVICE_UPDATE so the service list
 * reloads, then closes the screen.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_applyRefund_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_loadRefundReason_Event;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceRefundActivity extends MyBaseActivity
{
	private String mOrderID;
	
	@ViewInject(R.id.spinner)
	private Spinner mSpinner;
	
	@ViewInject(R.id.et_userinfo)
	private EditText mEditText;
	
	@ViewInject(R.id.btn_commit)
	private Button mCommitBtn;
	
	private ProgressDialog mLoadingDialog;
	private ArrayAdapter<String> mAdapter;	
	private List<String> mReasonList;
	/**
	 * Maps each reason text shown in the spinner to the code sent with the refund; it stays null
	 * until the reason list loads.
	 */
	private Map<String, String> mCodeMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);		

		// The request runs while onCreate continues, and its result is handled on the main thread
		// only after onCreate returns, so the empty list and adapter set up below are already in
		// place.
		getReasonList();
		mOrderID = getIntent().getStringExtra("orderid");
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("申请退款");
		
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setText("缴费");
		mReasonList = new ArrayList<String>();
		setAdapter();
		mCommitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_commit:
			postRefund();
			break;
		}
	}
	
	private void setAdapter()
	{
		// The adapter wraps the current mReasonList instance, so replacing that field needs a new
		// adapter, which is why the reason response calls this method again.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mReasonList);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
	}
	
	private void getReasonList()
	{
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取退款信息...");
		Http_loadRefundReason_Event http_loadRefundReason_Event = new Http_loadRefundReason_Event();
		HttpClient httpClient = new HttpClient(mContext,mHandler,http_loadRefundReason_Event,"http://203.0.113.10:8089/jkyh_app");
		httpClient.start();
	}
	
	private void postRefund()
	{
		Object selected = mSpinner.getSelectedItem();
		// With no reasons loaded the spinner has no selection, so nothing is sent.
		if (selected == null)
		{
			return;
		}
		String reason = selected.toString();
		String explain = mEditText.getText().toString();
		
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在提交...");
		// The spinner text is turned back into its code through mCodeMap; the explanation may be
		// empty.
		Http_applyRefund_Event http_applyRefund = new Http_applyRefund_Event(mOrderID, mCodeMap.get(reason), explain);
		HttpClient httpClient = new HttpClient(mContext,mHandler,http_applyRefund,"http://203.0.113.10:8089/jkyh_app");
		httpClient.start();
	}
	
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 1044:
					if(msg.obj!=null && msg.obj instanceof Http_applyRefund_Event){
						Http_applyRefund_Event event=(Http_applyRefund_Event)msg.obj;
						if(event.isValid && event.mCode==1){
							Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();	
							// Tells ServiceFragment to reload its list before this screen closes.
							sendBroadcast(new Intent(ServiceFragment.ACTION_SERVICE_UPDATE));
							finish();
						}else{
							 Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 1046:
					if(msg.obj!=null && msg.obj instanceof Http_loadRefundReason_Event){
						Http_loadRefundReason_Event event=(Http_loadRefundReason_Event)msg.obj;
						if(event.isValid && event.mCode==1){
							mReasonList = event.mDataList;
							mCodeMap = event.mCodeMap;
							setAdapter();
						}else{
							 Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
							 // Without reasons no refund can be chosen, so a failed load closes
							 // the screen.
							 finish();
						}
					}
					break;
			}
		}
	};
}
