/*
 * A form for adding a patient from a name and an 18-character ID number. mTextWatcher enables the
 * bind button only while the name is non-blank and the trimmed ID is exactly 18 characters long.
 * On tap, checkInput validates again and stores the values in userName and idNumber, which
 * bindMedicalCard then reads. The birth date and gender are derived from the ID number through
 * IDCardUtil. A completed request closes the screen.
 */
package com.alroto.outsourcehospital.module_medicalcard.mhkzxyy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.appbase.IDCardUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能：添加就诊人的界面
 */
public class MHkAddMedicalCardActivity extends NBaseNetActivity implements View.OnClickListener {

    private TextView tv_title_center;
    private Button iv_tools_left;
    private ProgressDialog mLoadingDialog;
    private EditText et_username;
    private EditText et_ID_number;
    private Button btn_bind;

    /**
     * These fields are written only by checkInput, so they hold valid values only after it has
     * returned true.
     */
    private String userName = "";
    private String idNumber = "";
    protected NetApiMedicalCard netApiClient;

    public MHkAddMedicalCardActivity() {
        netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mhk_add_medicalcard;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        et_username = (EditText) findViewById(R.id.et_username);
        et_ID_number = (EditText) findViewById(R.id.et_ID_number);
        btn_bind = (Button) findViewById(R.id.btn_bind);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.add_medical);
        iv_tools_left.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        et_username.addTextChangedListener(mTextWatcher);
        et_ID_number.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_bind) {
            bindMedicalCard();
        }
    }

    private void bindMedicalCard() {
        // checkInput must run first because it fills userName and idNumber. If it returns false,
        // no dialog is shown and no request is sent.
        if (!checkInput()) {
            return;
        }
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.bind_medical));
        String userId = DataUtil.getConfig(context, "USERID");
        String birthByIdCard = IDCardUtil.getBirthByIdCard(idNumber);
        String genderByIdCard = IDCardUtil.getGenderByIdCard(idNumber);
        // The "01" argument is sent as a fixed value for every request.
        netApiClient.addMedicalCard(userId, userName, "01", idNumber, genderByIdCard, birthByIdCard)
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

                    // On error, only the dialog is closed, so the form stays open with its input
                    // and the user can retry.
                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    // finish() returns to the list screen, whose onResume reloads the cards.
                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        finish();
                    }
                });
    }

    /**
     * Both fields share this watcher, and each change rechecks both fields. For example, name "Li"
     * with a 17-character ID keeps the button disabled, and typing an 18th character enables it.
     * Only the length is checked here; the full ID check happens in checkInput.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable s) {
            if (et_username.getText().toString().trim().length() > 0
                    && et_ID_number.getText().toString().trim().length() == 18) {
                btn_bind.setEnabled(true);
            } else {
                btn_bind.setEnabled(false);
            }
        }
    };

    private boolean checkInput() {
        userName = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.medical_person_null));
            return false;
        }
        // The ID is uppercased before validation, so a lowercase letter such as x is checked and
        // sent in upper case.
        idNumber = et_ID_number.getText().toString().trim().toUpperCase();
        if (!IDCardUtil.validateIDNum(idNumber)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.number_id));
            return false;
        }

        return true;
    }
    /**
     * Setting the field to null makes repeat calls do nothing, since both terminal callbacks call
     * this method.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
