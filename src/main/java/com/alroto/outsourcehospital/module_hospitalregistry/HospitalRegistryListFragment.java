/*
 * Shows the current user's hospital registration records and lets the user cancel a booking whose
 * regStatus is "1". initView sets up the list; initRefresh then either loads at once or, in one
 * app build, first checks for a stored token and shows a login prompt when it is empty. Every load
 * goes through getRegistryHistory, which replaces the adapter data; refreshComplete then stops the
 * spinner and shows an empty view with a retry. loginIn and loginOut are public, so outside code
 * can reload or clear the list. Cancelling shows a ProgressDialog held in mLoadingDialog until
 * completion, error or onDestroy.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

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
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.EmptyViewUtils;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.HospitalRegistryListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院挂号记录列表
 */

public class HospitalRegistryListFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    TextView tv_title_center;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    HospitalRegistryListAdapter adapter;
    Button iv_tools_left;
    TextView tv_login_tips;
    /**
     * Token read by checkTips. It is used only for the empty check and is not sent with any
     * request.
     */
    private String mToken;
    /**
     * Cancel progress dialog. It is non-null only while a cancel request is pending;
     * dismissLoadDialog nulls it, so a second dismiss does nothing.
     */
    private ProgressDialog mLoadingDialog;


    ViewGroup mContent;
    /**
     * Registry API client created with the fragment object.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hospital_registry_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) rootView.findViewById(R.id.tv_title_center);
        tv_login_tips = (TextView) rootView.findViewById(R.id.tv_login_tips);
        mContent = (ViewGroup) rootView.findViewById(R.id.content);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        iv_tools_left = (Button) rootView.findViewById(R.id.iv_tools_left);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.hospital_registry);
        if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {//该应用下隐藏返回键
            iv_tools_left.setVisibility(View.GONE);
        } else {
            iv_tools_left.setVisibility(View.VISIBLE);
        }
        // Finishes the host activity, not just this fragment. Inside HospitalRegistryActivity the
        // whole screen closes.
        iv_tools_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.common_bg));
        // The gap between rows is 10dp, converted to pixels for the device's density.
        dividerLine.setSize(ViewUtils.dip2px(context, 10));
        recyclerView.addItemDecoration(dividerLine);
        adapter = new HospitalRegistryListAdapter();
        adapter.setOnItemChildClickListener(this);//adapter内控件点击监听器
        recyclerView.setAdapter(adapter);
        initRefresh();          //初始化刷新
    }

    /**
     * Only the GUANGANTANG build checks for a login before loading. Other builds load at once with
     * whatever USERID is stored.
     */
    private void initRefresh() {
        if (BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())) {
            checkTips();
        } else {
            swipeRefreshLayout.setRefreshing(true);
            getRegistryHistory();
        }
    }

    /**
     * 检查当前是否有用户token,若无-->显示去登录提示栏 | 有-->获取挂号记录
     */
    public void checkTips() {
        // Read from application-level storage on each call, so a login made elsewhere is seen the
        // next time this runs.
        mToken = DataUtil.getToken(ApplicationUtils.getApplication());
        // TextUtils.isEmpty treats null and "" alike, so a missing token also shows the login
        // prompt.
        if (TextUtils.isEmpty(mToken)) {
            showLoginTip();
        } else {
            // Hides a prompt that an earlier call may have shown.
            tv_login_tips.setVisibility(View.GONE);

            swipeRefreshLayout.setRefreshing(true);
            getRegistryHistory();
        }
    }

    /**
     * 显示去登陆提示
     */
    private void showLoginTip() {
        tv_login_tips.setVisibility(View.VISIBLE);
        // The listener is set again on each call; the new one replaces the old one rather than
        // adding to it.
        tv_login_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Android requires NEW_TASK when an activity is started from the application
                // context instead of an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The login screen is named by a class-name string, so this module needs no
                // compile-time reference to it. A renamed class fails only at runtime.
                BaseUtils.jumpActivity(ApplicationUtils.getApplication(), intent, "com.alroto.outsourcehospital.module_login.LoginActivity");
            }
        });
    }

    /**
     * 退出登录的时候的处理
     * 清空界面
     */
    public void loginOut(){
        // An empty list clears the rows. refreshComplete is not called here, so the empty view is
        // not shown; only the login prompt is.
        adapter.setNewData(new ArrayList<HospitalRegistryBean>());
        showLoginTip();
    }

    /**
     * 登录时的处理
     * 请求数据
     */
    public void loginIn(){
        tv_login_tips.setVisibility(View.GONE);
        // The spinner is set by hand because setRefreshing(true) does not call onRefresh.
        swipeRefreshLayout.setRefreshing(true);
        getRegistryHistory();
    }

    /**
     * 刷新接口
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without re-checking the token.
        getRegistryHistory();
    }

    /**
     * item上控件的点击接口
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Fires for clickable child views in any row. Only status "1" proceeds; "1".equals makes a
        // null regStatus ignored rather than throwing.
        final HospitalRegistryBean item = (HospitalRegistryBean) adapter.getItem(position);
        if (!"1".equals(item.regStatus)) {
            return;
        }
        // Confirmation dialog: the cancel button has no listener and just closes it, while confirm
        // calls UnRegister with the captured item.
        new CommentDialog.Builder().setTitle(getString(R.string.system_hint))
                .setMessage(getString(R.string.yes_or_no_unregister))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnRegister(item);
                    }
                })
                .create()
                .show(getActivity().getFragmentManager(), "VersionUpdateDialog");

    }

    /**
     * 请求数据
     */
    private void getRegistryHistory() {
        // The user ID is read from the "USERID" config entry on each request. In builds without
        // the login check it is sent even when nothing was stored.
        String userID = DataUtil.getConfig(getActivity(), "USERID");         //获取用户id
        // All three arguments pass through Des3.encode. The constants "1" and "20" never change,
        // so every load sends the same request for a given user.
        netApiClient.getHospitalRegistryList(Des3.encode(userID), Des3.encode("1"), Des3.encode("20")).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<HospitalRegistryBean>>() {
                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<HospitalRegistryBean>> listBaseResponseBean) {
                        // Replaces the rows, so a reload after a cancel shows the list as the
                        // server returns it.
                        adapter.setNewData(listBaseResponseBean.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }


    /**
     * 停止刷新
     */
    private void refreshComplete() {
        // Posted so that the spinner is switched off after pending UI work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //数据为空显示相关提示
        if (adapter.getItemCount() <= 0) {
            // Runs after success and after error. After an error that leaves earlier rows in
            // place, no empty view is shown.
            showEmptyTipLayout();
        }
    }

    /**
     * 数据为空时显示相关提示
     */
    private void showEmptyTipLayout() {
        EmptyViewUtils.showEmptyView(mContent, getResources().getString(R.string.have_no_reg_record), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry removes the empty view, shows the spinner by hand, and reloads.
                EmptyViewUtils.removeEmptyView(mContent);
                swipeRefreshLayout.setRefreshing(true);
                getRegistryHistory();
            }
        });
    }

    /**
     * 退号功能
     * @param item
     */
    private void UnRegister(HospitalRegistryBean item) {

        // The dialog is created before the request and kept in the field so that the callbacks and
        // onDestroy can dismiss it.
        mLoadingDialog = ProgressDialog.show(context, null, "正在取消...");
        // orderNo and cardNo are sent as they are, unlike the list request, whose arguments pass
        // through Des3.encode.
        netApiClient.postUnRegister(item.orderNo, item.cardNo).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        ViewUtils.showShortFlexibleToast(getResources().getString(R.string.un_register));
                        // After the toast, the list reloads so the cancelled record shows as the
                        // server now reports it.
                        swipeRefreshLayout.setRefreshing(true);
                        getRegistryHistory();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached after the fragment
        // is gone.
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * 去掉加载框
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
