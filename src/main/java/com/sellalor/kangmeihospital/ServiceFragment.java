/*
 * Shows a pull-to-refresh list of the user's service orders and sends each tap to a payment, chat,
 * purchase, detail or refund screen, chosen by the list type and the order's status. The type
 * argument picks the request: type 1 loads image-and-text orders, and any other type loads voice
 * or video orders. Both requests post their result to mHandler, which refills serviceItemList and
 * refreshes the shared adapter. A reload is started by the first view creation, a header pull, a
 * successful payment result, or the ACTION_SERVICE_UPDATE broadcast that other screens send after
 * changing an order. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.sellalor.kangmeihospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.adapter.ServiceListAdapter;
import com.sellalor.kangmeihospital.model.BillItem;
import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.ServiceItem;
import com.sellalor.kangmeihospital.model.httpevent.Http_getImageCounselList_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getVoiceAndVideo;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.CTRefreshListView;
import com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *         健康顾问服务  就诊服务
 */
public class ServiceFragment extends MyBaseFragment implements AdapterView.OnItemClickListener{
	private CTRefreshListView lv;
	private List<ServiceItem> serviceItemList;
	ServiceListAdapter mAdapter;
	private Context mContext; 
	private ProgressDialog mLoadingDialog;
	private int type;  //   1   健康顾问服务   2  语音  3 视频
	private String doc_id,doc_name;
	 
