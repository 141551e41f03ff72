/*
 * Shows one bill passed in through the TAG_MYBILL extra: its number, date and amount go in the
 * header views, and its line items go in a table-like list loaded from the server. onCreate seeds
 * the item list with a column-title row and binds the adapter. It then calls getBillDetail, whose
 * HttpClient reply arrives in mHandler and is appended after that row. The header's right button
 * is shown only for an unpaid bill when the stored "pay" config is "Y", and it forwards the same
 * bill to WXPayEntryActivity.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.BillDetailItem;
import com.sellalor.kangmeihospital.model.BillItem;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_billDetail_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.MyListView;
import com.sellalor.kangmeihospital.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 账单详情页面
 * 
 */
@SuppressLint("InlinedApi")
public class BillDetailActivity extends MyBaseActivity {
	/**
	 * Intent extra key for the Serializable BillItem, used to receive the bill here from
	 * BillFragment and to send it on to the pay screen.
	 */
	public static final String TAG_MYBILL= "TAG_MYBILL";

	@ViewInject(R.id.tv_title)
	private TextView mBillCodeText;
	@ViewInject(R.id.tv_date)
	private TextView mDateText;
	@ViewInject(R.id.tv_charge)
	private TextView mChargeText;
	@ViewInject(R.id.tv_status)
	private TextView mStatusText;
	private MyListView mListView;
	private ProgressDialog mLoadingDialog;
	private BillItem mBillItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billdetail);

		// Header init
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("账单详情");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setText("缴费");
		
		mListView = (MyListView) findViewById(R.id.refreshlistview);
		
		// The extra must be present, since the next line writes into mBillItem; any detail items
		// it carried are replaced by a fresh empty list.
		mBillItem = (BillItem) getIntent().getSerializableExtra(TAG_MYBILL);
		mBillItem.mDetailItems=new ArrayList<BillDetailItem>();
		// Fills the @ViewInject fields; it has to run after setContentView and before the four
		// header texts are set below.
		ViewUtils.inject(this);
		
		mBillCodeText.setText("账单编号："+ mBillItem.mBillsNo);
		mDateText.setText("账单日期："+mBillItem.mChargeDate);
		mChargeText.setText("账单金额："+mBillItem.mCharge+" 元");
		// Status codes: "Y" is paid and "B" is refunded. Anything else, null included since
		// equalsIgnoreCase is called on the literal, is treated as unpaid.
		if ("Y".equalsIgnoreCase(mBillItem.mStatus)) {
			mStatusText.setText("账单状态：已缴费");
			mStatusText.setTextColor(Color.BLACK);
		} else if("B".equalsIgnoreCase(mBillItem.mStatus)){
			mStatusText.setText("账单状态：已退费");
			mStatusText.setTextColor(Color.BLUE);
		} else{
			mStatusText.setText("账单状态：未缴费");
			mStatusText.setTextColor(Color.RED);
			
			if ("Y".equals(MyDataUtil.getConfig(mContext, "pay"))) {
				mRightBtn.setVisibility(View.VISIBLE);
			}
		}
		mStatusText.setVisibility(View.GONE);
		
		// Column-title row at index 0. Its mOrderStatus is left unset, so getView falls to the
		// last branch and shows the heading 支付状态, making the list read as a table with its header.
		BillDetailItem mItem=new BillDetailItem();
		mItem.mOrderNO="项目";
		mItem.mOrderName="名称";
		mItem.mOrderCount="数量";
		mItem.mOrderCharge="金额(元)";
		mBillItem.mDetailItems.add(mItem);
		
		mListView.setAdapter(mListAdapter);
		getBillDetail(MyDataUtil.getUserID(mContext), mBillItem.mCardNo , mBillItem.mBillsNo);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is closed for every message, success or failure, before the
			// result is examined.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			
			super.handleMessage(msg);
			switch (msg.what) {
			case 1017:
				if (msg.obj != null && msg.obj instanceof Http_billDetail_Event) {
					Http_billDetail_Event event = (Http_billDetail_Event) msg.obj;
					// A reply counts as successful only if it parsed (isValid) and carried code 1.
					// The items are appended, so the title row stays first. Otherwise the server's
					// message is toasted with duration 0, the short length.
					if (event.isValid && event.mCode==1) {
						mBillItem.mDetailItems.addAll(event.mBillItemList);
						mListAdapter.notifyDataSetChanged();
					}
					else{
						Toast.makeText(mContext, event.mMsg, 0).show();
					}
				}

				break;
			}
		}
	};

	private BaseAdapter mListAdapter=new BaseAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.common_listitem_table2, null);
				viewHolder=new ViewHolder();
				viewHolder.mTitleText=(TextView)convertView.findViewById(R.id.tv_title);
				viewHolder.mContentText=(TextView)convertView.findViewById(R.id.tv_content);
				viewHolder.mUintText=(TextView)convertView.findViewById(R.id.tv_unit);
				
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			BillDetailItem mDetailItem=mBillItem.mDetailItems.get(position);
			viewHolder.mTitleText.setText(mDetailItem.mOrderName);
			viewHolder.mContentText.setText(mDetailItem.mOrderCharge);
			if("Y".equalsIgnoreCase(mDetailItem.mOrderStatus)){
				viewHolder.mUintText.setText("已缴费");
				viewHolder.mUintText.setTextColor(Color.BLACK);
			}else if("B".equalsIgnoreCase(mDetailItem.mOrderStatus)){
				viewHolder.mUintText.setText("已退费");
				viewHolder.mUintText.setTextColor(Color.BLUE);
			}else if("N".equalsIgnoreCase(mDetailItem.mOrderStatus)){
				viewHolder.mUintText.setText("未缴费");
				viewHolder.mUintText.setTextColor(Color.RED);
			}else{
				viewHolder.mUintText.setText("支付状态");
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
			return mBillItem.mDetailItems==null?0:mBillItem.mDetailItems.size();
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.iv_tools_right://缴费
			
			Intent intent2=new Intent(mContext, WXPayEntryActivity.class);
			intent2.putExtra(TAG_MYBILL, mBillItem);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	private class ViewHolder{
		public TextView mContentText;
		public TextView mTitleText;
		public TextView mUintText;
	}
	
	/**
	 * Shows a modal loading dialog and then starts the request on an HttpClient given mHandler;
	 * mHandler only acts on what 1017 carrying an Http_billDetail_Event, and it dismisses the
	 * dialog on any message.
	 */
	private void getBillDetail(String userID,String cardNum,String billID){
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取账单详情...");
		Http_billDetail_Event event=new Http_billDetail_Event(userID,cardNum,billID);
		HttpClient httpClient=new HttpClient(mContext,mHandler,event);
		httpClient.start();
	}
}
