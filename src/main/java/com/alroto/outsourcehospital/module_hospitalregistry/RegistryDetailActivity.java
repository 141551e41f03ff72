/*
 * Shows one hospital registration: it reads a HospitalRegistryBean from the launching Intent's
 * "bean" extra, fills the detail views from it, then fetches the current record from the server
 * and redraws. findViewById(Bundle) binds the views and must run before initView, which reads the
 * extra, draws the barcode and starts the first refresh. Each server response replaces the shared
 * registryBean field, reruns initData (whose initState picks the status text and which of the pay,
 * cancel and refund buttons show) and restarts the payment countdown. Pay opens another activity.
 * Cancel and refund confirm in a dialog, call the server, then refresh this screen and post
 * RefreshRegistryListEvent on RxBus.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.baseview.ZXingUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RegistryDetailActivity extends NBaseNetActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    TextView tv_title_center;
    ImageView iv_barcode;
    TextView tv_hospital;
    TextView tv_department;
    TextView tv_date;
    TextView tv_patient;
    TextView tv_tips;
    TextView tv_state;
    TextView tv_price;
    TextView tv_doctor;
    TextView tv_orderNo;
    TextView tv_countDown;

    Button btn_pay;
    Button btn_cancel;
    Button btn_refund;
    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout ll_barcode;
    RelativeLayout rl_bottom;
    LinearLayout ll_countdown;
    View line_bottom;

    /**
     * Timer for the unpaid-order countdown. At most one runs, because setCountDown cancels the
     * previous one before starting another, and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Current registration. Every non-empty detail response replaces it with the response's first
     * element, and the click handlers read it, so actions use the latest fetched record.
     */
    HospitalRegistryBean registryBean =  null;
    /**
     * Spinner shown during a cancel or refund request; dismissLoadDialog closes it and nulls the
     * field.
     */
    private ProgressDialog loadingDialog;

    /**
     * Service built from the NetApiHospitalRegistry interface; each call here is subscribed on a
     * new thread and observed on the main thread.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.act_registry_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = ((TextView) findViewById(R.id.tv_title_center));
        // The left toolbar icon acts as back and closes the screen.
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_countDown = (TextView)  findViewById(R.id.tv_countDown);

        ll_barcode = (LinearLayout) findViewById(R.id.ll_barcode);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_refund = (Button) findViewById(R.id.btn_refund);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_countdown = (LinearLayout) findViewById(R.id.ll_countdown);
        line_bottom = findViewById(R.id.line_bottom);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Subscribes as soon as the views exist, so a PaySuccessEvent triggers a refresh; onNext
        // uses swipeRefreshLayout, which is bound just above.
        initCallBackPaySuccess();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("挂号详情");

        // Without the "bean" extra there is nothing to show or query, since getRegistryData needs
        // orderNo. The screen shows a toast and closes, and the return keeps the code below from
        // dereferencing null.
        registryBean = (HospitalRegistryBean) getIntent().getSerializableExtra("bean");
        if (registryBean == null) {
            ViewUtils.showShortFlexibleToast("初始化失败，请稍后再试...");
            finish();
            return;
        }

        btn_pay.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_refund.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The barcode is drawn once, from the Intent's regNo; later refreshes do not redraw it.
        initBarcode();

        // The spinner is shown before the request and cleared by refreshComplete on completion or
        // error. initData then renders the Intent copy straight away, so the screen is filled
        // while the request is in flight; the countdown only starts when the response arrives.
        swipeRefreshLayout.setRefreshing(true);
        getRegistryData();
        initData();
    }

    private void initData() {
        tv_hospital.setText(registryBean.hospitalShortName);

        // Joins deptName and localInfo with no separator, skipping either when null or empty; with
        // both empty the view is blank.
        String department = "";
        if (!TextUtils.isEmpty(registryBean.deptName)) {
            department += registryBean.deptName;
        }
        if (!TextUtils.isEmpty(registryBean.localInfo)) {
            department += registryBean.localInfo;
        }
        tv_department.setText(department);

        // Shows regDate, two spaces, then startTime~endTime; a null field prints as the text null
        // through string concatenation.
        tv_date.setText(registryBean.regDate + "  " + registryBean.startTime + "~" + registryBean.endTime);

        tv_patient.setText(registryBean.cardName);

        tv_price.setText(registryBean.regMoney);

        tv_doctor.setText(registryBean.docName);

        //初始化状态
        initState();
    }

    /**
     * 初始化条形码
     */
    private void initBarcode(){
        // The barcode spans the screen width minus 30dp and is one fifth as tall. For example, a
        // 1080px screen where dip2px gives 90px yields 990 by 198 pixels.
        int codeWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dip2px(context, 30);
        int codeHeight = codeWidth/5;
        // The barcode block is hidden when either size is zero or regNo is empty, so creatBarcode
        // is only called with content and nonzero sizes.
        if (codeHeight == 0 || codeWidth == 0 || TextUtils.isEmpty(registryBean.regNo)) {
            ll_barcode.setVisibility(View.GONE);
        } else {
            tv_orderNo.setText(String.valueOf(registryBean.regNo));
            iv_barcode.setImageBitmap(ZXingUtils.creatBarcode(context, registryBean.regNo, codeWidth, codeHeight, false));
        }
    }

    /**
     * 初始化支付成功回调
     */
    private void initCallBackPaySuccess() {
        // The Disposable goes to addSubscription in the base activity. onError and onComplete are
        // empty, so a terminated stream simply stops delivering refreshes.
        RxBus.get().toObservable(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PaySuccessEvent paySuccessEvent) {
                        // The event's contents are ignored: any payment success refetches this
                        // registration.
                        swipeRefreshLayout.setRefreshing(true);
                        getRegistryData();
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
     * 初始化订单状态
     *      1已预约   2已取消   3已取号   4已就诊   5未就诊   6未支付   7爽约
     */
    private void initState() {
        // regStatus is switched on as a String, so a null value throws NullPointerException.
        // Unlisted codes reach default, which only hides the button bar and leaves the state text
        // untouched.
        switch (registryBean.regStatus) {
            // Booked: only the refund button shows, the pay countdown row is hidden, and the
            // collection reminder is computed.
            case "1" :
                tv_state.setText("已预约");
                tv_state.setTextColor(ViewUtils.getResourceColor(context, R.color.common_blue));
                hidePayBtn();
                hideCancelBtn();
                hideCountdown();
                showRefundBtn();
                calculateTipsTime();
                showBottomBtnLayout();
                break;
            case "3" :
                tv_state.setText("已取号");
                tv_tips.setVisibility(View.GONE);
                hideBottomBtnLayout();
                break;
            // Unpaid: leftTime is the number of seconds left to pay. At zero or below the order is
            // shown as cancelled; otherwise pay and cancel are offered with the countdown row
            // visible.
            case "6" :
                tv_tips.setVisibility(View.GONE);
                if (registryBean.leftTime <= 0) {//倒计时已结束，设置为已取消
                    setCancelState();
                } else {
                    tv_state.setText("未支付");
                    tv_state.setTextColor(ViewUtils.getResourceColor(context, R.color.registry_waitPay));
                    hideRefundBtn();
                    showPayBtn();
                    showCancelBtn();
                    showCountdown();
                    hideRefundBtn();
                    showBottomBtnLayout();
                }
                break;
            case "4" :
                tv_state.setText("已就诊");
                tv_tips.setVisibility(View.GONE);
                hideBottomBtnLayout();
                break;
            case "5" :
                tv_state.setText("未就诊");
                tv_tips.setVisibility(View.GONE);
                hideBottomBtnLayout();
                break;
            case "7" :
                tv_state.setText("爽约");
                tv_tips.setVisibility(View.GONE);
                hideBottomBtnLayout();
                break;
            case "2" : //已取消
                setCancelState();
                break;
            default:
                hideBottomBtnLayout();
                break;
        }
    }

    /**
     * 设置取号的提示时间
     */
    private void calculateTipsTime() {
        try {
            // regDate and startTime together must parse as yyyy-MM-dd HH:mm. The reminder is 15
            // minutes earlier, so a startTime of 09:00 yields 08:45 on the same day, formatted
            // with Chinese year, month and day markers and inserted into the registry_tips string.
            String time = registryBean.regDate + " " + registryBean.startTime;
            long takeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date date = new Date(takeTime-15*60*1000);
            String department = "";
            if (!TextUtils.isEmpty(registryBean.deptName)) {
                department += registryBean.deptName;
            }
            if (!TextUtils.isEmpty(registryBean.localInfo)) {
                department += registryBean.localInfo;
            }
            tv_department.setText(department);

            String notice = String.format(context.getResources().getString(R.string.registry_tips), dateFormat.format(date));
            tv_tips.setText(notice);
            tv_tips.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // Any parse failure, including one caused by null fields, hides the tips line instead
            // of showing a time.
            tv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by status 2, by an unpaid order with no time left, and by the countdown's onFinish,
     * so an order whose timer runs out on screen looks the same as one the server reports
     * cancelled.
     */
    private void setCancelState() {
        tv_state.setText("已取消");
        tv_state.setTextColor(ViewUtils.getResourceColor(context, R.color.registry_cancel));
        tv_tips.setVisibility(View.GONE);
        hideBottomBtnLayout();
    }

    private void hideBottomBtnLayout() {
        rl_bottom.setVisibility(View.GONE);
        line_bottom.setVisibility(View.GONE);
    }

    private void showBottomBtnLayout() {
        rl_bottom.setVisibility(View.VISIBLE);
        line_bottom.setVisibility(View.VISIBLE);
    }

    private void showPayBtn() {
        btn_pay.setVisibility(View.VISIBLE);
    }

    private void hidePayBtn() {
        btn_pay.setVisibility(View.GONE);
    }

    private void showCancelBtn() {
        btn_cancel.setVisibility(View.VISIBLE);
    }

    private void hideCancelBtn() {
        btn_cancel.setVisibility(View.GONE);
    }

    private void showRefundBtn() {
        btn_refund.setVisibility(View.VISIBLE);
    }

    private void hideRefundBtn() {
        btn_refund.setVisibility(View.GONE);
    }

    private void showCountdown() {
        ll_countdown.setVisibility(View.VISIBLE);
    }

    private void hideCountdown() {
        ll_countdown.setVisibility(View.GONE);
    }

    private void setCountDown(long countDownTime) {
        // 停止上一次刷新留下的倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // countDownTime is in seconds, like leftTime. Zero or negative leaves no timer running;
        // for status 6 initState has already shown the cancelled state in that case.
        if (countDownTime < 1) {
            return;
        }
        // Ticks once per second from countDownTime * 1000 milliseconds; for example, 900 seconds
        // starts at about 15 minutes.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes are the whole minutes left and seconds the remainder, zero padded below
                // ten: 125000 ms gives 2 and 5, shown as 2分05秒.
                int min = new Long(millisUntilFinished / 1000 / 60).intValue();
                int sec = new Long((millisUntilFinished % (60 * 1000)) / 1000).intValue();
                if (sec < 10) {
                    tv_countDown.setText(min + "分0" + sec + "秒");
                } else {
                    tv_countDown.setText(min + "分" + sec + "秒");
                }
            }

            @Override
            public void onFinish() {
                // When time runs out locally the screen switches to cancelled without a server
                // call.
                setCancelState();
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh has already shown the layout's spinner, so only the fetch is needed
        // here.
        getRegistryData();
    }

    /**
     * 刷新挂号详情
     */
    public void getRegistryData() {
        // Both the stored USERID and the order number pass through Des3.encode before the request.
        String userId = DataUtil.getConfig(context,"USERID");
        String encUserId = Des3.encode(userId);
        String encOrderNo = Des3.encode(registryBean.orderNo);
        netApiClient.getPayRegistryDetail(encUserId,encOrderNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<HospitalRegistryBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<HospitalRegistryBean>> baseResponseBean) {
                        // A null or empty list leaves the current bean and screen as they are.
                        // Otherwise the first element replaces registryBean and the whole screen,
                        // countdown included, is redrawn.
                        if (baseResponseBean.data != null && baseResponseBean.data.size() > 0) {
                            registryBean = baseResponseBean.data.get(0);
                            initData();
                            setCountDown(registryBean.leftTime);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The spinner is cleared on both the completion and the error paths.
                        refreshComplete();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }
                });
    }

    private void refreshComplete() {
        // setRefreshing(false) is queued with post on the layout, so it runs after work already
        // queued for that view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by the handlers, including those declared by payOrder and
        // cancelDialog, becomes a generic failure toast.
        try {
            if (v.getId() == R.id.btn_pay) {
                payOrder();
            } else if (v.getId() == R.id.btn_cancel) {
                cancelDialog();
            } else if (v.getId() == R.id.btn_refund) {
                refundDialog();
            }
        } catch (Exception e) {
            ViewUtils.showShortFlexibleToast("操作失败，请稍后尝试...");
        }
    }

    /**
     * 支付订单
     */
    private void payOrder() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("BTK", 2);
        // PaymentActivity is started by class name through BaseUtils.jumpActivity, with orderId
        // taken from orderNo and billNo from regNo. This screen refreshes afterwards only through
        // the PaySuccessEvent subscription.
        intent.putExtra("orderId",registryBean.orderNo);
        intent.putExtra("regMoney",registryBean.regMoney);
        intent.putExtra("billNo",registryBean.regNo);
        BaseUtils.jumpActivity(context, intent, "com.alroto.outsourcehospital.module_bill.PaymentActivity");

    }

    /**
     * 取消弹框
     */
    private void cancelDialog() throws Exception {
        // The left button has no listener; only the right, confirm, button sends the cancel
        // request.
        CommentDialog commentDialog = new CommentDialog.Builder()
                .setTitle(getString(R.string.system_hint))
                .setMessage(getString(R.string.yes_or_no_unregister))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads registryBean when tapped, so the lockId comes from the most
                        // recently fetched record.
                        postUnRegister(registryBean);
                    }
                })
                .create();
        commentDialog.show(getFragmentManager(),"cancelDialog");
    }

    private void postUnRegister(HospitalRegistryBean bean) {
        // The dialog is kept in loadingDialog so onComplete, OnError or onDestroy can close it.
        loadingDialog = ProgressDialog.show(context, null, "正在取消...");
        String userId = DataUtil.getConfig(context, "USERID");
        // Cancelling sends the USERID and the bean's lockId without Des3.encode, unlike
        // getRegistryData.
        netApiClient.postUnlockRegister(userId,bean.lockId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        ViewUtils.showShortFlexibleToast(getResources().getString(R.string.un_register));

                        // After success this screen refetches its own record, and
                        // RefreshRegistryListEvent is posted on RxBus for its subscribers.
                        swipeRefreshLayout.setRefreshing(true);
                        getRegistryData();
                        RxBus.get().post(new RefreshRegistryListEvent());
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
     * 退款弹框
     */
    private void refundDialog() {
        CommentDialog commentDialog = new CommentDialog.Builder()
                .setTitle(getString(R.string.system_hint))
                .setMessage(getString(R.string.yes_or_no_refund))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refund(registryBean);
                    }
                })
                .create();
        commentDialog.show(getFragmentManager(),"refundDialog");
    }

    /**
     * 申请退款
     */
    private void refund(HospitalRegistryBean bean) {

        loadingDialog = ProgressDialog.show(context, null, "正在申请退款...");
        String userId = DataUtil.getConfig(context,"USERID");
        // The refund request identifies the booking by registerId, not lockId or orderNo, and
        // likewise sends the USERID without encoding.
        netApiClient.postCancelRegister(userId, bean.registerId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        ViewUtils.showShortFlexibleToast("申请退款成功！");

                        // The same refresh sequence as after cancelling: refetch this record, then
                        // notify RxBus subscribers.
                        swipeRefreshLayout.setRefreshing(true);
                        getRegistryData();
                        RxBus.get().post(new RefreshRegistryListEvent());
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
     * Nulls the field after dismissing, so a later call, such as the one in onDestroy, does
     * nothing.
     */
    private void dismissLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching this activity's views after
        // destruction; any open spinner is closed before the base class's onDestroy runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        dismissLoadDialog();
        super.onDestroy();
    }
}
