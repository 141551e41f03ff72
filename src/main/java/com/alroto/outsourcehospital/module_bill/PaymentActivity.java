/*
 * Lets the user pay one bill or registration order with Alipay or WeChat Pay. The order id and the
 * amount shown come from the launching Intent, and the radio group sets playmode, which decides
 * which payment branch the pay button starts. Both branches first fetch signed payment parameters
 * from the server, registered through addSubscription, while a shared progress dialog is shown.
 * The Alipay branch then runs the blocking SDK call on a worker thread and reads the result status
 * on the main thread. A successful Alipay payment posts a PaySuccessEvent on RxBus, and this
 * screen (and any other subscriber) closes when it receives that event.
 */
package com.alroto.outsourcehospital.module_bill;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_pay.IPUtils;
import com.alroto.outsourcehospital.module_pay.NetApiPayInfo;
import com.alroto.outsourcehospital.module_pay.WXPayBean;
import com.alroto.outsourcehospital.module_pay.alipay.AliPayBean;
import com.alroto.outsourcehospital.module_pay.alipay.AuthResult;
import com.alroto.outsourcehospital.module_pay.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PaymentActivity extends NBaseNetActivity implements View.OnClickListener {

    Button iv_tools_left;
    TextView tv_title_center;
    TextView tvBillNumber;
    TextView tvBillMoney;
    RadioGroup rgPlayMode; //0-支付宝 1-微信
    Button btnImmediatelyPay;

    /**
     * Selected payment channel, 0 for Alipay and 1 for WeChat, matching the radio group; it starts
     * at 0 and changes only in the radio group listener, so pressing pay without touching the
     * group takes the Alipay path.
     */
    int playmode = 0;

    /**
     * Source of the Alipay prepay info; WeChat parameters come from payInfoClient below.
     */
    protected NetApiBill netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);
    protected NetApiPayInfo payInfoClient = ClientGeneratorFactory.createService(NetApiPayInfo.class);

    /**
     * Progress dialog shared by both payment flows; dismissLoadDialog sets it to null, so a second
     * dismiss from onDestroy or another callback does nothing.
     */
    private ProgressDialog mLoadingDialog;

    private BillItem bill;

    /**
     * Filled in findViewById from the extras and sent by onClick to whichever prepay request is
     * chosen.
     */
    private String orderId = "";

    private int billType = 1;  // 1-账单 2-挂号单


    // 微信支付
    private IWXAPI mWXAPI;

    // 支付宝支付相关
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Values for Message.what that runAlipay's worker uses to tell the main-thread consumer which
     * result map Message.obj holds.
     */
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        iv_tools_left = findViewById(R.id.iv_tools_left);
        iv_tools_left.setOnClickListener(this);
        tv_title_center = findViewById(R.id.tv_title_center);
        tvBillNumber = findViewById(R.id.tvBillNumber);
        tvBillMoney = findViewById(R.id.tvBillMoney);
        rgPlayMode = findViewById(R.id.rgPlayMode);
        btnImmediatelyPay = findViewById(R.id.btnImmediatelyPay);
        btnImmediatelyPay.setOnClickListener(this);
        // With BTK 2 the id, number and amount are read from separate string extras, and the
        // BillItem extra is not used. For any other BTK value (1 when it is missing), a BillItem
        // extra is required, because bill is dereferenced directly.
        // SingleSelectPayBillListActivity passes only a BillItem, so it takes the else branch.
        bill = (BillItem) getIntent().getSerializableExtra("BillItem");
        billType = getIntent().getIntExtra("BTK", 1);
        if (billType == 2) {
            orderId = getIntent().getStringExtra("orderId");
            tvBillNumber.setText(getIntent().getStringExtra("billNo"));
            tvBillMoney.setText(getIntent().getStringExtra("regMoney"));
        } else {
            orderId = bill.orderId;
            tvBillNumber.setText(bill.mBillsNo);
            tvBillMoney.setText(bill.mCharge);
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("账单支付");

        // Maps the checked radio button id to playmode; any other id leaves the previous mode
        // unchanged.
        rgPlayMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId == R.id.rbAlipay) {
                    playmode = 0;
                } else if(checkedId == R.id.rbWeChat) {
                    playmode = 1;
                }
            }
        });

        initCallBackPaySuccess();
    }


    /**
     * Finishes on every PaySuccessEvent, including the one runAlipay posts from this same screen,
     * so a successful Alipay payment closes the page.
     */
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
                        finish();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnImmediatelyPay) {
            if(playmode == 0) {
                getAliPrepayInfo(orderId);
            } else if(playmode == 1) {
                getWXPayInfo(orderId);
            }
        } else if (id == R.id.iv_tools_left) {
            finish();
        }
    }


    /**
     * Shows the dialog before the request. On success the dialog stays up while the Alipay SDK
     * runs, and runAlipay's consumers dismiss it; the OnError path here dismisses it and shows a
     * toast.
     */
    private void getAliPrepayInfo(String orderId) {

        mLoadingDialog = ProgressDialog.show(context, null, "正在支付...");

        // The order id is passed through Des3.encode for this endpoint, while getWXPayInfo sends
        // it unchanged.
        netApiClient.getAliPrepayInfo(Des3.encode(orderId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<AliPayBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                        ViewUtils.showShortFlexibleToast("获取支付信息失败!");
                    }

                    @Override
                    public void onNext(BaseResponseBean<AliPayBean> aliresult) {
                        // The sign field of the response is used as the complete order string for
                        // PayTask.payV2.
                        runAlipay(aliresult.data.sign);
                    }

                });
    }

    private void getWXPayInfo(String orderId) {

        mLoadingDialog = ProgressDialog.show(context, null, "正在支付...");
        // The client IP is sent with the WeChat request, and a null result is replaced by an empty
        // string.
        String ip = IPUtils.getIPAddress(this);
        if(ip == null) {
            ip = "";
        }
        payInfoClient.getWXPayInfo(orderId, ip)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<WXPayBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean<WXPayBean> wxPayBean) {
                        // Copies each server field into the WeChat PayReq one by one; packageValue
                        // is taken from packageInfo.
                        PayReq payReq = new PayReq();
                        payReq.appId = wxPayBean.data.appid;
                        payReq.partnerId = wxPayBean.data.partnerid;
                        payReq.prepayId = wxPayBean.data.prepayid;
                        payReq.nonceStr = wxPayBean.data.noncestr;
                        payReq.timeStamp = wxPayBean.data.timestamp;
                        payReq.sign = wxPayBean.data.sign;
                        payReq.packageValue = wxPayBean.data.packageInfo;

                        // The API object is created and registered only once, with the appid from
                        // the first response, and later payments on this screen reuse it.
                        if (mWXAPI == null) {

                            mWXAPI = WXAPIFactory.createWXAPI(PaymentActivity.this, wxPayBean.data.appid);
                            mWXAPI.registerApp(wxPayBean.data.appid);
                        }
                        // A missing WeChat app or a rejected sendReq shows a toast; in every case
                        // the dialog is closed once the request has been handed off.
                        if (!mWXAPI.isWXAppInstalled()) {
                            ViewUtils.showShortFlexibleToast("没有安装微信");
                        } else if (!mWXAPI.sendReq(payReq)) {
                            ViewUtils.showShortFlexibleToast("获取支付信息失败!");
                        }

                        dismissLoadDialog();
                    }

                });
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 支付宝
     */
    private void runAlipay(final String orderInfo) {
        // Observable.just("") only starts the chain. map runs the blocking payV2 call on a new
        // thread and wraps the result map in a Message tagged SDK_PAY_FLAG, and the consumer
        // handles it on the main thread. The returned Disposable goes to addSubscription.
        addSubscription(Observable.just("")
                .map(new Function<String, Message>() {
                    @Override
                    public Message apply(String s) throws Exception {
                        PayTask alipay = new PayTask(PaymentActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        return msg;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(Message message) throws Exception {
                        dismissLoadDialog();
                        // Only a result status of "9000" posts PaySuccessEvent. For example,
                        // "6001" shows the cancel toast and any other status shows the failure
                        // toast, and the screen stays open in both cases.
                        switch (message.what) {
                            case SDK_PAY_FLAG: {
                                PayResult payResult = new PayResult((Map<String, String>) message.obj);
                                payResult.getResult();
                                String resultStatus = payResult.getResultStatus();
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    ViewUtils.showShortFlexibleToast("支付成功");
                                    RxBus.get().post(new PaySuccessEvent());
                                } else {
                                    if (TextUtils.equals(resultStatus, "6001")) {
                                        ViewUtils.showShortFlexibleToast("用户取消");
                                    } else {
                                        // 其他值判断为支付失败
                                        ViewUtils.showShortFlexibleToast("支付失败");
                                    }
                                }
                                break;
                            }
                            // Reads the map as an authorization result, which needs both status
                            // "9000" and result code "200"; runAlipay only ever builds
                            // SDK_PAY_FLAG messages.
                            case SDK_AUTH_FLAG: {
                                AuthResult authResult = new AuthResult((Map<String, String>) message.obj, true);
                                String resultStatus = authResult.getResultStatus();

                                // 判断resultStatus 为“9000”且result_code
                                // 为“200”则代表授权成功
                                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                                    Toast.makeText(PaymentActivity.this.context,
                                            "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                            .show();

                                } else {
                                    // 其他状态值则为授权失败
                                    Toast.makeText(PaymentActivity.this.context,
                                            "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                                }
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An exception thrown from payV2 or from the consumer ends up here, which
                    // closes the dialog and reports the payment as failed.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dismissLoadDialog();
                        ViewUtils.showShortFlexibleToast("支付失败");
                    }
                }));
    }
}
