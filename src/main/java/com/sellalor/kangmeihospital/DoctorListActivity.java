/*
 * Shows a pull-to-refresh list of doctors fetched over HTTP and routes the user to a doctor's
 * detail page or to buying one of three consultation services. Each request hands mHandler to an
 * HttpClient, and the reply comes back as a Message whose what value picks the branch. A list
 * reply replaces mListData and redraws the adapter. A status reply finishes a purchase that
 * goToBuy started, using the doctor and service type that goToBuy saved in fields. mLoadingDialog
 * is shared by every request, and any reply closes it.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getDoctorList_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_lineStatus_Event;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorListActivity extends MyBaseActivity{
	private CTRefreshListView mListView;
	private List<FamousDoc> mListData;
	/**
	 * Reset to 1 by the pull-down refresh listener.
	 */
	private int currentPage = 1;
	/**
	 * Set by goToBuy just before getDocStatus runs, and read back when the status reply arrives;
	 * they must be set before the request is sent.
	 */
	private FamousDoc mFamousDoc;
	private String mType;//服务类型
	
	/**
	 * Only one dialog is tracked, so the first reply of any kind dismisses whatever dialog is
	 * showing.
	 */
	private ProgressDialog mLoadingDialog;
	@SuppressLint({ "HandlerLeak", "InlinedApi" }) 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so it closes for every message code,
			// including failures and unknown codes.
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1032: // 医生列表
				if(msg.obj != null && msg.obj instanceof Http_getDoctorList_Event){
					Http_getDoctorList_Event lEvent = (Http_getDoctorList_Event) msg.obj;
					// On success the whole list reference is replaced, not appended to. On failure
					// the server's message is shown and the old rows stay.
					if(lEvent.isValid && lEvent.mCode == 1){
						mListData = lEvent.famousDocs;
						if(mListData != null && !mListData.isEmpty()){
							System.out.println(mListData.get(0).toString());
						}
						mListAdapter.notifyDataSetChanged();
					}else{
						Toast toast = Toast.makeText(mContext, lEvent.mMsg, Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				// Both refresh indicators are completed whether or not the reply was valid, so a
				// failed pull-down still stops spinning.
				mListView.onHeaderRefreshComplete();
				mListView.onFooterRefreshComplete();
				break;
			case 1050: // 医生在线状态
				if(msg.obj != null && msg.obj instanceof Http_lineStatus_Event){
					Http_lineStatus_Event lEvent = (Http_lineStatus_Event) msg.obj;
					if(lEvent.isValid && lEvent.mCode == 1){
						// mFamousDoc is the object taken from mListData in getView, so the row
						// shows the new status the next time it is bound.
						mFamousDoc.docStatus = lEvent.mDocStatus;
						// isOnLine shows its own toast for the busy and offline cases, so only
						// status "1" leads on. The buy screen then gets an empty "id" and today's
						// date formatted as yyyy-MM-dd in "time".
						if(isOnLine(mContext,mFamousDoc.docStatus) ){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Intent intent = new Intent(mContext,DoctorBuyActivity.class);
							intent.putExtra("TAG_DOCTORINFO", mFamousDoc);
							intent.putExtra("type", mType);
							intent.putExtra("id", "");
							intent.putExtra("time", sdf.format(new Date()));
							startActivity(intent);
						}
					}
				}
				
				break;

			default:
				
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorlist);

		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("医生列表");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText("记录");
		
		mListView = (CTRefreshListView) findViewById(R.id.refreshlistview);
		mListView.setOnItemClickListener(mItemClickListener);
		// With the footer disabled, pulling down the header is the only refresh path.
		mListView.setFooterRefreshEnable(false);
		mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {
			@Override
			public void OnHeaderRefresh() {
				currentPage = 1;
				getDocList(currentPage,false);
			}
		});

		// An empty list is in place before the adapter is attached, so getCount returns 0 until
		// the first reply arrives.
		mListData = new ArrayList<FamousDoc>();
		mListView.setAdapter(mListAdapter);
		// Only the first load shows the dialog; later pull-down refreshes rely on the header's own
		// indicator.
		getDocList(1,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.iv_tools_right:
			break;		
		}
	}

	/**
	 * Opens a blocking dialog and asks for one doctor's online status; the reply is handled in the
	 * 1050 branch of mHandler.
	 */
	public void getDocStatus(String docid){
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取数据...");
		Http_lineStatus_Event lineStatus = new Http_lineStatus_Event(docid);

		HttpClient client = new HttpClient(mContext, mHandler, lineStatus, "http://203.0.113.10:8089/jkyh_app");
		client.start();
	}
	private void getDocList(int pageNum,boolean isShowLoading){
		if(isShowLoading){
			mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取列表...");
		}
		// The reply arrives in mHandler under code 1032.
		Http_getDoctorList_Event lEvent = new Http_getDoctorList_Event("");

		HttpClient client = new HttpClient(mContext, mHandler, lEvent, "http://203.0.113.10:8089/jkyh_app");
		client.start();
	}
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Click positions run one ahead of the data rows, so data row 0 is reached by click
			// position 1.
			FamousDoc doc = (FamousDoc) mListData.get(position-1);
			Intent intent = new Intent(mContext,DoctorInfoActivity.class);
			intent.putExtra("TAG_DOCTORINFO", doc);
			startActivity(intent);
		}
	};
	
	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are not used for lookups; the click listener and getView read
			// mListData directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is supplied; the holder stored in
			// the tag avoids repeating the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_famous_doc1, null);
				viewHolder.information = (TextView) convertView.findViewById(R.id.information_tv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.dept = (TextView) convertView.findViewById(R.id.dept_tv);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status_tv);
				viewHolder.head = (ImageView) convertView.findViewById(R.id.head_iv);
				viewHolder.msgCharge = (TextView) convertView.findViewById(R.id.text_msg);
				viewHolder.callCharge = (TextView) convertView.findViewById(R.id.text_call);
				viewHolder.videoCharge = (TextView) convertView.findViewById(R.id.text_video);
				
				viewHolder.mLayoutMsg = (LinearLayout) convertView.findViewById(R.id.btn_msg);
				viewHolder.mLayoutCall = (LinearLayout) convertView.findViewById(R.id.btn_call);
				viewHolder.mLayoutVideo = (LinearLayout) convertView.findViewById(R.id.btn_video);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FamousDoc doc = (FamousDoc) mListData.get(position);
			//加载图片
			if("".equals(doc.docImg)&&(doc.docImg)!=null){
				viewHolder.head.setImageResource(R.drawable.default_doctor);
			}else{
				MyApplication.imageLoader.displayImage(doc.docImg, viewHolder.head, MyApplication.options);
			}
			setDocStatus(viewHolder.status, doc.docStatus);
			viewHolder.name.setText(doc.docName);
			viewHolder.dept.setText(doc.deptName);
			// docInfo is parsed as HTML, so tags in it are rendered rather than shown as text.
			viewHolder.information.setText(Html.fromHtml(doc.docInfo));
			
			// Index 0, 1 and 2 of serviceCharge and serviceSwitch belong to the message, call and
			// video services. Those indices match the type strings "0", "1" and "2" passed to
			// goToBuy.
			viewHolder.msgCharge.setText(doc.serviceCharge[0]+"元");
			viewHolder.callCharge.setText(doc.serviceCharge[1]+"元");
			viewHolder.videoCharge.setText(doc.serviceCharge[2]+"元");
			
			// Listeners are reassigned on every bind, so a recycled row always acts on the doctor
			// it currently shows.
			viewHolder.mLayoutMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToBuy(doc,doc.serviceSwitch[0],"0");
				}
			});
			viewHolder.mLayoutCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToBuy(doc,doc.serviceSwitch[1],"1");
				}
			});
			viewHolder.mLayoutVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToBuy(doc,doc.serviceSwitch[2],"2");
					
				}
			});
			return convertView;
		}
		

	};

	private class ViewHolder {
		ImageView head; //头像
		TextView name;// 姓名
		TextView status;//在线状态
		TextView dept;// 科室
		TextView information;// 描述
		
		TextView msgCharge;//图文咨询费用
		TextView callCharge;//电话咨询费用
		TextView videoCharge;//视频咨询费用
		
		LinearLayout mLayoutMsg, mLayoutCall, mLayoutVideo;
	}
	
	/**
	 * Status "1" is shown as green online and "2" as red busy. Any other non-null value is shown
	 * as grey offline.
	 */
	public static void setDocStatus(TextView textView,String status){
		if(status != null){
		switch(status){
		//1-在线,2-忙碌, 其他-离线
		case "1": //在线
			textView.setText("在线");
			textView.setBackgroundColor(Color.parseColor("#00cc00"));
			break;
		case "2": //忙碌
			textView.setText("忙碌");
			textView.setBackgroundColor(Color.parseColor("#cc0000"));
			break;
		default: //离线
			textView.setText("离线");
			textView.setBackgroundColor(Color.parseColor("#d5d5d5"));
			break;
		}
	}
	}
	
	/**
	 * Returns true only for "1". Both other outcomes show a toast explaining why the purchase
	 * cannot go ahead.
	 */
	public static boolean isOnLine(Context context,String state) {
		boolean result = true;
		switch (state) {
		case "1":
		//1-在线,2-忙碌, 其他-离线
			break;
		case "2":
			Toast.makeText(context, "医生忙碌，请稍后购买！", Toast.LENGTH_SHORT).show();
			result=false;
			break;
		default:
			Toast.makeText(context, "医生离线，请稍后购买！", Toast.LENGTH_SHORT).show();
			result=false;
			break;
		}
		return result;
	}

	/**
	 * isOpen is compared with "1" without regard to case. Type "0" opens the buy screen at once,
	 * with no status check. Types "1" and "2" store the doctor and type, then wait for the status
	 * reply; for example, tapping the call button of an open service sends a status request for
	 * doc.userID.
	 */
	private void goToBuy(FamousDoc doc,String isOpen,String type){
		if ("1".equalsIgnoreCase(isOpen)) {
			if("0".equals(type)){
				Intent intent = new Intent(mContext, DoctorBuyActivity.class);
				intent.putExtra("TAG_DOCTORINFO", doc);
				intent.putExtra("type", type);
				startActivity(intent);
			}else{
				mType = type;
				mFamousDoc = doc;
				getDocStatus(doc.userID);
			}
		} else {
			Toast.makeText(mContext, "该医生暂不提供此服务！", Toast.LENGTH_SHORT).show();
		}
	}
}
