/*
 * Shows the user's unpaid bills in a pull-to-refresh list and lets them open a bill's detail or
 * start paying it. Pressing the pay control on an item creates an order on the server, and the
 * returned order id and charge are wrapped in a new BillItem for PaymentActivity. A
 * PaySuccessEvent from RxBus then brings BillActivity forward and closes this list. The list
 * request and the order request run off the main thread, deliver results on it, and are registered
 * through addSubscription.
 */
package com.alroto.outsourcehospital.module_bill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.adapter.SingleSelectPayBillAdapter;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_bill.bean.MergeBillBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SingleSelectPayBillListActivity extends NBaseNetActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener{


    /**
     * The swipe spinner is turned on by initView before the first load and turned off by
     * refreshComplete after every load, whether it succeeds or fails.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    SingleSelectPayBillAdapter adapter;
    TextView tv_title_center;
    TextView tv_empty;

    protected NetApiBill netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);

    /**
     * Shown only while createOrder is running; dismissLoadDialog nulls it, so repeated dismissals
     * are harmless.
     */
    private ProgressDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_singleselect_paybill;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {

        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("门诊缴费");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        // The back arrow has no field; it only finishes the activity.
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Spaces the cards 10dp apart in the common background color.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.common_bg));
        dividerLine.setSize(ViewUtils.dip2px(context, 10));
        recyclerView.addItemDecoration(dividerLine);

        adapter = new SingleSelectPayBillAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // The spinner is shown by hand because calling getBillList directly does not trigger
        // onRefresh.
        swipeRefreshLayout.setRefreshing(true);
        getBillList();

        initCallBackPaySuccess();
    }


    private void initCallBackPaySuccess() {
        RxBus.get().toObservable(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PaySuccessEvent event) {
                        Intent intent = new Intent(context, BillActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        finish();
                    }

                });
    }

    @Override
    public void onRefresh() {
        getBillList();
    }

    /**
     * Requests only the first page of 20 unpaid ("N") bills, dated from 20000101 up to the end
     * date. All six parameters are Des3-encoded strings. Pulling to refresh repeats the same query
     * and replaces the whole list.
     */
    public void getBillList() {
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        String strtime = "20000101";
        // The end date is 24 hours ahead, and 60*60*1000*24 = 86,400,000 ms still fits in an int
        // before being added to the long. For example, a call made on the evening of the 5th sends
        // the 6th in yyyyMMdd form.
        long t = System.currentTimeMillis() + 60 * 60 * 1000 * 24;
        String etime = BaseUtils.Long2DataString(t, "yyyyMMdd");
        String mPayState = "N";
        String page = "1";
        String pageSize = "20";
        netApiClient.getBillList(
                Des3.encode(userId),
                Des3.encode(strtime),
                Des3.encode(etime),
                Des3.encode(mPayState),
                Des3.encode(page),
                Des3.encode(pageSize))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BillItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // Both completion and error stop the spinner and recheck the empty hint;
                        // on error the previous data is kept, so the hint follows whatever list
                        // was already shown.
                        refreshComplete();
                        checkEmptyTips();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                        checkEmptyTips();
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<BillItem>> listBaseResponseBean) {
                        // The response data replaces the adapter contents.
                        adapter.setNewData(listBaseResponseBean.data);
                    }

                });
    }

    private void checkEmptyTips() {
        // The empty hint is visible exactly when the adapter holds no items.
        if(adapter.getData().size() <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BillItem item = (BillItem)adapter.getItem(position);
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("TAG_MYBILL", item);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tvImmediatePayment) {
            createOrder((BillItem)adapter.getItem(position));
        }
    }

    /**
     * The user id is sent as stored, and the bill's number and card number are taken from the
     * tapped item. The dialog is dismissed on both completion and error.
     */
    private void createOrder(BillItem item) {

        loadingDialog = ProgressDialog.show(context, null, "正在创建订单...");
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        netApiClient.postCreateOrder(userId, item.mBillsNo, item.mCardNo, "N")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<MergeBillBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean<MergeBillBean> billresult) {
                        // The order id fills both orderId and mBillsNo, so PaymentActivity, which
                        // defaults to bill type 1, shows the order id as the bill number and
                        // charge as the amount.
                        BillItem billItem = new BillItem();
                        billItem.orderId = billresult.data.orderId;
                        billItem.mBillsNo = billresult.data.orderId;
                        billItem.mCharge = billresult.data.charge;
                        Intent intent = new Intent(context, PaymentActivity.class);
                        intent.putExtra("BillItem", billItem);
                        startActivity(intent);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /*完成刷新*/
    private void refreshComplete() {
        // Clears the refreshing state through a Runnable posted to the layout's message queue, so
        // it runs on a later main-thread pass instead of inside the network callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
