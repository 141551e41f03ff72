/*
 * Collects a patient name, ID number, card number and phone, then binds or adds a medical card
 * through the medical-card API. Before binding, it checks the typed SMS code against the code the
 * server returned. BaseEnvironment's app name decides the layout, the hidden rows, the card hint
 * and which request is sent. checkInput copies trimmed field text into shared members that
 * getSMSCode's check and addCard rely on, and onClick always runs it first. The loading dialog is
 * cleared on completion, on error and in onDestroy.
 */
package com.alroto.outsourcehospital.module_medicalcard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.IDCardUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.bean.SMSCodeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/*
    添加就诊卡
 */
public class AddMedicalCardActivity extends NBaseNetActivity implements View.OnClickListener {

    private Button iv_tools_left;
    private TextView tv_title_center;
    private EditText et_ID_number, et_card, et_phone, et_username;
    private ProgressDialog mLoadingDialog;
    private Button btn_bind;
    Button btn_getCode;
    EditText et_checkcode;
    protected NetApiMedicalCard netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
    /**
     * Holds the code returned by the last SMS request. It is null until one succeeds, and while
     * null every bind attempt fails the code check.
     */
    private String smsCodeStr;
    /**
     * This field and the three after it are filled by checkInput from trimmed field text and read
     * by addCard; they start empty.
     */
    private String userName = "";
    private String cardId = "";
    private String cardPhone = "";
    private String numberId = "";

    @Override
    public int getLayoutId() {
        // One app name selects an alternate layout; both layouts are cast against the same view
        // ids looked up in findViewById.
        if(BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())){
            return R.layout.activity_bjgat_add_medicalcard;
        }else{
            return R.layout.activity_add_medicalcard;
        }
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        et_username = (EditText) findViewById(R.id.et_username);
        et_ID_number = (EditText) findViewById(R.id.et_ID_number);
        et_card = (EditText) findViewById(R.id.et_card);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        et_checkcode = (EditText) findViewById(R.id.et_checkcode);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        LinearLayout layout = (LinearLayout) findViewById(R.id.Medical_Noid);
        String appName = BaseEnvironment.Companion.reflectAppName();
        // For two app names the ID-number row and its divider are hidden. The ID field is still
        // read by checkInput and sent by addCard, so its value is then whatever the hidden field
        // holds, normally empty.
        if (BaseEnvironment.Companion.getPOCKET().equals(appName)||BaseEnvironment.Companion.getPNHQYY().equals(appName)) {
            layout.setVisibility(View.GONE);
            findViewById(R.id.idcard_line).setVisibility(View.GONE);
        }
        if(BaseEnvironment.Companion.getGUANGANTANG().equals(appName)){
            et_card.setHint("请输入就诊卡（非必填）");
        }else{
            et_card.setHint("请输入就诊卡");
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.add_medical);
        setListener();
    }

    private void setListener() {
        iv_tools_left.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still showing before the activity is torn down mid-request.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_getCode) {
            // Both buttons validate first. Passing false skips the SMS comparison, so a code can
            // be requested before one is typed; passing true adds it.
            if (checkInput(false)) getSMSCode();
        } else if (v.getId() == R.id.btn_bind) {
            if (checkInput(true)) addCard();
        }
    }

    private void getSMSCode() {
        String md5PhoneStr = et_phone.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1, such as "13800000000"; checkInput has already
        // applied the same pattern on this path.
        if (!md5PhoneStr.matches("^[1][0-9]{10}$")) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            return;
        }
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.send_code));//显示加载dialog
        btn_getCode.setEnabled(false);
        // Requests a code for the phone with the fixed second argument "4".
        netApiClient.getSMSCode(md5PhoneStr, "4")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<SMSCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<SMSCodeBean> object) {
                        ViewUtils.showShortFlexibleToast(object.getResultMessage());
                        // Keeps the returned code for the local comparison in checkInput; each new
                        // request overwrites it.
                        smsCodeStr = object.data.smsCode;
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                        btn_getCode.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        // Starts a 61000 ms countdown with 1000 ms ticks while the button stays
                        // disabled.
                        BaseUtils.getTimer(btn_getCode, 61000L, 1000L).start();
                    }
                });
    }

    /**
     * Picks the request by app name. Three names call bindMedicalCard, and one other calls
     * addMedicalCard with a birth date and gender derived from the ID number. For any other name
     * nothing is sent and no dialog appears.
     */
    private void addCard() {
        String appName = BaseEnvironment.Companion.reflectAppName();
        if (BaseEnvironment.Companion.getGDSZYY().equals(appName)
                || BaseEnvironment.Companion.getPOCKET().equals(appName)
                || BaseEnvironment.Companion.getPNHQYY().equals(appName)) {
            // The user id comes from stored config under "USERID"; the other arguments are the
            // members checkInput just filled.
            String userId = DataUtil.getConfig(context, "USERID");
            mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.bind_medical));//显示加载dialog
            netApiClient.bindMedicalCard(userId, cardId, userName, numberId, cardPhone)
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
                            dismissLoadDialog();
                        }

                        @Override
                        public void onComplete() {
                            dismissLoadDialog();
                            finish();
                        }
                    });
        }else if(BaseEnvironment.Companion.getGUANGANTANG().equals(appName)){
            String userIdSS = DataUtil.getConfig(context,"USERID");
            // Birth date and gender are derived from numberId with IDCardUtil and sent along with
            // the entered data and the fixed "01" third argument.
            String birthday = IDCardUtil.getBirthByIdCard(numberId);//通过身份证算出出生年月
            String sex = IDCardUtil.getGenderByIdCard(numberId);//通过身份证算出性别
            mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.bind_medical));//显示加载dialog
            netApiClient.addMedicalCard(userIdSS,
                    userName,"01",
                    numberId,cardId,
                    sex,
                    cardPhone,birthday)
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
                            dismissLoadDialog();
                        }

                        @Override
                        public void onComplete() {
                            dismissLoadDialog();
                            finish();
                        }
                    });
        }
    }

    /**
     * Copies the trimmed fields into members, then checks them in order: a non-empty name, then
     * the card number, then an 11-digit phone starting with 1. When isCommit is true it also
     * checks that the typed code equals smsCodeStr. The first failure shows a toast and returns
     * false.
     */
    private boolean checkInput(boolean isCommit) {
        userName = et_username.getText().toString().trim();
        cardId = et_card.getText().toString().trim();
        cardPhone = et_phone.getText().toString().trim();
        numberId = et_ID_number.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.medical_person_null));
            return false;
        }

        // For one app the card number is optional: empty passes, but a non-empty number must still
        // be 6–32 characters. For example, 5 characters fails and 6 passes.
        boolean cardOptional = BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName());
        if (TextUtils.isEmpty(cardId) && !cardOptional) {
            ViewUtils.showShortFlexibleToast(getString(R.string.medical_null));
            return false;
        } else if (!TextUtils.isEmpty(cardId) && (cardId.length() < 6 || cardId.length() > 32)) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_medical_card));
            return false;
        }

        if (!cardPhone.matches("^[1][0-9]{10}$")) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number));
            return false;
        }

        // Compares against the code stored from the server response; if no code has been received,
        // smsCodeStr is empty or null and the check fails.
        if (isCommit && (TextUtils.isEmpty(smsCodeStr) || !smsCodeStr.equals(et_checkcode.getText().toString().trim()))) {
            ViewUtils.showShortFlexibleToast(getString(R.string.smscode_error));
            return false;
        }
        return true;
    }

    /**
     * Same keyboard handling as registration: a touch with a focused view hides the keyboard and
     * returns the hide result instead of running default handling.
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
