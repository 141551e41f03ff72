/*
 * Shows the user's messages as a tab-style fragment, with a pull-to-refresh list whose rows open
 * the service screen. onCreateView builds the view, hides the left button and hooks the header
 * refresh to getMsgList. onActivityCreated starts the first request, then installs an empty row
 * list and attaches the adapter. The HttpClient reply comes back through mHandler, which replaces
 * the rows on success or toasts the server text on failure. In both cases it ends the header
 * refresh.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getMessageList_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMsgFragment extends MyBaseFragment {
    
    private CTRefreshListView mListView;
    /**
     * Holds the list rows, and each map is read only for its "content" key. Every successful reply
     * replaces the whole list, and getCount reads null as an empty list.
     */
    private List<Map<String, String>> mListData;
    /**
     * Set only when a dialog is requested; the handler clears it as soon as any message arrives.
     */
    private ProgressDialog mLoadingDialog;
    
    @SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            // Dismissing before the switch ends the loading state for every message, handled or
            // not.
            if (MainMsgFragment.this.mLoadingDialog != null) {
                MainMsgFragment.this.mLoadingDialog.dismiss();
                MainMsgFragment.this.mLoadingDialog = null;
            }
            
            super.handleMessage(msg);
            
            switch (msg.what) {
                // Only this message code is acted on; all other codes are ignored.
                case 1047:
                    if (msg.obj != null && msg.obj instanceof Http_getMessageList_Event) {
                        Http_getMessageList_Event event = (Http_getMessageList_Event) msg.obj;
                        // Rows change only when the event is valid and its code is 1. Otherwise
                        // the toast shows the event's text and the list keeps its previous rows.
                        if (event.isValid && event.mCode == 1) {
                            mListData = event.mMsgList;
                            mListAdapter.notifyDataSetChanged();
                        }
                        else {
                            Toast.makeText(mActivity, event.mMsg, Toast.LENGTH_SHORT).show();
                        }
                        // Called on both outcomes so the refreshing header always closes.
                        mListView.onHeaderRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position is not used, so every row leads to the same screen.
			MainMsgFragment.this.startActivity(new Intent(mActivity, ServiceActivity.class));
		}
    };
    
    private BaseAdapter mListAdapter = new BaseAdapter() {
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is offered for reuse, and its ViewHolder is
            // stored in the tag for later calls.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_health_message, null);
                viewHolder = new ViewHolder();
                viewHolder.mTitleText = (TextView) convertView.findViewById(R.id.tv_titel);
                viewHolder.mTimeText = (TextView) convertView.findViewById(R.id.tv_time);
                // The time field is hidden once when the row is built, and reused rows keep that
                // state.
                viewHolder.mTimeText.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            Map<String, String> msg = mListData.get(position);
            viewHolder.mTitleText.setText(msg.get("content"));
            
            return convertView;
        }
        
        @Override
        public long getItemId(int position) {
            // No ids or item objects are provided; the list draws from getCount and getView alone.
            return 0;
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, null);
        
        this.mTitleText = (TextView) view.findViewById(R.id.tv_title_center);
        this.mTitleText.setText("我的消息");
        
        this.mLeftBtn = (Button) view.findViewById(R.id.iv_tools_left);
        // INVISIBLE keeps the left button's space in the title bar but hides it, since a tab has
        // nothing to go back to.
        this.mLeftBtn.setVisibility(View.INVISIBLE);
        
        this.mListView = (CTRefreshListView) view.findViewById(R.id.refreshlistview);
        this.mListView.setOnItemClickListener(mItemClickListener);
        this.mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {
            
            @Override
            public void OnHeaderRefresh() {
                getMsgList(false);
            }
        });
        // Footer loading is off, so the list is only ever reloaded whole from the top.
        this.mListView.setFooterRefreshEnable(false);
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The request is started before the row list and adapter below are set up.
        getMsgList(false);
        
        // This empty list gives getCount a size until the first successful reply replaces it.
        mListData = new ArrayList<Map<String,String>>();
        this.mListView.setAdapter(mListAdapter);  
    }
    
    private void getMsgList(boolean showDialog) {
        
        if (showDialog) {
            this.mLoadingDialog = ProgressDialog.show(this.mActivity, null, "正在获取消息列表...");
        }
        
        // The request carries the stored user id, and HttpClient reports back through mHandler.
        // Every caller here passes false, so no dialog appears.
        Http_getMessageList_Event event = new Http_getMessageList_Event(MyDataUtil.getUserID(this.mActivity));
        HttpClient httpClient = new HttpClient(this.mActivity, this.mHandler, event, "http://203.0.113.10:8089/jkyh_app");
        
        httpClient.start();
    }
    
    private class ViewHolder {
        public TextView mTitleText;
        public TextView mTimeText;
        public TextView mContentText;
    }
    
}
