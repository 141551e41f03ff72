/*
 * Collects a username, phone number, SMS code and password, checks them locally, and sends a
 * registration request through the login/register network API. initView sets the title and wires
 * listeners on the views bound in findViewById, so it needs those views bound first. One shared
 * TextWatcher enables the register button only while all five fields are non-empty, and postData
 * repeats stricter checks before sending. Both network calls subscribe on a new thread, deliver on
 * the main thread, hand their Disposable to the base activity, and share one progress dialog field
 * that dismissDialog clears. A completed registration closes the activity.
 */
package com.alroto.outsourcehospital.module_login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.BaseUtils;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/*
    用户注册
 */
public class RegisterActivity extends NBaseNetActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds for the get-code button; getSmsCode multiplies it by 1000 to
     * pass 61000 ms to BaseUtils.getTimer, ticking every 1000 ms.
     */
    public static final int CHECKCODE_TIMEOUT = 61;
    Button iv_tools_left;
    TextView Text_Sign;
    TextView tv_title_center;
    /**
     * Service proxy created once per activity instance when its fields are initialized; getSmsCode
     * and postData both call through it.
     */
    protected NetApiLoginRegister netApiClient = ClientGeneratorFactory.createService(NetApiLoginRegister.class);
    CheckBox mAgreeChb;
    Button mRegisterBtn;
    Button mGetCodeBtn;
    EditText mRePwdEdit;
    EditText mPwdEdit;
    EditText mCodeEdit;
    EditText mPhoneEdit;
    EditText Edit_User;
    TextView mTextPasswordAgain;
    TextView mTextPassword;
    /**
     * The progress dialog currently shown, if any. Each request assigns it before starting, and
     * dismissDialog sets it back to null so a later dismiss does nothing.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        Text_Sign = (TextView) findViewById(R.id.Text_Sign);
        mAgreeChb = (CheckBox) findViewById(R.id.checkbox_agree);
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
        mRePwdEdit = (EditText) findViewById(R.id.et_repassword);
        mPwdEdit = (EditText) findViewById(R.id.et_password);
        mCodeEdit = (EditText) findViewById(R.id.et_checkcode);
        mPhoneEdit = (EditText) findViewById(R.id.et_userphone);
        Edit_User = (EditText) findViewById(R.id.ed_user);
        mTextPasswordAgain = (TextView) findViewById(R.id.tv_password_again);
        mTextPassword = (TextView) findViewById(R.id.tv_password);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        // The terms link label is the app's full name string followed by a fixed suffix; onClick
        // opens the terms screen when it is tapped.
        Text_Sign.setText(context.getString(R.string.full_name) + "服务条款");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.user_registered);
        setListener();
    }

    /**
     * Makes this activity the click handler for the link, back, get-code and register views. It
     * also attaches the same watcher to all five inputs, so any edit re-evaluates the register
     * button.
     */
    public void setListener() {
        Text_Sign.setOnClickListener(this);
        iv_tools_left.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        Edit_User.addTextChangedListener(mTextWatcher);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mCodeEdit.addTextChangedListener(mTextWatcher);
        mPwdEdit.addTextChangedListener(mTextWatcher);
        mRePwdEdit.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Text_Sign) {
            aboutUs();
        } else if (v.getId() == R.id.iv_tools_left) {
            goBack();
        } else if (v.getId() == R.id.btn_getcode) {
            getSmsCode();
        } else if (v.getId() == R.id.btn_register) {
            postData();
        }
    }


    /**
     * Trims the phone text and checks it with BaseUtils.isMobile; an invalid number only shows a
     * toast. Otherwise it shows a dialog, disables the button and requests a code with the fixed
     * second argument "1".
     */
    void getSmsCode() {
        String md5PhoneStr = mPhoneEdit.getText().toString().trim();
        boolean isMobile = BaseUtils.isMobile(md5PhoneStr);
        if (isMobile) {
            mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.send_code));//显示加载dialog
            // Disabled before the request so repeated taps cannot send duplicate requests; on this
            // path only OnError enables it again.
            mGetCodeBtn.setEnabled(false);
            netApiClient.getSMSCode(md5PhoneStr, "1")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverNoBodyHandleError() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Handing the Disposable to the base activity lets it manage this
                            // subscription together with the activity.
                            addSubscription(d);
                        }

                        @Override
                        public void onNext(BaseResponseBean object) {
                            // Shows the server's result message for each response without
                            // inspecting any status.
                            ViewUtils.showShortFlexibleToast(object.getResultMessage());
                        }

                        @Override
                        public void OnError(Throwable e) {
                            dismissDialog();
                            mGetCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onComplete() {
                            dismissDialog();
                            // The button stays disabled on success. The timer receives the button,
                            // 61 × 1000 = 61000 ms in total, and 1000 ms ticks.
                            BaseUtils.getTimer(mGetCodeBtn, CHECKCODE_TIMEOUT * 1000L, 1000L).start();
                        }
                    });
        } else {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: non-empty
     * username, mobile-format phone, non-empty code, a 6–16 character password, a matching
     * confirmation, and the terms box checked.
     */
    void postData() {
        //用户名
        String userName = Edit_User.getText().toString().trim();
        if (userName.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.user_no_null));
            return;
        }
        //手机号码
        String phoneNumber = mPhoneEdit.getText().toString().trim();
        if (!BaseUtils.isMobile(phoneNumber)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            return;
        }
        //验证码
        String authCode = mCodeEdit.getText().toString().trim();
        if (authCode.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.Authentication_no_null));
            return;
        }
        //密码
        String password = mPwdEdit.getText().toString().trim();
        // Both bounds are inclusive and length is measured after trimming. For example, "abc12" (5
        // characters) is rejected, while "abc123" passes.
        if (password.length() < 6 || password.length() > 16) {
            ViewUtils.showShortFlexibleToast("请输入6-16位密码");
            return;
        }
        //再次输入的密码
        String repassword = mRePwdEdit.getText().toString().trim();

        //确认密码与原密码是否一致
        if (!password.equals(repassword)) {
            // The confirmation is compared only after the password passed its length check, so a
            // mismatch toast always refers to a password of valid length.
            ViewUtils.showShortFlexibleToast(getString(R.string.reg_psd_inconformity));
            return;
        }

        // Agreement to the terms is checked last, after every text field has passed.
        if (!mAgreeChb.isChecked()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.agree_clause));
            return;
        }
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_register));//显示加载dialog
        // Sends the four validated values plus two fixed "A" arguments.
        netApiClient.register(userName, phoneNumber, authCode, password, "A", "A")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean object) {
                        ViewUtils.showShortFlexibleToast(object.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On error only the dialog closes; the activity stays open so the user can
                        // edit the fields and submit again.
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        // The activity closes only after the stream completes, not on onNext.
                        finish();
                    }
                });
    }

    public void aboutUs() {
        Intent intent = new Intent(context, TermsOfServiceActivity.class);
        startActivity(intent);
    }


    //后退
    void goBack() {
        finish();
    }

    /**
     * The null check lets both OnError and onComplete call this without dismissing the same dialog
     * twice; clearing the field records that no dialog is shown.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /*输入监听*/
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Tests raw untrimmed length, so fields holding only spaces still enable the button;
            // postData's trimmed checks reject them afterwards.
            if (Edit_User.getText().toString().length() > 0 &&
                    mPhoneEdit.getText().toString().length() > 0 &&
                    mCodeEdit.getText().toString().length() > 0 &&
                    mPwdEdit.getText().toString().length() > 0 &&
                    mRePwdEdit.getText().toString().length() > 0) {
                mRegisterBtn.setEnabled(true);
            } else {
                mRegisterBtn.setEnabled(false);
            }
        }
    };

    /**
     * When a view has focus, a touch reaching the activity hides the soft keyboard and returns the
     * result of hideSoftInputFromWindow as the consumed flag. Default handling runs only when
     * nothing has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
