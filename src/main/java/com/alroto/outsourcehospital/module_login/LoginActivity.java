package com.alroto.outsourcehospital.module_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.event.LoginStateEvent;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.NetUtils;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_login.bean.LoginUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 登录、注册、忘记密码
 */
public class LoginActivity extends NBaseNetActivity implements View.OnClickListener {


    private String TAG = "LoginActivity";
    Button iv_tools_left;
    TextView tvCopyright;
    TextView tv_title_center;
    Button btn_login;
    Button tv_title1;
    Button tv_title2;
    EditText et_userphone;
    EditText et_password;
    /**
     * mPassword and mPhoneNum are written by checkInput and read by login; onNext also reads
     * mPhoneNum for the login event.
     */
    private String mPassword;
    private String mPhoneNum;
    private ProgressDialog loadingDialog;
    protected NetApiLoginRegister netApiClient = ClientGeneratorFactory.createService(NetApiLoginRegister.class);


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_title1 = (Button) findViewById(R.id.tv_title1);
        tv_title2 = (Button) findViewById(R.id.tv_title2);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        et_password = (EditText) findViewById(R.id.et_password);
        tvCopyright= (TextView) findViewById(R.id.textView3);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(getString(R.string.user_login));
        setListener();
    }

    public void setListener() {
        btn_login.setOnClickListener(this);
        iv_tools_left.setOnClickListener(this);
        tv_title1.setOnClickListener(this);
        tv_title2.setOnClickListener(this);
        tvCopyright.setOnClickListener(this);

        et_userphone.addTextChangedListener(mTextWatcher);
        et_password.addTextChangedListener(mTextWatcher);
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Raw lengths are used, so spaces alone enable the button; checkInput trims and
            // rejects such input.
            if (et_password.getText().toString().length() > 0 && et_userphone.getText().toString().length() > 0) {
                btn_login.setEnabled(true);
            } else {
                btn_login.setEnabled(false);
            }
        }
    };

    /**
     * Hides the keyboard first. It returns false after a toast on the first empty field, and true
     * only when both trimmed values are non-empty.
     */
    private boolean checkInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_userphone.getWindowToken(), 0);
        mPhoneNum = et_userphone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNum)) {
            // When the reflected app name equals BaseEnvironment's POCKET value, the prompt asks
            // for a user name or phone number; other apps get the phone-number string resource.
            if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
                ViewUtils.showShortFlexibleToast("请输入用户名/手机号码");
            } else {
                ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            }
            return false;
        }
        mPassword = et_password.getText().toString().trim();
        if (mPassword.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.psd_null));
            return false;
        }
        return true;
    }

    /**
     * 登录
     */
    public void login() {
        if(!checkInput()){
            return;
        }
        // The dialog is kept in loadingDialog so that dismissDialog can close it from either
        // callback.
        loadingDialog = ProgressDialog.show(context, null, getString(R.string.being_login));
        // The same fixed value is sent as both phoneOsType and userType.
        String deviceNumber = "A";
        netApiClient.login(mPhoneNum, mPassword, deviceNumber, deviceNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<LoginUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<LoginUserInfo> value) {
                        // value.data is dereferenced for each field.
                        DataUtil.setConfig(applicationContext, "USERTOKEN", value.data.accessToken);
                        // The plain token goes to DataUtil and the Des3-encoded form goes to
                        // NetUtils.
                        NetUtils.setDes3UserToken(Des3.encode(value.data.accessToken));
                        DataUtil.setConfig(applicationContext, "USERID", value.data.userId);
                        DataUtil.setConfig(applicationContext, "USERPHONE", value.data.phone);
                        DataUtil.setConfig(applicationContext, "USERNAME", value.data.userName);
                        DataUtil.setConfig(applicationContext, "head_iv", value.data.portait);
                        // Carries the phone text the user typed, not the phone number returned by
                        // the server.
                        RxBus.get().post(new LoginStateEvent(true, mPhoneNum));
                        ViewUtils.showShortFlexibleToast(value.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Only the dialog is closed on error, so the user stays on the form to
                        // retry.
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // The screen closes only on completion, after onNext has stored the
                        // session.
                        dismissDialog();
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {//登录
            login();
        } else if (v.getId() == R.id.iv_tools_left) {//返回
            goBack();
        } else if (v.getId() == R.id.tv_title1) {//忘记密码
            forgetPassword();
        } else if (v.getId() == R.id.tv_title2) {//注册
            register();
        } else if (v.getId() == R.id.textView3) {
            beginCollectClick();
        }
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    void goBack() {
        finish();
    }

    public void forgetPassword() {
        startActivity(new Intent(context, AgainPasswordActivity.class));
    }

    public void register() {
        startActivity(new Intent(context, RegisterActivity.class));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed. While a view has focus, this returns the
        // keyboard-hide result instead of calling super.
        if (getCurrentFocus() != null) {
            //点击空白区域隐藏键盘.
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private long mLastClickTime;
    private int mSecretNumber = 0;
    /**
     * Maximum gap in milliseconds between taps that still counts as part of the same run.
     */
    private static final long MIN_CLICK_INTERVAL = 600;

    /**
     * mLastClickTime starts at 0, so the first tap sees a large gap and resets the count. Each
     * later tap within 600 ms of the previous one adds one, so the 11th tap of an unbroken run
     * reaches 10 and opens the dialog. Further taps in that run push the count past 10 without
     * reopening it.
     */
    private void beginCollectClick() {
        // uptimeMillis does not move when the wall clock is changed, so clock adjustments cannot
        // fake or break a run.
        long currentTimeMillis = SystemClock.uptimeMillis();
        long intervalTime = currentTimeMillis - mLastClickTime;
        mLastClickTime = currentTimeMillis;
        // 判断是否是10连击
        if (intervalTime < MIN_CLICK_INTERVAL) {
            mSecretNumber++;
            if (10 == mSecretNumber)
                // 点击 10 次
                changeAppEnvironment();
        } else {
            mSecretNumber = 0;
        }
    }

    /**
     * Shows a confirm dialog that names the current environment. Cancel does nothing; confirm
     * saves the inverted flag.
     */
    public void changeAppEnvironment() {
        // Declared final so the confirm listener can read it and store its inverse.
        final boolean isTestEnvironment = DataUtil.getIsTestEnvironment(this);
        String message = isTestEnvironment ? "当前为测试环境，是否切换正式环境?" : "当前为正式环境，是否切换测试环境?";
        CommentDialog.Builder builder = new CommentDialog.Builder();
        builder.setHide(false).setTitle("切换环境").setMessage(message)
                .setLeftListener("取消", null)
                .setRightListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataUtil.setIsTestEnvironment(LoginActivity.this, !isTestEnvironment);
                        // Ends the app's own process right after the inverted flag is saved.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create()
                .show(getFragmentManager(), "changeAppEnvironment");
    }
}
