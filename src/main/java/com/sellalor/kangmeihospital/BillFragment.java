/*
 * Shows one list of bills inside BillActivity: either offline bills for a chosen card or online
 * orders, decided once by the "type" argument. The list is filled by getBillList or getOrderList.
 * Each sends an HttpClient request whose reply reaches mHandler and replaces mListData wholesale
 * before the adapter is notified. Pull-to-refresh goes through loadData, which for the offline
 * type needs BillActivity.mCurrentCard and opens the card dialog when it is missing. Offline rows
 * open BillDetailActivity, while unpaid online rows get a pay button whose result comes back
 * through onActivityResult and triggers a reload.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.BillItem;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_billList_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getOrderList_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.CTRefreshListView;
import com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillFragment extends MyBaseFragment{
	private CTRefreshListView mListView;
	private ProgressDialog mLoadingDialog;
	private List<BillItem> mListData;
	/**
	 * Request code for the pay screen, checked in onActivityResult so that only that result causes
	 * a reload.
	 */
	private static final int PayReqCode=10001;
	/**
	 * OFFLINE or ONLINE from BillActivity. It is fixed after onCreateView, so every recycled row
	 * view was built with the same layout.
	 */
	private int mType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_bills, null);
		
		mListView = (CTRefreshListView) view.findViewById(R.id.refreshlistview);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {
			@Override
			public void OnHeaderRefresh() {
				loadData();
			}
		});
		// Only pull-down refresh is used; the list is loaded whole, with no footer paging.
		mListView.setFooterRefreshEnable(false);
		mListData=new ArrayList<BillItem>();
		mListView.setAdapter(mListAdapter);
		
		Bundle b=getArguments();
		// The Bundle set by BillActivity must be present here, because mType decides both the
		// loading path and the row layout.
		mType=b.getInt("type");
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Only the online list loads on start; the offline list stays empty until a card is chosen
		// in BillActivity or the user pulls to refresh.
		if(mType==BillActivity.ONLINE){
			mListView.setDivider(new ColorDrawable(0xfff0f0f0));
			mListView.setDividerHeight(10);
			
			// No loading dialog is shown here or in loadData; during a pull the refresh header
			// already shows progress.
			getOrderList(mActivity, false);
		}
	}
	
	public void loadData(){
		if(mType==BillActivity.ONLINE){
			getOrderList(mActivity,false);
		}else{
			// Without a card nothing is requested, so the refresh header is closed at once rather
			// than waiting for a reply that will not come.
			if(((BillActivity) mActivity).mCurrentCard!=null){
				getBillList(mActivity,((BillActivity) mActivity).mCurrentCard.mNumber,false);
			}else{
				((BillActivity) mActivity).mSelectCardDialog.show();
				mListView.onHeaderRefreshComplete();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for any message; only getBillList or getOrderList called with
			// isShowDialog true creates it.
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			
			super.handleMessage(msg);
			switch (msg.what) {
			case 1016:	
				if(msg.obj!=null&&msg.obj instanceof Http_billList_Event){
					Http_billList_Event event=(Http_billList_Event)msg.obj;
					// Success replaces the whole list with the server's list. On failure the old
					// rows stay and a non-empty server message is toasted. The refresh header is
					// closed in both cases, but only when the message carries the expected event
					// type.
					if(event.isValid&&event.mCode==1){
						mListData=event.mBillList;
						mListAdapter.notifyDataSetChanged();
					}else if(event.mMsg!=null&&!"".equals(event.mMsg)){
						Toast.makeText(mActivity, event.mMsg, 0).show();
					}
					mListView.onHeaderRefreshComplete();
				}
				
				break;
			case 1054:	
				if(msg.obj!=null&&msg.obj instanceof Http_getOrderList_Event){
					Http_getOrderList_Event event=(Http_getOrderList_Event)msg.obj;
					// Same handling as 1016, applied to the online order list, which arrives as
					// the same BillItem rows.
					if(event.isValid&&event.mCode==1){
						mListData=event.mBillList;
						mListAdapter.notifyDataSetChanged();
					}
					else if(event.mMsg!=null&&!"".equals(event.mMsg)){
						Toast.makeText(mActivity, event.mMsg, 0).show();
					}
					mListView.onHeaderRefreshComplete();
				}
				
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(mType==BillActivity.OFFLINE){
				Intent mIntent = new Intent(mActivity, BillDetailActivity.class);
				// Only offline rows open details. The position is shifted down by one before
				// indexing mListData, so the list view's first row is taken as a non-data row;
				// position 1 opens mListData.get(0).
				mIntent.putExtra(BillDetailActivity.TAG_MYBILL, (Serializable) mListData.get(position-1));
				startActivity(mIntent);
			}
		}
	};
	
	private BaseAdapter mListAdapter=new BaseAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				viewHolder=new ViewHolder();
				// Online rows use item_bill1 with a name field and a pay button. Offline rows use
				// the shared bill layout and leave mNameText and mCommitBtn null, which is why the
				// button code below sits behind the same type check.
				if(mType==BillActivity.ONLINE){
					convertView=View.inflate(mActivity, R.layout.item_bill1, null);
					viewHolder.mTitleText=(TextView)convertView.findViewById(R.id.tv_number);
					viewHolder.mStatusText=(TextView)convertView.findViewById(R.id.tv_status);
					viewHolder.mNameText=(TextView)convertView.findViewById(R.id.tv_name);
					viewHolder.mChargeText=(TextView)convertView.findViewById(R.id.tv_charge);
					viewHolder.mTimeText=(TextView)convertView.findViewById(R.id.tv_time);
					viewHolder.mCommitBtn=(Button)convertView.findViewById(R.id.btn_commit);
					convertView.setTag(viewHolder);
				}
				else{
					convertView=View.inflate(mActivity, R.layout.common_listitem_bill, null);
					viewHolder.mTitleText=(TextView)convertView.findViewById(R.id.tv_title);
					viewHolder.mTimeText=(TextView)convertView.findViewById(R.id.tv_time);
					viewHolder.mChargeText=(TextView)convertView.findViewById(R.id.tv_content);
					viewHolder.mStatusText=(TextView)convertView.findViewById(R.id.tv_status);
					convertView.setTag(viewHolder);
				}
			}
			else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			final BillItem mItem=mListData.get(position);
			viewHolder.mTitleText.setText("账单号："+mItem.mBillsNo);
			if ("Y".equalsIgnoreCase(mItem.mStatus)) {
				viewHolder.mStatusText.setText("已缴费");
				viewHolder.mStatusText.setTextColor(Color.BLACK);
			} else if("B".equalsIgnoreCase(mItem.mStatus)){
				viewHolder.mStatusText.setText("已退费");
				viewHolder.mStatusText.setTextColor(Color.BLUE);
			} else{
				viewHolder.mStatusText.setText("未缴费");
				viewHolder.mStatusText.setTextColor(Color.RED);
			}
			viewHolder.mChargeText.setText("金额："+mItem.mCharge+" 元");
			viewHolder.mTimeText.setText(mItem.mChargeDate);
			if(mType==BillActivity.ONLINE){
				// Only an exact "N" (any case) shows the pay button, while the label above reads
				// unpaid for any status other than "Y" or "B". For example, a null status shows
				// 未缴费 but no button.
				if ("N".equalsIgnoreCase(mItem.mStatus)) {
					viewHolder.mCommitBtn.setVisibility(View.VISIBLE);
					viewHolder.mCommitBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// A new BillItem carrying only card, bill number, charge and status
							// "N" is sent instead of the list item itself, together with the extra
							// "status" set to 2.
							BillItem mBillItem=new BillItem();
							mBillItem.mCardNo=mItem.mCardNo;
							mBillItem.mBillsNo=mItem.mBillsNo;
							mBillItem.mCharge=mItem.mCharge;
							mBillItem.mStatus="N";
							Intent intent2=new Intent(mActivity, WXPayEntryActivity.class);
							intent2.putExtra(BillDetailActivity.TAG_MYBILL, mBillItem);
							intent2.putExtra("status", 2);
							startActivityForResult(intent2, PayReqCode);
						}
					});
				}
				else{
					// Must be reset because a recycled view may have had the button shown for an
					// earlier unpaid row.
					viewHolder.mCommitBtn.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return mListData==null?0:mListData.size();
		}
	};
	
	private class ViewHolder{
		public TextView mTitleText;
		public TextView mNameText;
		public TextView mStatusText;
		public TextView mChargeText;
		public TextView mTimeText;
		public Button mCommitBtn;
	}
	
	/**
	 * Called by BillActivity with isShowDialog true after a card is chosen, and by loadData with
	 * false during pull-to-refresh. The request carries the stored user ID plus fixed string
	 * arguments, and mHandler handles its reply as what 1016.
	 */
	public void getBillList(Context context,String cardNum,boolean isShowDialog) {
		if(isShowDialog){
			mLoadingDialog = ProgressDialog.show(context, null, "正在获取账单列表...");
		}
		//获取账单列表
		Http_billList_Event event=new Http_billList_Event(MyDataUtil.getUserID(context), cardNum, "20000101", "30150101", "A");
		HttpClient httpClient=new HttpClient(context,mHandler,event);
		httpClient.start();
	}
	
	public void getOrderList(Context context,boolean isShowDialog) {
		if(isShowDialog){
			mLoadingDialog = ProgressDialog.show(context, null, "正在获取账单列表...");
		}
		//获取线上账单列表
		Http_getOrderList_Event event=new Http_getOrderList_Event(MyDataUtil.getUserID(context));
		// Unlike getBillList, this request passes its own server address as a fourth HttpClient
		// argument; mHandler handles the reply as what 1054.
		HttpClient httpClient=new HttpClient(context,mHandler,event,"http://203.0.113.74:8089/jkyh_app");
		httpClient.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the pay screen returns RESULT_OK for PayReqCode and sets the "flag"
		// extra to true; a cancelled or unflagged return leaves the list as it is.
		if(resultCode==Activity.RESULT_OK&&requestCode==PayReqCode){
			if(data!=null&&data.getBooleanExtra("flag", false)){
				loadData();
			}
		}
	}
}
