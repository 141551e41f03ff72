/*
 * Shows a pull-to-refresh list of check reports for one card and opens a detail screen for any
 * report whose status is ready. getCheckList starts an HttpClient request whose result comes back
 * to mHandler as message 1027. On success the handler replaces mListData with the returned list
 * and notifies mListAdapter; on failure it toasts the server message. Pulling the header reloads
 * the list only when the public mCurrentCard has been set, and nothing in this class assigns it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.MyCheck;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPacsList_Event;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment2 extends MyBaseFragment{
	private Context mContext;
	private CTRefreshListView mListView;
	private List<MyCheck> mListData;
	private ProgressDialog mLoadingDialog;
	public MyCard mCurrentCard;
	
	public ReportFragment2(){
	}
	
	public ReportFragment2(Context context){
		mContext=context;
	}
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the fragment was built without a context, the host activity is used so that
		// getCheckList, the dialog and the toasts have a Context.
		if(mContext==null)
			mContext=getActivity();
		View view = inflater.inflate(R.layout.fragment_report, null);
		mListView=(CTRefreshListView) view.findViewById(R.id.refreshlistview);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener(){
			@Override
			public void OnHeaderRefresh() {
				if(mCurrentCard!=null){
					getCheckList(mCurrentCard.mNumber, false);
				}
			}
		});
		// Starts empty so getCount returns 0 until the first response arrives; a successful
		// response swaps in a new list rather than filling this one.
		mListData=new ArrayList<MyCheck>();
		mListView.setAdapter(mListAdapter);
		// Load-more at the footer is switched off because the whole list comes back in one
		// request.
		mListView.setFooterRefreshEnable(false);
		return view;
	}
	
	/**
	 * showloading decides whether a blocking dialog appears; mHandler dismisses it on any message
	 * it receives, and pull-to-refresh passes false.
	 */
	public void getCheckList(String cardnum,boolean showloading){
		if(showloading)
			mLoadingDialog=ProgressDialog.show(mContext, null, "正在获取报告列表...");
		Http_getPacsList_Event hp=new Http_getPacsList_Event(cardnum);
		HttpClient client=new HttpClient(mContext, mHandler, hp);
		client.start();
	}
	
	/**
	 * The dialog is dismissed before the switch, so it closes even for message codes this handler
	 * ignores.
	 */
	@SuppressLint({ "HandlerLeak", "InlinedApi" }) private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
				mLoadingDialog=null;
			}
			
			super.handleMessage(msg);
			switch(msg.what){
			case 1027:
				if(msg.obj!=null && msg.obj instanceof Http_getPacsList_Event){
					Http_getPacsList_Event mEvent=(Http_getPacsList_Event)msg.obj;
					// Success needs both isValid and mCode == 1; anything else falls to the toast
					// branch.
					if(mEvent.isValid&&mEvent.mCode==1){
						mListData=mEvent.mCheckList;
						mListAdapter.notifyDataSetChanged();
					}else{
						// A null or empty server message makes the failure silent, with no toast.
						if(mEvent.mMsg!=null && !"".equals(mEvent.mMsg)){
							Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
					// Stops the header refresh on both success and failure, but only when the
					// message carried a Http_getPacsList_Event.
					mListView.onHeaderRefreshComplete();
				}
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one from the click position to get the adapter index that getView uses.
			MyCheck mCheck=mListData.get(position-1);
			// The comparison ignores case, so "y" also counts as ready; a null status gives false
			// and shows the "report not issued yet, please wait" toast.
			if("Y".equalsIgnoreCase(mCheck.status)){
				Intent intent=new Intent(mActivity,ReportDetailActivity2.class);
				intent.putExtra("pacsid", mCheck.pacsid);
				intent.putExtra("cardNo", mCheck.cardNo);
				intent.putExtra("studyname", mCheck.studyname);
				intent.putExtra("docname", mCheck.docname);
				intent.putExtra("deptname", mCheck.deptname);
				intent.putExtra("regdate", mCheck.regdate);
				intent.putExtra("patname", mCheck.patname);
				startActivity(intent);
			}else{
				Toast.makeText(mActivity, "报告未出，请耐心等候！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private BaseAdapter mListAdapter=new BaseAdapter(){
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder=null;
			if(arg1==null){
				arg1=View.inflate(mActivity, R.layout.common_listitem, null);
				holder=new ViewHolder();
				holder.mTitleText=(TextView) arg1.findViewById(R.id.tv_title);
				holder.mTimeText=(TextView) arg1.findViewById(R.id.tv_time);
				holder.mContentText=(TextView) arg1.findViewById(R.id.tv_content);
				arg1.setTag(holder);
			}else{
				holder=(ViewHolder) arg1.getTag();
			}
			MyCheck mCheck=mListData.get(arg0);
			holder.mTitleText.setText(mCheck.regdate);
			holder.mContentText.setText(mCheck.studyname);
			// Shows "report issued" in black or "report not issued" in red, using the same status
			// test as the click handler.
			if("Y".equalsIgnoreCase(mCheck.status)){
				holder.mTimeText.setText("已出报告");
				holder.mTimeText.setTextColor(Color.BLACK);
			}else{
				holder.mTimeText.setText("未出报告");
				holder.mTimeText.setTextColor(Color.RED);
			}
			return arg1;
		}
		// getItemId and getItem return fixed values; the click handler reads mListData directly
		// instead.
		@Override
		public long getItemId(int position) {return 0;}
		@Override
		public Object getItem(int position) {return null;}
		@Override
		public int getCount() {return mListData==null?0:mListData.size();}
	};
	
	private class ViewHolder{
		public TextView mTitleText;
		public TextView mTimeText;
		public TextView mContentText;
	}
}
