/*
 * Lists appointment records for a chosen card and lets the user cancel one by long-pressing it.
 * loadData runs its setup once: it attaches the adapter, creates the card dialog wired to
 * mHandler, and registers a broadcast receiver. Picking a card sends message 10001 to mHandler,
 * which stores the card and requests the list with a spinner. The reply arrives as 1013 and
 * replaces mListData. A cancellation reply arrives as 1011 and reloads the list. Pull-to-refresh
 * and the ACTION_RECORD_UPDATE broadcast also reload quietly. mLoadingDialog is shared: a request
 * shows it, and any incoming message dismisses it.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.MyRecord;
import com.sellalor.kangmeihospital.model.httpevent.Http_pushRegister_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_recordlist_Event;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 --挂号记录
 */
public class MianRecordFragment extends MyBaseFragment {

    /**
     * Other components can broadcast this action to make the fragment reload records for the
     * current card. It is ignored until a card has been picked.
     */
    public static final String ACTION_RECORD_UPDATE = "ACTION_RECORD_UPDATE";
    /**
     * Stays null until message 10001 arrives. The refresh header, the broadcast and cancellation
     * all read its mNumber.
     */
    private MyCard mCurrentCard;
    private CTRefreshListView mListView;
    /**
     * Null until loadData runs. getCount treats null as an empty list, so the adapter can be drawn
     * before any data exists.
     */
    private List<MyRecord> mListData;
    // 选择就诊人对话框
    private MySelectCardDialog mSelectCardDialog;
    // 挂号记录更新广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_RECORD_UPDATE.equals(action) && mCurrentCard != null) {
                getRecordList(mCurrentCard.mNumber, false);
            }

        }
    };
    /**
     * True until loadData has run once. onDestroy also checks it to decide whether the receiver
     * was registered.
     */
    private boolean isFrist = true;
    // 转圈等待
    private ProgressDialog mLoadingDialog;
    /**
     * 网络处理
     */
    @SuppressLint({"HandlerLeak", "InlinedApi"})
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every message, whatever its what code, and then nulled so that the
            // next request can show a fresh spinner.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }

            super.handleMessage(msg);
            switch (msg.what) {
                // 获取我的记录列表
                case 1013: {
                    if (msg.obj != null && msg.obj instanceof Http_recordlist_Event) {
                        Http_recordlist_Event event = (Http_recordlist_Event) msg.obj;
                        if (event.isValid && event.mCode == 1) {
                            // Swaps in the event's list by reference. The adapter reads mListData
                            // directly, so notifying the adapter is enough to redraw the rows.
                            mListData = event.mRecordList;
                            mListAdapter.notifyDataSetChanged();
                        } else if (event.mMsg != null && !"".equals(event.mMsg))
                            Toast.makeText(mActivity, event.mMsg, Toast.LENGTH_SHORT).show();
                        // Ends the header refresh animation after both success and failure, so a
                        // pull that ended in an error toast does not stay spinning.
                        mListView.onHeaderRefreshComplete();
                    }
                }
                break;
                // 获取卡信息
                case 10001: {
                    // 10001 comes from MySelectCardDialog, which was given this handler. A card
                    // choice is the one path that loads with a spinner.
                    mCurrentCard = (MyCard) msg.obj;
                    // 调用获取挂号记录网络
                    getRecordList(mCurrentCard.mNumber, true);
                }
                break;
                // 注销挂号
                case 1011: {
                    // On success the list is reloaded without a spinner. On failure only the
                    // server message is shown.
                    if (msg.obj != null && msg.obj instanceof Http_pushRegister_Event) {
                        Http_pushRegister_Event event = (Http_pushRegister_Event) msg.obj;
                        // 如果注销成功
                        if (event.isValid && event.mCode == 1) {
                            // 弹出提示
                            Toast.makeText(mActivity, "取消挂号成功", Toast.LENGTH_SHORT).show();
                            // 重新获取挂号列表
                            getRecordList(mCurrentCard.mNumber, false);
                        }
                        // 如果注销失败
                        else {
                            // 弹出提示
                            Toast.makeText(mActivity, event.mMsg, Toast.LENGTH_SHORT).show();
                        }
                        // Also ends a header refresh here, matching the 1013 branch.
                        mListView.onHeaderRefreshComplete();
                    }
                }
                break;
            }
        }
    };
    /**
     * 列表单击事件
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

        }
    };
    /**
     * 列表长按事件
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Captures the record id as final so the dialog callback can use it after this method
        // returns. Returning true consumes the long press so that the item click does not fire as
        // well.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long arg3) {
            // 获取对应MyRecord（列表含头部，位置减一）
            final String reserId = mListData.get(pos - 1).mID;
            // 弹出窗口
            new AlertDialog.Builder(mActivity).setTitle("系统提示").setMessage("是否要取消此次挂号？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // This spinner is closed by mHandler when the 1011 reply arrives, because
                    // every message dismisses it.
                    mLoadingDialog = ProgressDialog.show(mActivity, null, "正在取消挂号记录...");
                    // 进行注销
                    Http_pushRegister_Event event = new Http_pushRegister_Event(mCurrentCard.mNumber, reserId, "C");
                    // Sends the card number, the record id and the code "C". The reply comes back
                    // to mHandler as message 1011.
                    HttpClient httpClient = new HttpClient(mActivity, mHandler, event);
                    httpClient.start();
                }
            }).create().show();
            return true;
        }
    };
    /**
     * 挂号记录列表适配器
     */
    private BaseAdapter mListAdapter = new BaseAdapter() {

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(mActivity, R.layout.common_listitem, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.mTitleText = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.mTimeText = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.mContentText = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The adapter sees positions without the header offset, so pos indexes mListData
            // directly here, unlike in the long-press listener.
            MyRecord myRecord = mListData.get(pos);
            // 科室-医生
            viewHolder.mTitleText.setText(myRecord.mGroupName + "-" + myRecord.mDoctorName);
            // 就诊时间
            viewHolder.mTimeText.setText(myRecord.mDate);
            // 问诊时间-###号（编号）
            viewHolder.mContentText.setText(myRecord.mTime + "-" + myRecord.mID + "号（" + myRecord.mNumber + "）");
            return view;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public int getCount() {
            // Reports zero rows before loadData has created the list.
            return mListData == null ? 0 : mListData.size();
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_record, null);

        mTitleText = (TextView) view.findViewById(R.id.tv_title_center);
        mTitleText.setText("记录");
        mLeftBtn = (Button) view.findViewById(R.id.iv_tools_left);
        mLeftBtn.setVisibility(View.INVISIBLE);
        mRightBtn = (Button) view.findViewById(R.id.iv_tools_right);
        mRightBtn.setVisibility(View.VISIBLE);
        // Routes the right button to this fragment's onClick, which opens the card picker.
        mRightBtn.setOnClickListener(this);
        mRightBtn.setText("查询");

        mListView = (CTRefreshListView) view.findViewById(R.id.refreshlistview);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);
        // With a card chosen, a pull reloads silently. Without one, the pull opens the card picker
        // and ends the refresh at once. The list then loads once a card arrives through message
        // 10001.
        mListView.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {

            @Override
            public void OnHeaderRefresh() {
                // 如果已经有了CTCard，则自己刷新
                if (mCurrentCard != null) {
                    getRecordList(mCurrentCard.mNumber, false);
                    // 否则弹出选择框
                } else {
                    mSelectCardDialog.show();
                    mListView.onHeaderRefreshComplete();
                }

            }
        });
        // Only header refresh is used, and each request fetches the whole list.
        mListView.setFooterRefreshEnable(false);

        return view;
    }

    /**
     * Meant to be called from outside. The isFrist guard makes repeated calls do nothing, so the
     * receiver is registered only once.
     */
    public void loadData() {

        if (isFrist) {
            isFrist = false;
            // Starts with an empty list so the adapter has data to read before the first reply
            // arrives.
            mListData = new ArrayList<MyRecord>();

            mListView.setAdapter(mListAdapter);
            // 选择卡片dialog
            mSelectCardDialog = new MySelectCardDialog(mActivity, mHandler);

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION_RECORD_UPDATE);
            // Registered on the host activity rather than on the fragment. This must stay paired
            // with the unregister in onDestroy.
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A false isFrist means loadData ran and the receiver is registered. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (mReceiver != null && !isFrist) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 右键-选择就诊卡用于查询
            case R.id.iv_tools_right:
                // The dialog reports the chosen card to mHandler as message 10001.
                mSelectCardDialog.show();
                break;
        }
    }

    /**
     * 获取挂号记录
     */
    private void getRecordList(String cardnum, boolean isNeedDialog) {
        // Only a card choice passes true. Refreshes, broadcasts and reloads after a cancellation
        // rely on the list header as their only indicator.
        if (isNeedDialog) {
            mLoadingDialog = ProgressDialog.show(mActivity, null, "正在获取挂号列表...");
        }
        Http_recordlist_Event event = new Http_recordlist_Event(cardnum);
        HttpClient httpClient = new HttpClient(mActivity, mHandler, event);
        httpClient.start();
    }

    /**
     * Caches the three text views of a record row.
     */
    private class ViewHolder {
        public TextView mTitleText; // 科室-医生
        public TextView mTimeText; // 就诊时间
        public TextView mContentText; // 问诊时间-###号（编号）
    }
}
