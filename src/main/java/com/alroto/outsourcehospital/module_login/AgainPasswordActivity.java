/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password typed twice. getSmsCode and postData validate input locally, show a
 * progress dialog held in mLoadingDialog, and call netApiClient. Work runs on a new thread and
 * callbacks arrive on the main thread, and each subscription is registered through
 * addSubscription. A TextWatcher shared by all four inputs enables the submit button only when
 * every field has text. A successful reset closes the activity.
 */
package com.alroto.outsourcehospital.module_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

/*-
 * 类描述: 找回密码界面
 */

public class AgainPasswordActivity extends NBaseNetActivity implements View.OnClickListener {

    EditText mPhoneEdit;
    EditText mPwdEdit;
    EditText mRePwdEdit;
    EditText mCodeEdit;
    Button mRegisterBtn;
    Button mGetCodeBtn;
    TextView mTextPassword;
    TextView mTextPasswordAgain;

    TextView tv_title_center;
    private ProgressDialog mLoadingDialog;
    private boolean isRegister = true;
    /**
     * Countdown length in seconds; getSmsCode multiplies it by 1000 to get 61000 ms, with 1000 ms
     * ticks.
     */
    public static final int CHECKCODE_TIMEOUT = 61;
    /**
     * Created when the activity is constructed, so it is ready before any click handler runs.
     */
    protected NetApiLoginRegister netApiClient = ClientGeneratorFactory.createService(NetApiLoginRegister.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_againpass;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        mRegisterBtn = (Button) findViewById(R.id.btn_register);
        mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
        mRePwdEdit = (EditText) findViewById(R.id.et_repassword);
        mPhoneEdit = (EditText) findViewById(R.id.et_userphone);
        mPwdEdit = (EditText) findViewById(R.id.et_password);
        mCodeEdit = (EditText) findViewById(R.id.et_checkcode);
        mTextPasswordAgain = (TextView) findViewById(R.id.tv_password_again);
        mTextPassword = (TextView) findViewById(R.id.tv_password);
        tv_title_center=(TextView)findViewById(R.id.tv_title_center) ;

    }

    /**
     * Called from initView, after the views exist. The same watcher goes on all four inputs, so
     * any edit rechecks the whole form.
     */
    public void setListener() {
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mCodeEdit.addTextChangedListener(mTextWatcher);
        mPwdEdit.addTextChangedListener(mTextWatcher);
        mRePwdEdit.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.reset_password);
        // The layout's main button is relabeled as submit and the password labels as new and
        // confirm, giving the screen its reset wording.
        mRegisterBtn.setText(R.string.submit);

        mTextPassword.setText(R.string.new_password);
        mTextPasswordAgain.setText(R.string.affirm_new_password);
        SpannableString spannableString = new SpannableString(getString(R.string.register_phone_number));

        mPhoneEdit.setHint(spannableString);
        setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_getcode) {
            getSmsCode();
        } else if (v.getId() == R.id.btn_register) {
            postData();
        }
    }

    void getSmsCode() {
        final String phone = mPhoneEdit.getText().toString().trim();
        // Checked on the trimmed text, so surrounding spaces do not fail validation.
        if (!BaseUtils.isMobile(phone)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            return;
        }

        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.send_code));
        // Disabled before the request to block repeat taps; here only the error path re-enables
        // it.
        mGetCodeBtn.setEnabled(false);

        netApiClient.getSMSCode(phone, "3").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean responseBean) {
                        ViewUtils.showShortFlexibleToast(responseBean.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Failure drops the dialog and re-enables the button, so the user can
                        // retry at once without a countdown.
                        dismissDialog();
                        mGetCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        // The countdown starts only after the request completes; the button has
                        // been disabled since the request began.
                        BaseUtils.getTimer(mGetCodeBtn, CHECKCODE_TIMEOUT * 1000L, 1000L).start();
                    }
                });
    }

    void postData() {
        final String phone = mPhoneEdit.getText().toString().trim();
        if (!BaseUtils.isMobile(phone)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            return;
        }

        // Checks run in order: phone, code, password, confirmation. The first failure shows its
        // toast and stops, so only one message appears per tap.
        String code = mCodeEdit.getText().toString().trim();
        if (code.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.Authentication_no_null));
            return;
        }

        String password = mPwdEdit.getText().toString().trim();
        if (password.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.psd_null));
            return;
        } else {
            // Bounds are inclusive after trimming: 6 to 16 characters pass, while 5 or 17 are
            // rejected.
            if (password.length() < 6 || password.length() > 16) {
                ViewUtils.showShortFlexibleToast(getString(R.string.password_length));
                return;
            }
        }

        // Both sides are trimmed, so 'abc123' and 'abc123 ' count as matching.
        if (!password.equals(mRePwdEdit.getText().toString().trim())) {
            ViewUtils.showShortFlexibleToast(getString(R.string.reg_psd_inconformity));
            return;
        }

        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_again_password));

        netApiClient.resetPassword(phone, code, password).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean responseBean) {
                        ViewUtils.showShortFlexibleToast(responseBean.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On failure the form stays open with its input kept for another try.
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        // The screen closes only after the server call completes.
                        finish();
                    }
                });
    }

    /**
     * Uses untrimmed lengths, while postData trims. For example, a password of three spaces
     * enables submit, then postData trims it to empty and shows the empty-password toast.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches apply the same check: submit is enabled only when all four fields are
            // non-empty.
            if (isRegister) {
                if (mPhoneEdit.getText().toString().length() > 0

                        && mCodeEdit.getText().toString().length() > 0
                        && mPwdEdit.getText().toString().length() > 0
                        && mRePwdEdit.getText().toString().length() > 0) {
                    mRegisterBtn.setEnabled(true);
                } else {
                    mRegisterBtn.setEnabled(false);
                }
            } else {
                if (mPhoneEdit.getText().toString().length() > 0
                        && mCodeEdit.getText().toString().length() > 0
                        && mPwdEdit.getText().toString().length() > 0
                        && mRePwdEdit.getText().toString().length() > 0) {
                    mRegisterBtn.setEnabled(true);
                } else {
                    mRegisterBtn.setEnabled(false);
                }
            }


        }
    };

    /**
     * Clearing the field lets the next request create a fresh dialog and makes a second call do
     * nothing.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a focused view, the keyboard is hidden and the result of hideSoftInputFromWindow is
        // returned, so the base touch handling is skipped. Without focus, the event goes to super.
        if (getCurrentFocus() != null) {
            //有软盘的关闭
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean flag = manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return flag;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