	/**
	 * Broadcast action that other screens send to make this list reload; the receiver reloads
	 * without showing a loading dialog.
	 */
	public static final String ACTION_SERVICE_UPDATE="ACTION_SERVICE_UPDATE";
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override  
        public void onReceive(Context context, Intent intent) {
        	String action=intent.getAction();
        	if(ACTION_SERVICE_UPDATE.equals(action)){
        		loadData(false);
        	}	 
        };
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.lv, null);
		mContext=container.getContext();
		// If the arguments bundle has no "type" key, getInt yields 0, which loadData treats like
		// voice or video, since only 1 selects the image-text request.
		type=getArguments().getInt("type");
		lv=(CTRefreshListView) rootview.findViewById(R.id.lv);
		// The adapter keeps this same list instance, so later loads clear and refill it instead of
		// replacing it.
		serviceItemList=new ArrayList<ServiceItem>();
		mAdapter= new ServiceListAdapter(mContext, serviceItemList);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		// Only this first load shows the blocking progress dialog; refreshes pass false.
		loadData(true);
		lv.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {
			@Override
			public void OnHeaderRefresh() {
				loadData(false);
			}
		});
		// Only the header pull is enabled, because each load replaces the whole list.
		lv.setFooterRefreshEnable(false);
		return rootview;
	}
	
	
	/**
	 *         比OnCreat 晚一些 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter mFilter = new IntentFilter();   
		mFilter.addAction(ACTION_SERVICE_UPDATE);
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity.
		mActivity.registerReceiver(mReceiver, mFilter); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			mActivity.unregisterReceiver(mReceiver);  
		}
	}


	/**
	 * flag decides whether a progress dialog is shown; type 1 goes to the image-text request and
	 * every other value goes to the voice/video one.
	 */
	void loadData(boolean flag)
	{
		if(1==type){
			getServiceList(flag);
		}else{
			getVoiceOfVideo(flag);
		}
	}
	

	void getVoiceOfVideo(boolean flag){
		if(flag)
		   mLoadingDialog=ProgressDialog.show(mContext, null, "正在获取列表...");
		// Type 2 sends the voice order type; type 3, or any other value that reaches here, sends
		// the video order type.
		String orderType="视频就诊";
		if(2==type){
			orderType="语音咨询";
		}
		Http_getVoiceAndVideo http_getImageCounsel_Event= new Http_getVoiceAndVideo(orderType,MyDataUtil.getUserID(mContext));
		HttpClient cusClient=new HttpClient(mContext,mHandler,http_getImageCounsel_Event,"http://203.0.113.10:8089/jkyh_app");
		// The result comes back to mHandler, whose 1038 case expects an Http_getVoiceAndVideo
		// payload.
		cusClient.start();
	}


	void getServiceList(boolean flag){
		if(flag)
		   mLoadingDialog=ProgressDialog.show(mContext, null, "正在获取列表...");
		Http_getImageCounselList_Event http_getImageCounsel_Event= new Http_getImageCounselList_Event(MyDataUtil.getUserID(mContext));
		HttpClient cusClient=new HttpClient(mContext,mHandler,http_getImageCounsel_Event,"http://203.0.113.10:8089/jkyh_app");
		// The result comes back to mHandler, whose 1037 case expects an
		// Http_getImageCounselList_Event payload.
		cusClient.start();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position is shifted down by one to index the data list, so tapped position 1 reads
		// serviceItemList index 0.
		ServiceItem serviceItem = serviceItemList.get(position-1);
		switch(type)
		{
		case 1:
			if (serviceItem.orderStatus.equals("0")) // 未支付
				goToPay(serviceItem);
			else
			{
				// Statuses 1 and 6 open the chat with isEnable true; every other non-zero status
				// passes false.
				if (serviceItem.orderStatus.equals("1") || serviceItem.orderStatus.equals("6")) // 服务中
				{
					goToImageText(position, true);
				}
				else
				{
					goToImageText(position, false);
				}
			}
			break;
		case 2:
		case 3:
			if (serviceItem.orderStatus.equals("-1")) // 待提交
			{
				//获取医生信息，跳到购买页面（重新购买）.
				FamousDoc doctorInfo = new FamousDoc();
				// docId must parse as an integer, otherwise Integer.valueOf throws
				// NumberFormatException.
				doctorInfo.docID = Integer.valueOf(serviceItem.docId);
				doctorInfo.docName = serviceItem.docName;
				doctorInfo.docImg = serviceItem.docFace;
				doctorInfo.mobilePhone = serviceItem.docMobile;
				doctorInfo.deptName =  serviceItem.docDept;
				
				Intent buyIntent= new Intent(mContext,DoctorBuyActivity.class);
				buyIntent.putExtra("TAG_DOCTORINFO", doctorInfo);
				buyIntent.putExtra("connectid", serviceItem.connectID);
				buyIntent.putExtra("charge",serviceItem.orderCharge);
				buyIntent.putExtra("typestr", serviceItem.orderType);
				buyIntent.putExtra("time", serviceItem.remainingTime);
				// The purchase screen gets the type shifted down by one as a string: voice type 2
				// becomes "1" and video type 3 becomes "2".
				buyIntent.putExtra("type", (""+ (type - 1)+""));
				
				startActivity(buyIntent);
			}
			else if (serviceItem.orderStatus.equals("0") || serviceItem.orderStatus.equals("2")) // 已支付，待服务(呼叫医生)
			{
				Intent serviceIntent= new Intent(mContext,ServiceDetailActivity.class);
				serviceIntent.putExtra("TAG_SERVICEITEM", serviceItem);
				serviceIntent.putExtra("type", type);
				// Status 2 also sets the "flag" extra to true; for status 0 the extra is left out.
				if (serviceItem.orderStatus.equals("2"))
				{
					serviceIntent.putExtra("flag", true);
				}
				startActivity(serviceIntent);
			}
			else if (serviceItem.orderStatus.equals("3") || serviceItem.orderStatus.equals("4") || serviceItem.orderStatus.equals("6")) // 已退款，退款中，退款拒绝
			{
				Intent refundIntent= new Intent(mContext,ServiceRefundDetailActivity.class);
				refundIntent.putExtra("connectid", serviceItem.connectID);
				startActivity(refundIntent);
			}
			else
			{
				// Any other status only shows a toast built from the adapter's status text.
				Toast.makeText(mContext, "订单" + ServiceListAdapter.getStatusText1(serviceItem.orderStatus), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	

	/**
	 * Request code that lets onActivityResult recognise the payment screen's result.
	 */
	private static final int PayReqCode=10001;
	private void goToPay(ServiceItem serviceItem)
	{
		// Builds a bill from the order: the order ID becomes the bill number, the charge is copied
		// and the status is set to "N" before the payment screen starts for a result.
		BillItem mBillItem=new BillItem();
		mBillItem.mCardNo="";
		mBillItem.mBillsNo=serviceItem.orderID;
		mBillItem.mCharge=serviceItem.orderCharge;
		mBillItem.mStatus="N";
		Intent intent = new Intent(mContext,WXPayEntryActivity.class);
		intent.putExtra("TAG_MYBILL", mBillItem);
		startActivityForResult(intent, PayReqCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns are ignored; the list reloads only when the payment screen returns
		// RESULT_OK with a "flag" extra of true.
		if(resultCode!=Activity.RESULT_OK){
			return;
		}
		switch(requestCode){		 
			case PayReqCode:
				if(data!=null){
					boolean ispaySucc=data.getBooleanExtra("flag", false);
					if(ispaySucc){
						loadData(false);
					}
				}
				break;
		}
	}
	
	/**
	 *         在 OnItemClick 执行，再另开一个页面
	 */
	private void goToImageText(final int position,boolean isEnable){
		ServiceItem serviceItem = serviceItemList.get(position-1);
		// The chat ID is "kmh_" + docId + "_" + docMobile; for example, docId 12 and docMobile 555
		// give "kmh_12_555".
		doc_id="kmh_"+serviceItem.docId+"_"+serviceItem.docMobile;	
		doc_name=serviceItem.docName;
		
		MyDataUtil.enterChat(doc_id, doc_name, mContext,isEnable);
	}

	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Every response, success or failure, dismisses the dialog that a flag-true load may
			// have shown.
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1037:
				// Each case checks the payload type before casting, so a message with the right
				// code but a different payload is dropped.
				if(msg.obj!=null && msg.obj instanceof Http_getImageCounselList_Event){
					Http_getImageCounselList_Event event=(Http_getImageCounselList_Event)msg.obj;
					// Only a valid response with mCode 1 replaces the list contents; otherwise the
					// server message is shown and the old rows stay.
					if(event.isValid && event.mCode==1){
						serviceItemList.clear();
						serviceItemList.addAll(event.datas);
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
						
					}
					// The header refresh is ended on success and failure alike, so the pull
					// indicator closes either way.
					lv.onHeaderRefreshComplete();
				}
				break;
				
			case 1038:
				if(msg.obj!=null && msg.obj instanceof Http_getVoiceAndVideo){
					Http_getVoiceAndVideo event=(Http_getVoiceAndVideo)msg.obj;
					// Unlike the image-text case, a failed voice/video load shows no message and
					// keeps the old rows.
					if(event.isValid && event.mCode==1){
						serviceItemList.clear();
						serviceItemList.addAll(event.datas);
						mAdapter.notifyDataSetChanged();
					}
					lv.onHeaderRefreshComplete();
				}
				break;
			}
		}
	};
	 
}
