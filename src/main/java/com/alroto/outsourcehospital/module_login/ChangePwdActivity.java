/*
 * Lets a signed-in user change their password. A single TextWatcher on all three fields enables
 * the save button only while each field holds text. Tapping save runs changePwd, which trims and
 * checks the inputs and then sends the stored USERID with the new and old passwords through
 * NetApiLoginRegister.changePassword. The request runs on a new thread and its callbacks run on
 * the main thread. mLoadingDialog is shown before sending and cleared on error, on completion or
 * in onDestroy; completion also closes the screen.
 */
package com.alroto.outsourcehospital.module_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: 修改密码
 */
public class ChangePwdActivity extends NBaseNetActivity implements View.OnClickListener {
    EditText et_oldpassword;
    EditText et_password;
    EditText et_repassword;
    Button btn_save;
    TextView tv_title_center;
    /**
     * Set just before the request is sent; dismissLoadDialog resets it to null, so its three
     * callers never dismiss the same dialog twice.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        btn_save = (Button) findViewById(R.id.btn_save);
        et_repassword = (EditText) findViewById(R.id.et_repassword);
        et_password = (EditText) findViewById(R.id.et_password);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
    }

    /**
     * Created when the activity object is constructed, before any lifecycle callback runs.
     */
    protected NetApiLoginRegister netApiClient = ClientGeneratorFactory.createService(NetApiLoginRegister.class);

    public void setListener() {
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        et_oldpassword.addTextChangedListener(mTextWatcher);
        et_password.addTextChangedListener(mTextWatcher);
        et_repassword.addTextChangedListener(mTextWatcher);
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
            // Uses the raw length, so spaces alone enable the button; changePwd trims and rejects
            // such input later.
            if (et_oldpassword.getText().toString().length() > 0 && et_password.getText().toString().length() > 0 &&
                    et_repassword.getText().toString().length() > 0) {
                btn_save.setEnabled(true);
            } else {
                btn_save.setEnabled(false);
            }
        }
    };

    /**
     * Relies on the views found in findViewById, so that must have run first.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.change_password);
        btn_save.setOnClickListener(this);
        setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            changePwd();
        }
    }

    /**
     * Stops at the first failed check with a toast, in this order: empty old password, empty new
     * password, bad length, new equal to old, mismatched confirmation.
     */
    void changePwd() {
        String oldPwd = et_oldpassword.getText().toString().trim();
        if (oldPwd.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.old_psd_null));
            return;
        }
        String newPwd = et_password.getText().toString().trim();
        if (newPwd.isEmpty()) {
            ViewUtils.showShortFlexibleToast(getString(R.string.new_psd_null));
            return;
        }
        // Length is measured after trimming: "  abc12  " becomes "abc12", 5 characters, and is
        // rejected, while 6 and 16 characters both pass.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            ViewUtils.showShortFlexibleToast(getString(R.string.password_length));
            return;
        }
        if (oldPwd.equals(newPwd)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.new_old_psd_no_equal));
            return;
        }
        String confirmPwd = et_repassword.getText().toString().trim();
        // The confirmation is also trimmed, so "abc123 " still matches a new password of "abc123".
        if (!newPwd.equals(confirmPwd)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.new_psd_inconformity));
            return;
        }
        // Reads the id that LoginActivity saved under USERID after a successful login.
        String userId = DataUtil.getConfig(context,"USERID");
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_modification));
        // newPwd goes before oldPwd, matching the parameter order of changePassword.
        netApiClient.changePassword(userId, newPwd, oldPwd)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean value) {
                        ViewUtils.showShortFlexibleToast(value.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Only the dialog is dismissed here, so the screen stays open and the user
                        // can edit and retry.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity if the
        // screen closes mid-request.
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
     * 点击空白区域，隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, such as taps on empty
        // space. While a view has focus, this returns the keyboard-hide result instead of calling
        // super.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
