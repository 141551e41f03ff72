/*
 * Shows one lab report in a four-column table. The header fields come from the MyReport passed in
 * the intent, and the result rows are fetched from the server. onCreate seeds mReport.mReportItems
 * with a label row and starts the request. mHandler appends the returned rows to that same list,
 * which the adapter reads, so row 0 is the labels. If the first returned row carries an image URL,
 * the table screen is replaced by a PhotoView showing that image.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyReport;
import com.sellalor.kangmeihospital.model.ReportItem;
import com.sellalor.kangmeihospital.model.httpevent.Http_reportdetail_Event;
import com.sellalor.kangmeihospital.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wolfview.PhotoView.PhotoView;

import java.util.ArrayList;

/********************** 
 * 检验报告详情
 * 
 **********************/
public class ReportDetailActivity1 extends MyBaseActivity {
	/**
	 * Intent extra key under which the caller puts the Serializable MyReport; onCreate reads it
	 * back with getSerializableExtra.
	 */
	public static final String TAG_REPORT = "TAG_REPORT";
	
	@ViewInject(R.id.tv_title)
	private TextView mReportNameText;
	@ViewInject(R.id.tv_person)
	private TextView mUserNameText;
	@ViewInject(R.id.tv_group)
	private TextView mGroupNameText;
	@ViewInject(R.id.tv_doctor)
	private TextView mDoctorNameText;
	@ViewInject(R.id.tv_date)
	private TextView mTestDateText;
	private ProgressDialog mLoadingDialog;
	
	private MyReport mReport;
	
	private MyListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_reportdetail);
		// 初始化标题
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("报告详情");
		// 初始化Layout
		mListView = (MyListView) findViewById(R.id.refreshlistview);
		// 初始化数据
		mReport = (MyReport) getIntent().getSerializableExtra(TAG_REPORT);
		// Replaces whatever item list came with the report, so the table holds only the label row
		// plus the rows this screen fetches.
		mReport.mReportItems = new ArrayList<ReportItem>();
		// Fills the @ViewInject fields from the layout set above, so it must run before the
		// setText calls below use them.
		ViewUtils.inject(this);
		
		mReportNameText.setText(mReport.mName);
		mUserNameText.setText("姓名："+mReport.mUserName);
		mGroupNameText.setText("科室："+mReport.mGroupName);
		mDoctorNameText.setText("送检医生："+mReport.mDoctorName);
		mTestDateText.setText("日期："+mReport.mDate);
		
		// Column-label row kept at index 0, so the headings are drawn by the same adapter as the
		// data rows.
		ReportItem mItem = new ReportItem();
		mItem.mName = "项目";
		mItem.mResult = "结果";
		mItem.mUnit="单位";
		mItem.mStandard = "标准";
		mReport.mReportItems.add(mItem);
		
		mListView.setAdapter(mListAdapter);
		
		// The card whose report list was opened, plus this report's ID; the reply arrives in mHandler.
		getReportDetail(getIntent().getStringExtra("cardNo"), mReport.mID);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		}
	}
	
	private class ViewHolder {
        public TextView mTitleText;
        public TextView mContentText;
        public TextView mUintText;
        public TextView mStandardText;
    }
	
	/**
	 * Draws mReport.mReportItems, label row included, using common_listitem_table4 rows whose
	 * views are cached in a ViewHolder tag.
	 */
	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mReport.mReportItems == null ? 0 : mReport.mReportItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.common_listitem_table4, null);
				
				viewHolder = new ViewHolder();
				viewHolder.mTitleText = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.mContentText = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.mUintText = (TextView) convertView.findViewById(R.id.tv_unit);
				viewHolder.mStandardText = (TextView) convertView.findViewById(R.id.tv_standard);
                
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            
			ReportItem report = mReport.mReportItems.get(position);
			viewHolder.mTitleText.setText(report.mName);
			viewHolder.mContentText.setText(report.mResult);
			viewHolder.mUintText.setText(report.mUnit);
			viewHolder.mStandardText.setText(report.mStandard);
			// A remark of "error" or "error,h" colors the whole row red and "error,l" colors it
			// blue. The black branch is needed because a recycled row keeps the color of the item
			// it showed before.
			if("error".equalsIgnoreCase(report.mRemark)||"error,h".equalsIgnoreCase(report.mRemark)){
				viewHolder.mTitleText.setTextColor(Color.RED);
				viewHolder.mContentText.setTextColor(Color.RED);
				viewHolder.mUintText.setTextColor(Color.RED);
				viewHolder.mStandardText.setTextColor(Color.RED);
			}else if("error,l".equalsIgnoreCase(report.mRemark)){
				viewHolder.mTitleText.setTextColor(Color.BLUE);
				viewHolder.mContentText.setTextColor(Color.BLUE);
				viewHolder.mUintText.setTextColor(Color.BLUE);
				viewHolder.mStandardText.setTextColor(Color.BLUE);
			}else{
				viewHolder.mTitleText.setTextColor(Color.BLACK);
				viewHolder.mContentText.setTextColor(Color.BLACK);
				viewHolder.mUintText.setTextColor(Color.BLACK);
				viewHolder.mStandardText.setTextColor(Color.BLACK);
			}

			return convertView;
		}
	};
	
	/**
	 * Shows a progress dialog and starts the request; mHandler closes the dialog when any message
	 * arrives.
	 */
	private void getReportDetail(String cardnum, String reportID) {
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取报告详情...");
		Http_reportdetail_Event mEvent = new Http_reportdetail_Event(cardnum, reportID);
		HttpClient mClient = new HttpClient(mContext, mHandler, mEvent);
		mClient.start();
	}
	
	/*********************
	 * 消息通知
	 *********************/
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭对话框
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 1015: // 检验报告详情
					// A 1015 message whose payload is missing or is another event type is ignored.
					if(msg.obj == null || !(msg.obj instanceof Http_reportdetail_Event)) break;
					Http_reportdetail_Event mEvent = (Http_reportdetail_Event) msg.obj;
					if(!mEvent.isValid || mEvent.mCode != 1) {
						Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
						break;
					}
					// Returned rows are appended after the label row. For example, with three rows
					// returned the list holds four, and index 1 is the first server row, which is
					// where the image URL is read.
					mReport.mReportItems.addAll(mEvent.mItemList);
					String imgUrl = "";
					if(mReport.mReportItems != null && mReport.mReportItems.size() > 1) {
						imgUrl = mReport.mReportItems.get(1).mImgUrl;
					}
					// Only a non-empty URL swaps the screen for the image view; otherwise the
					// table stays and is refreshed below.
					if(!"".equals(imgUrl)) {
						PhotoView pv = new PhotoView(mContext);
						setContentView(pv);
						MyApplication.imageLoader.displayImage(imgUrl, pv);
					}
					mListAdapter.notifyDataSetChanged();	
					break;
			}
		}
	};
}
