/*
 * Shows one bill from the "我的账单" list and lets the user pay for it when it is unpaid. The BillItem
 * passed in the intent fills the header and decides the status icon and pay button. getBillDetail
 * then loads the line items from the server. It also stores serialNo from the first item, which
 * createOrder later sends when it builds a merged order before opening PaymentActivity. A
 * PaySuccessEvent on RxBus sends the user back to BillActivity and closes this screen. Network
 * results arrive on the main thread, and their subscriptions are handed to addSubscription.
 */
package com.alroto.outsourcehospital.module_bill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.InsideListView;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.adapter.BillDetailListAdapter;
import com.alroto.outsourcehospital.module_bill.bean.BillDetailItem;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_bill.bean.MergeBillBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单-账单详情
 */
public class BillDetailActivity extends NBaseNetActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout ll_detail_body;
    TextView tv_title_center;//标题
    Button btn_pay;
    TextView tv_patientName;//患者姓名
    TextView tv_doctorName;//医生姓名
    TextView tv_totalPrice;//订单价格
    TextView tv_time;//订单时间
    TextView tv_orderNo;//订单编号
    ImageView iv_state;//收费状态
    ImageView iv_wave;
    InsideListView insideListView;

    /**
     * This same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced; a new list would not be seen by the adapter.
     */
    List<BillDetailItem> detailList = new ArrayList<>();


    BillDetailListAdapter adapter;

    /**
     * Intent extra key for the BillItem this screen shows. initView reads it without a null check,
     * so any caller starting this activity must put a BillItem under this key.
     */
    public static final String TAG_MYBILL = "TAG_MYBILL";

    private BillItem mBillItem;

    private ProgressDialog loadingDialog;

    protected NetApiBill netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);


    /**
     * Empty until a detail response brings at least one item; after that it holds the first item's
     * serialNo. createOrder sends whatever value is here, so paying before the details load sends
     * "".
     */
    private String serialNo = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        ll_detail_body = (LinearLayout) findViewById(R.id.ll_detail_body);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_patientName = (TextView) findViewById(R.id.tv_patientName);
        tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        iv_wave = (ImageView) findViewById(R.id.iv_wave);
        insideListView = (InsideListView) findViewById(R.id.insideListView);

        // The pay-success listener is registered while the views are bound, so it is already
        // active before any payment can start from this screen.
        initCallBackPaySuccess();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("账单详情");
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        drawWaveLine();
        btn_pay.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        /**
         * 接收上一界面传来的数据
         */
        mBillItem = (BillItem) getIntent().getSerializableExtra(TAG_MYBILL);

        // mBillItem comes from the intent; if that extra is missing, this line fails on null.
        tv_patientName.setText(mBillItem.cardName);
        tv_doctorName.setText(mBillItem.docName);
        // GDSZYY shows the outpatient number as the order number; every other app shows the bill
        // number.
        if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {
            tv_orderNo.setText("订单编号:" + mBillItem.mOutPatNo);
        } else {
            tv_orderNo.setText("订单编号:" + mBillItem.mBillsNo);
        }
        tv_time.setText(BaseUtils.convertTimeYYYYMMDD(mBillItem.mChargeDate));
        tv_totalPrice.setText(mBillItem.mCharge);

        // The status letter is compared case-insensitively against literals, so a null status
        // matches neither "N" nor "B" and falls through to the paid icon. For example, "n" shows
        // the unpaid icon, "B" shows the refund icon, and "Y" shows the paid icon.
        if ("N".equalsIgnoreCase(mBillItem.mStatus)) {
            iv_state.setImageResource(R.drawable.icon_unpay);
            // Only MHK and GDSZYY make the pay button visible for unpaid bills; other apps leave
            // its visibility untouched here.
            if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName()) ||
                    BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())
                    ) {
                btn_pay.setVisibility(View.VISIBLE);
            }
        } else if ("B".equalsIgnoreCase(mBillItem.mStatus)) {
            iv_state.setImageResource(R.drawable.icon_refund);
            btn_pay.setVisibility(View.GONE);
        } else {
            iv_state.setImageResource(R.drawable.icon_paied);
            btn_pay.setVisibility(View.GONE);
        }

        adapter = new BillDetailListAdapter(context, detailList);
        insideListView.setAdapter(adapter);


        // Setting refreshing from code does not fire onRefresh, so getBillDetail is called
        // directly. refreshComplete turns the spinner off again.
        swipeRefreshLayout.setRefreshing(true);
        getBillDetail();
    }

    /**
     * 结算成功
     */
    private void initCallBackPaySuccess() {
        // Events are observed on the main thread because onNext starts an activity and finishes
        // this one.
        RxBus.get().toObservable(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PaySuccessEvent item) {
                        // After any successful payment, this goes back to the bill list instead of
                        // leaving the stale detail screen open.
                        Intent intent = new Intent(context, BillActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing BillActivity in the
                        // task and closes the screens above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 绘制底部波浪线
     */
    private void drawWaveLine() {
        Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.wave);
        // The repeated wave image spans the screen width less 20dp.
        int width = ViewUtils.getScreenWidth(context) - ViewUtils.dip2px(context, 20);
        iv_wave.setImageBitmap(ViewUtils.createRepeater(width, b1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                createOrder();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getBillDetail();
    }


    private void getBillDetail() {
        // The bill number, card number and status are each Des3-encoded before being sent. The
        // request runs on a new thread and its results come back on the main thread.
        netApiClient.getBillDetail(Des3.encode(mBillItem.mBillsNo),
                Des3.encode(mBillItem.mCardNo),
                Des3.encode(mBillItem.mStatus))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BillDetailItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<BillDetailItem>> response) {
                        // On a null or empty list, only the body is hidden; detailList and
                        // serialNo keep their earlier values.
                        if (response.data != null && response.data.size() > 0) {
                            serialNo = response.data.get(0).serialNo;
                            detailList.clear();
                            detailList.addAll(response.data);
                            adapter.notifyDataSetChanged();
                            ll_detail_body.setVisibility(View.VISIBLE);
                        } else {
                            ll_detail_body.setVisibility(View.GONE);
                        }
                    }

                    // On failure the detail body is hidden and the spinner is stopped, so a
                    // pull-to-refresh does not spin forever.
                    @Override
                    public void OnError(Throwable e) {
                        ll_detail_body.setVisibility(View.GONE);
                        refreshComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Completion also stops the spinner, covering the success path.
                        refreshComplete();
                    }
                });
    }

    /**
     * 创建合并订单
     */
    private void createOrder() {
        // The dialog is held in a field so it can be dismissed on error, on completion or in
        // onDestroy, whichever comes first.
        loadingDialog = ProgressDialog.show(context, null, "正在创建订单...");
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        // Sends the stored user id, the bill number and the serialNo taken from the detail
        // response.
        netApiClient.postMergeOrder(userId, mBillItem.mBillsNo, serialNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<MergeBillBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<MergeBillBean> response) {
                        // A new BillItem is built for PaymentActivity, with the new orderId used
                        // as both orderId and mBillsNo and the charge taken from the response.
                        // response.data is read without a null check.
                        BillItem item = new BillItem();
                        item.orderId = response.data.orderId;
                        item.mBillsNo = response.data.orderId;
                        item.mCharge = response.data.charge;
                        Intent intent = new Intent(context, PaymentActivity.class);
                        intent.putExtra("BillItem", item);
                        startActivity(intent);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * Dismisses any open loading dialog before the activity goes away, so it does not outlive the
     * screen.
     */
    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * Setting the field to null makes later calls do nothing, so the error, completion and destroy
     * paths can all call this safely.
     */
    private void dismissLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void refreshComplete() {
        // Posting to the view's queue turns the spinner off on the view's thread, after the
        // current frame work is done.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
