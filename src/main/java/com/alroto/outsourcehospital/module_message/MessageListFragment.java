/*
 * Message tab of the app. When a stored token exists, it loads the user's messages into a
 * swipe-to-refresh list; otherwise it shows only a login prompt. Tapping a message opens a screen
 * chosen by its type string and marks it read, first locally and then on the server. The header's
 * right button marks everything read after a confirmation dialog, then reloads the list. Every
 * successful load posts a MessageStateEvent on RxBus, and all requests are registered through
 * addSubscription.
 */
package com.alroto.outsourcehospital.module_message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.ApplicationUtils;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.event.MessageStateEvent;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_message.adapter.MessageListAdapter;
import com.alroto.outsourcehospital.module_message.bean.Message_bean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends NBaseNetFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    ViewGroup mContent;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MessageListAdapter adapter;
    TextView tv_title_center,record_null,tv_login_tips;
    Button iv_tools_right, iv_tools_left;
    /**
     * One Retrofit client is created per fragment instance and is shared by the load and mark-read
     * calls.
     */
    protected NetApiMessagelCard netApiClient = ClientGeneratorFactory.createService(NetApiMessagelCard.class);
    private ProgressDialog mLoadingDialog;
    /**
     * Decides both the visible layout and whether any network load runs. It is read here on setup
     * and again in initViewAndData.
     */
    private String mToken;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = rootView.findViewById(R.id.tv_title_center);
        iv_tools_right = rootView.findViewById(R.id.iv_tools_right);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        iv_tools_left = rootView.findViewById(R.id.iv_tools_left);
        mContent = rootView.findViewById(R.id.content);
        tv_login_tips = rootView.findViewById(R.id.tv_login_tips);
        record_null = rootView.findViewById(R.id.image_record_null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        iv_tools_right.setText(R.string.all_read);
        tv_title_center.setText(R.string.message);
        iv_tools_left.setVisibility(View.GONE);
        // The token must be set before initView() and initData(), because both branch on it.
        mToken = DataUtil.getToken(ApplicationUtils.getApplication());
        initView();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light
                , android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(getContext(), R.color.common_bg));
        // Gives a 10dp gap between rows, converted to pixels for this device.
        dividerLine.setSize(ViewUtils.dip2px(getContext(), 10));
        recyclerView.addItemDecoration(dividerLine);
        adapter = new MessageListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        initData();
        iv_tools_right.setOnClickListener(this);
        tv_login_tips.setOnClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any type outside the cases below opens nothing, but the message is still marked read
        // after the switch.
        Message_bean data = (Message_bean) adapter.getItem(position);
        switch (data.type) {
            //公共消息
            case "0":
                Intent intent = new Intent(getActivity(), ContextUrlActivity.class);
                intent.putExtra("title", data.gettitle());
                intent.putExtra("contenUrl", data.getcontentUrl());
                startActivity(intent);
                break;
            case "10":
                // Screens are opened by class-name string through BaseUtils.jumpActivity, so
                // renaming a target class breaks this only at runtime. For "10" and "20", the
                // target depends on whether the app name read at runtime equals the GDSZYY value.
                if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
                    BaseUtils.jumpActivity(context,new Intent(),"com.alroto.outsourcehospital.module_hospitalregistry.RegistryListActivity");
                }else
                    BaseUtils.jumpActivity(context, new Intent(), "com.alroto.outsourcehospital.module_hospitalregistry.HospitalRegistryActivity");
                break;
            //待缴费
            case "20":
                if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
                    BaseUtils.jumpActivity(context,new Intent(),"com.alroto.outsourcehospital.module_bill.SingleSelectPayBillListActivity");
                }else
                    BaseUtils.jumpActivity(context, new Intent(), "com.alroto.outsourcehospital.module_bill.BillActivity");
                break;
            //检查报告
            case "30":
                BaseUtils.jumpActivity(context, new Intent(), "com.alroto.outsourcehospital.module_report.main.ReportActivity");
                break;
        }
        // The row is updated and rebound before the server call. A failed request only clears the
        // dialog, so the row stays shown as read until the next reload replaces the list.
        data.isRead("1");
        adapter.setData(position, data);
        // A tap passes a non-empty id, so no loading dialog and no reload follow; only the bulk
        // path does those.
        updMessageIsRead(data.messageId);
    }

    @Override
    public void onRefresh() {
        getMessageList();
    }

    /**
     * 获取消息列表
     */
    private void getMessageList() {
        // The id is sent through Des3.encode in the query string. updMessageIsRead passes the same
        // config value as-is.
        String userId = DataUtil.getConfig(getContext(), "USERID");
        netApiClient.getMessageList(Des3.encode(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<Message_bean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<Message_bean>> value) {
                        // Replaces the whole list with the response data, rather than appending to
                        // it.
                        adapter.setNewData(value.data);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On failure only the spinner stops; the list and the empty-state view
                        // keep their previous state, and no event is posted.
                        refreshComplete();
                    }

                    @Override
                    public void onComplete() {
                        // After a successful load, an empty result shows the empty-record view and
                        // any rows hide it.
                        if (adapter.getItemCount() < 1) {
                            record_null.setVisibility(View.VISIBLE);
                        } else {
                            record_null.setVisibility(View.GONE);
                        }
                        refreshComplete();
                        // Posted after every successful load, including the reload that follows a
                        // bulk mark-read.
                        RxBus.get().post(new MessageStateEvent(0));
                    }
                });
    }

    /**
     * 修改消息已读状态
     *
     * @param messageId 消息id（全部修改时不用上传）
     */
    private void updMessageIsRead(final String messageId) {

        String userId = DataUtil.getConfig(getContext(), "USERID");
        // An empty id means "mark all". Only that case blocks the screen with a progress dialog.
        if (TextUtils.isEmpty(messageId)) {
            mLoadingDialog = ProgressDialog.show(context, null, "正在设置...");
        }

        netApiClient.updMessageIsRead(userId, messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean value) {
                        // Only the bulk call refreshes. In this path the event is posted here and
                        // again by the reload's onComplete.
                        if (TextUtils.isEmpty(messageId)) {
                            swipeRefreshLayout.setRefreshing(true);
                            getMessageList();
                            RxBus.get().post(new MessageStateEvent(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks clear the dialog, so it closes whether the
                        // request succeeds or fails.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_right) {
            // With nothing loaded, a toast replaces the confirmation dialog.
            if (adapter.getItemCount() <= 0) {
                ViewUtils.showShortFlexibleToast("暂时没有消息");
            } else {
                setAllReadDialog();
            }
        }else if (v.getId()==R.id.tv_login_tips){
            Intent intent = new Intent();
            // jumpActivity is given the Application context rather than an Activity, and starting
            // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseUtils.jumpActivity(ApplicationUtils.getApplication(),intent
                        ,"com.alroto.outsourcehospital.module_login.LoginActivity");
        }
    }

    private void setAllReadDialog() {
        new CommentDialog.Builder()
                .setTitle(context.getString(R.string.system_hint))
                .setMessage(getString(R.string.ask_mark_all_read))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing an empty id selects the mark-all branch of updMessageIsRead.
                        updMessageIsRead("");
                    }
                })
                .create().show(getActivity().getFragmentManager(), "setAllReadDialog");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the tab becomes visible. Before initView(Bundle) runs, mToken is null
        // and TextUtils.isEmpty(null) is true, so an early call does not touch the unbound
        // swipeRefreshLayout.
        if (isVisibleToUser&&!TextUtils.isEmpty(mToken)) {
            swipeRefreshLayout.setRefreshing(true);
            getMessageList();
        }
    }

    @Override
    public void onDestroy() {
        // Closes a bulk mark-read dialog that may still be showing, so it does not outlive the
        // fragment.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        // The null check and reset let this be called from onError, onComplete and onDestroy in
        // any order with at most one dismiss. Single-message updates never create the dialog, so
        // it does nothing for them.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void refreshComplete() {
        // Posting to the view's queue turns off the spinner after any pending layout work, not
        // inside the RxJava callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Toggles between the logged-in layout (list, refresh and "all read" button) and the login
     * prompt alone.
     */
    public void initView() {
        if (!TextUtils.isEmpty(mToken)) {
            tv_login_tips.setVisibility(View.GONE);
            iv_tools_right.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            tv_login_tips.setVisibility(View.VISIBLE);
            iv_tools_right.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a token, the list is emptied, so messages from an earlier session are not left on
     * screen.
     */
    public void initData() {
        if(!TextUtils.isEmpty(mToken)) {
            swipeRefreshLayout.setRefreshing(true);
            getMessageList();
        }else {
            adapter.setNewData(new ArrayList<>());
        }
    }

    /**
     * Re-reads the token first, so the layout and the load reflect the current login state and not
     * the one captured at setup.
     */
    public void initViewAndData() {
        mToken = DataUtil.getToken(ApplicationUtils.getApplication());
        initView();
        initData();
    }
}
