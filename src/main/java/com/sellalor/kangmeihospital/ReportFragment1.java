/*
 * Lists the lab reports for the current patient card and opens a report's details once it has been
 * issued. A 10001 message on mHandler sets mCurrentCard and calls getReportList, and
 * pull-to-refresh calls it again for the same card. Replies come back on mHandler, which replaces
 * mListData and redraws the list. The item click passes the chosen MyReport and the card number to
 * ReportDetailActivity1.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.MyReport;
import com.sellalor.kangmeihospital.model.httpevent.Http_reportlist_Event;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;

/********************** 
 * 检验报告列表
 * 
 **********************/
public class ReportFragment1 extends MyBaseFragment {
	private CTRefreshListView mListView;
	private List<MyReport> mListData;
	private ProgressDialog mLoadingDialog;
	
	/**
	 * Card whose reports are shown; it is null until the first 10001 message, and pull-to-refresh
	 * does nothing while it is null.
	 */
	public MyCard mCurrentCard;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View mView = layoutInflater.inflate(R.layout.fragment_report, null);
		mListView = (CTRefreshListView) mView.findViewById(R.id.refreshlistview);
		mListView.setOnItemClickListener(mItemClickListener);
		// Refresh passes false, so no progress dialog is opened for it.
		mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {
			
			@Override
			public void OnHeaderRefresh() {
				if(mCurrentCard != null){
					getReportList(mCurrentCard.mNumber,false);
				}
			}
		});
		mListData = new ArrayList<MyReport>();
		mListView.setAdapter(mListAdapter);
		// Only the header refresh is used; the footer refresh is turned off.
		mListView.setFooterRefreshEnable(false);
		return mView;
	}
	
	private class ViewHolder {
        public TextView mTitleText;
        public TextView mTimeText;
        public TextView mContentText;
    }
	
	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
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
				convertView = View.inflate(mActivity, R.layout.common_listitem, null);
				
				viewHolder = new ViewHolder();
				viewHolder.mTitleText = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.mTimeText = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.mContentText = (TextView) convertView.findViewById(R.id.tv_content);
                
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            
			MyReport report = mListData.get(position);
			viewHolder.mTitleText.setText(report.mDate);
			viewHolder.mContentText.setText(report.mName);
			// A status of "Y", in any letter case, means the report is issued and is shown in
			// black. Any other value, null included, is shown as not issued in red.
			if("Y".equalsIgnoreCase(report.mStatus)) {
				viewHolder.mTimeText.setText("已出报告");
				viewHolder.mTimeText.setTextColor(Color.BLACK);
			} else {
				viewHolder.mTimeText.setText("未出报告");
				viewHolder.mTimeText.setTextColor(Color.RED);
			}
			return convertView;
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 列表带有下拉刷新头部，位置需减一
			MyReport report = mListData.get(arg2 - 1);
			// For example, the first report sits at list position 1 because of the header, so
			// index 0 is read. Only issued reports open details; the others get a toast asking the
			// user to wait.
			if("Y".equalsIgnoreCase(report.mStatus)) {
				Intent intent = new Intent(mActivity, ReportDetailActivity1.class);
				intent.putExtra(ReportDetailActivity1.TAG_REPORT,report);
				intent.putExtra("cardNo", mCurrentCard.mNumber);
				startActivity(intent);
			} else {
				Toast.makeText(mActivity, "报告未出，请耐心等候！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * bool only controls whether a progress dialog is shown; the request and the handling of its
	 * reply are the same either way.
	 */
	public void getReportList(String cardnum,boolean bool) {
		if(bool){
			mLoadingDialog = ProgressDialog.show(mActivity, null, "正在获取报告列表...");
		}
		Http_reportlist_Event mEvent = new Http_reportlist_Event(cardnum);
		HttpClient mClient = new HttpClient(mActivity, mHandler, mEvent);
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
				case 1014: // 检验报告列表
					if(msg.obj == null || !(msg.obj instanceof Http_reportlist_Event)) break;
					Http_reportlist_Event mEvent = (Http_reportlist_Event) msg.obj;
					if(!mEvent.isValid || mEvent.mCode != 1) {
						if(mEvent.mMsg!=null&&!"".equals(mEvent.mMsg)){
							Toast.makeText(mActivity, mEvent.mMsg, Toast.LENGTH_SHORT).show();
						}
					}else{
						// The list is replaced by the reply's list rather than merged, so the
						// adapter shows exactly what the server last returned.
						mListData = mEvent.mReportList;
						mListAdapter.notifyDataSetChanged();
					}
					// The header refresh is ended on success and failure alike, so the
					// pull-to-refresh indicator resets in both cases.
					mListView.onHeaderRefreshComplete();
					break;
				case 10001: // 更换就诊卡
					// A 10001 message carries the newly chosen MyCard; its reports are reloaded
					// with the progress dialog shown.
					mCurrentCard = (MyCard) msg.obj;
					getReportList(mCurrentCard.mNumber,true);
					break;
			}
		}
	};
}
