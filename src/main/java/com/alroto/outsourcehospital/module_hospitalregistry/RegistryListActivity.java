/*
 * Shows the current user's registration orders in a pull-to-refresh list and lets the user open,
 * pay for, cancel or refund each one. findViewById binds the views and subscribes to the event
 * bus, then initView sets up the adapter and starts the first load. getRegistryList is the single
 * reload path: the refresh gesture, both bus events and a successful cancel or refund all end by
 * calling it. countDownMap is shared with the adapter and is emptied before each new list is shown
 * and on destroy. mLoadingDialog is the one progress dialog used by the cancel and refund
 * requests.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.RegistryListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the refresh listener, the row-click listener and the listener for buttons inside rows
 * (pay, cancel, refund), so every user action on the list arrives here.
 */
public class RegistryListActivity extends NBaseNetActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    TextView tv_empty;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    RegistryListAdapter adapter;

    /**
     * Handed to the adapter at construction; cancelAllTimers looks timers up by keys 0 to size-1
     * and then clears the map, so the adapter starts with an empty map for each new list.
     */
    private Map<Integer, CountDownTimer> countDownMap = new HashMap<>();
    /**
     * Shared by postUnRegister and refund; dismissLoadDialog sets it back to null so a second
     * dismiss does nothing.
     */
    private ProgressDialog mLoadingDialog;
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory
            .createService(NetApiHospitalRegistry.class);

    TextView tv_title_center;

    @Override
    public int getLayoutId() {
        return R.layout.activity_registry_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Subscribing here, after swipeRefreshLayout is bound, matters because both event handlers
        // call setRefreshing on it.
        initCallBackPaySuccess();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("挂号单");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_red_light, android.R.color.holo_orange_light, android.R.color
                .holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.common_bg));
        dividerLine.setSize(ViewUtils.dip2px(context, 10f));
        recyclerView.addItemDecoration(dividerLine);
        adapter = new RegistryListAdapter(countDownMap);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // The spinner is turned on by hand for the first load because the gesture did not start
        // it. While it shows, onItemChildClick refuses all row actions.
        swipeRefreshLayout.setRefreshing(true);
        getRegistryList();
    }

    /**
     * Two bus subscriptions, one for payment success and one for an explicit refresh request, both
     * reload the list on the main thread. Their disposables go to addSubscription like the network
     * calls. onError is empty, so an error ends that subscription without notice.
     */
    private void initCallBackPaySuccess() {
        // 支付成功刷新
        RxBus.get().toObservable(PaySuccessEvent.class).observeOn(AndroidSchedulers.mainThread
                ()).subscribe(new Observer<PaySuccessEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(PaySuccessEvent value) {
                swipeRefreshLayout.setRefreshing(true);
                getRegistryList();
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        });
        RxBus.get().toObservable(RefreshRegistryListEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RefreshRegistryListEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RefreshRegistryListEvent value) {
                        swipeRefreshLayout.setRefreshing(true);
                        getRegistryList();
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already shown the spinner, so only the reload is needed.
        getRegistryList();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's bean travels as the "bean" extra, so its type must be one that Intent.putExtra
        // can carry.
        Intent intent = new Intent(context, RegistryDetailActivity.class);
        intent.putExtra("bean", (HospitalRegistryBean) adapter.getItem(position));
        context.startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // During a refresh the adapter's data is about to be replaced, so a button press could
            // act on a row that is gone; the action is refused with a toast instead.
            if (swipeRefreshLayout.isRefreshing()) {
                ViewUtils.showShortFlexibleToast("正在刷新页面，请稍后操作。");
                return;
            }
            if (view.getId() == R.id.btn_pay) {
                payOrder(adapter.getItem(position));
            } else if (view.getId() == R.id.btn_cancel) {
                cancelDialog(adapter.getItem(position));
            } else if (view.getId() == R.id.btn_refund) {
                refundDialog(adapter.getItem(position));
            }
        } catch (Exception e) {
            ViewUtils.showShortFlexibleToast("操作失败，请稍后尝试...");
        }
    }


    /**
     * Sends the stored USERID, encoded with Des3, on a new thread and handles the reply on the
     * main thread. On success the list is replaced; on completion or error the spinner stops and
     * the empty hint is updated, so after an error the old rows stay visible.
     */
    public void getRegistryList() {
        String str = DataUtil.getConfig(context, "USERID");
        netApiClient.getPayRegistryList(Des3.encode(str))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<HospitalRegistryBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<HospitalRegistryBean>> value) {
                        // Timers belong to the old rows; cancelling them first keeps a timer from
                        // ticking against a row that setNewData is about to drop.
                        cancelAllTimers();
                        adapter.setNewData(value.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                        checkEmptyTips();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                        checkEmptyTips();
                    }
                });
    }

    private void checkEmptyTips() {
        // Checks the adapter's current data, so it must run after setNewData; an empty reply shows
        // the hint and hides nothing else.
        if (adapter.getData().size() <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    private void refreshComplete() {
        // The setRefreshing(false) call is posted to the view's queue and runs after the work
        // already waiting there.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Opens the payment screen by class name through BaseUtils.jumpActivity, so this module has no
     * compile-time link to the bill module. orderNo is sent as orderId and regNo as billNo, next
     * to the amount regMoney and BTK set to 2.
     */
    private void payOrder(Object object) throws Exception {
        HospitalRegistryBean bean = (HospitalRegistryBean) object;
        Intent intent = new Intent();
        intent.putExtra("BTK", 2);
        intent.putExtra("orderId", bean.orderNo);
        intent.putExtra("regMoney", bean.regMoney);
        intent.putExtra("billNo", bean.regNo);
        BaseUtils.jumpActivity(context, intent, "com.alroto.outsourcehospital.module_bill" +
                ".PaymentActivity");
    }

    private void cancelDialog(final Object object) throws Exception {
        // The left button has no listener and only closes the dialog; the right button sends the
        // cancel request for this row.
        new CommentDialog.Builder().setTitle(getString(R.string.system_hint)).setMessage(getString
                (R.string.yes_or_no_unregister)).setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postUnRegister((HospitalRegistryBean) object);
                    }
                }).create().show(getFragmentManager(), "cancelDialog");
    }

    // 取消预约
    private void postUnRegister(HospitalRegistryBean bean) {
        // Dismissed only through dismissLoadDialog, on completion, error or destroy.
        mLoadingDialog = ProgressDialog.show(context, null, "正在取消...");
        // Here the stored user id goes out as it is, while getRegistryList encodes it with Des3.
        String str = DataUtil.getConfig(context, "USERID");
        // Cancels by the row's lockId. On success a toast is shown and the list reloads; the
        // progress dialog closes on completion or error.
        netApiClient.postUnlockRegister(str, bean.lockId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverHandleError() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                ViewUtils.showShortFlexibleToast(getResources().getString(R.string.un_register));
                swipeRefreshLayout.setRefreshing(true);
                getRegistryList();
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

    private void refundDialog(final Object obj) {
        // Same confirm dialog as cancelDialog, but the right button asks for a refund.
        new CommentDialog.Builder().setTitle(getString(R.string.system_hint)).setMessage(getString
                (R.string.yes_or_no_refund)).setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refund((HospitalRegistryBean) obj);
                    }
                }).create().show(getFragmentManager(), "refundDialog");
    }

    private void refund(HospitalRegistryBean bean) {
        mLoadingDialog = ProgressDialog.show(context, null, "正在申请退款...");
        String str = DataUtil.getConfig(context, "USERID");
        // Refunds by the row's registerId rather than lockId. Success and dialog handling match
        // postUnRegister.
        netApiClient.postCancelRegister(str, bean.registerId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverHandleError() {
            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(Object value) {
                ViewUtils.showShortFlexibleToast("申请退款成功！");
                swipeRefreshLayout.setRefreshing(true);
                getRegistryList();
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

    /**
     * Safe to call more than once: after the first dismiss the field is null and later calls do
     * nothing. onComplete, OnError and onDestroy all rely on this.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are stopped and the dialog closed before super.onDestroy, while the activity
        // still holds them.
        cancelAllTimers();
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * Cancels each timer found under keys 0 to size-1, skipping missing keys, and ignores any
     * exception. The finally block empties the map even when a cancel throws.
     */
    public void cancelAllTimers() {
        try {
            if (countDownMap == null) {
                return;
            }
            int size = countDownMap.size();
            for (int i = 0; i < size; i++) {
                CountDownTimer timer = countDownMap.get(i);
                if (timer != null) {
                    timer.cancel();
                }
            }
        } catch (Exception e) {} finally {
            countDownMap.clear();
        }
    }
}
