/*
 * Shows one patient's name, ID number and phone from the MedicalCard passed in as extra "card",
 * and lets the user change its card number or delete the patient. initView reads the card and
 * quits the screen when it is missing, then wires the back, delete and save buttons. Save checks
 * the length, skips the request when the number is unchanged, and otherwise calls editMedicalCard
 * with action "upd". Delete first asks for confirmation, then calls deleteMedicalCard with action
 * "del". Both requests show a ProgressDialog held in mLoadingDialog, which is dismissed on error,
 * on completion or in onDestroy, and the screen closes on completion.
 */
package com.alroto.outsourcehospital.module_medicalcard.bjgat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑就诊卡
 *
 */
public class BJGATEditMedicalCardActivity extends NBaseNetActivity implements View.OnClickListener {

    TextView tv_title_center;
    Button iv_tools_right;
    TextView tv_name;
    TextView tv_idNo;
    TextView tv_phoneNo;
    EditText et_cardNo;

    /**
     * Trimmed text from the card number field, refreshed on each save attempt.
     */
    String newCardNo = "";

    /**
     * Card being edited; its visitorId identifies the patient in both the edit and delete
     * requests.
     */
    MedicalCard medicalCard;

    protected NetApiMedicalCard netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
    /**
     * One dialog slot shared by delete and save; dismissLoadDialog clears it so a later request
     * can reuse it.
     */
    private ProgressDialog mLoadingDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bjgat_edit_card;
    }

    @Override
    public void findViewById(final Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        iv_tools_right = findViewById(R.id.iv_tools_right);
        tv_name = findViewById(R.id.tv_name);
        tv_idNo = findViewById(R.id.tv_idNo);
        tv_phoneNo = findViewById(R.id.tv_phoneNo);
        et_cardNo = findViewById(R.id.et_cardNo);
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        tv_title_center.setText("编辑就诊人");
        iv_tools_right.setText("保存");
        iv_tools_right.setVisibility(View.VISIBLE);

        // A bad or missing extra leaves medicalCard null, which the next check handles.
        try {
            medicalCard = (MedicalCard) getIntent().getSerializableExtra("card");
        } catch (Exception e) {

        }
        // The return is needed because finish() does not stop the rest of this method, which would
        // otherwise dereference the null card.
        if (medicalCard == null) {
            ViewUtils.showShortFlexibleToast("初始化数据失败，请重试...");
            finish();
            return;
        }

        tv_name.setText(medicalCard.cardName);
        tv_idNo.setText(medicalCard.idnum);
        tv_phoneNo.setText(medicalCard.mobilePhone);

        // An empty card number only prompts the user; otherwise the field is prefilled and the
        // cursor placed at its end.
        if (TextUtils.isEmpty(medicalCard.cardNo)) {
            ViewUtils.showLongFlexibleToast("请输入就诊卡号");
        } else {
            et_cardNo.setText(medicalCard.cardNo);
            et_cardNo.setSelection(medicalCard.cardNo.length());
        }
        // Listeners are attached only after the card is known to be present.
        setListener();
    }

    public void setListener() {
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        iv_tools_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_delete) {
            // Only the right-hand confirm button triggers deleteCard; the cancel button has no
            // listener and just closes the dialog.
            CommentDialog commentDialog = new CommentDialog.Builder()
                    .setTitle(context.getString(R.string.system_hint))
                    .setMessage("是否确认删除就诊人")
                    .setLeftListener(context.getString(R.string.cancel), null)
                    .setRightListener(context.getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCard();
                        }
                    }).create();
            commentDialog.show(getFragmentManager(), "medicalAcedDialog");
        } else if (v.getId() == R.id.iv_tools_right) {
            saveCardNo();
        }
    }

    private void deleteCard() {
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_delete));
        // The user id is read from the stored config under key "USERID" and sent together with the
        // patient's visitorId.
        String userId = DataUtil.getConfig(context, "USERID");
        netApiClient.deleteMedicalCard(userId, medicalCard.visitorId, "del")
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    // On failure only the dialog is closed; the screen stays open so the user can
                    // retry.
                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean bean) {
                        ViewUtils.showShortFlexibleToast("删除成功");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    // Completion closes the dialog and then the screen, returning to the list,
                    // which reloads in its onResume.
                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        finish();
                    }
                });
    }

    private void saveCardNo() {
        newCardNo = et_cardNo.getText().toString().trim();
        // The trimmed length must be 6 to 32 characters; for example "12345" (5) is rejected and
        // "123456" is accepted.
        if (newCardNo.length()<6||newCardNo.length()>32) {
            ViewUtils.showShortFlexibleToast(getString(R.string.correct_medical_card));
        } else {
            // A non-empty, unchanged number reports success without sending a request, and the
            // screen stays open.
            if (!TextUtils.isEmpty(medicalCard.cardNo) && newCardNo.equals(medicalCard.cardNo)) {
                ViewUtils.showShortFlexibleToast("修改成功");
            } else {
                mLoadingDialog = ProgressDialog.show(context, null, "正在修改...");
                // 修改就诊卡
                String userId = DataUtil.getConfig(context, "USERID");
                // Sends the new number with action "upd"; as with delete, the screen closes only
                // when the request completes.
                netApiClient.editMedicalCard(userId, medicalCard.visitorId, newCardNo, "upd")
                        .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObserverNoBodyHandleError() {
                            @Override
                            public void OnError(Throwable e) {
                                dismissLoadDialog();
                            }

                            @Override
                            public void onNext(BaseResponseBean bean) {
                                ViewUtils.showShortFlexibleToast("修改成功");
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                addSubscription(d);
                            }

                            @Override
                            public void onComplete() {
                                dismissLoadDialog();
                                finish();
                            }
                        });
            }

        }
    }

    /**
     * The dialog is dismissed before the activity is destroyed so it does not outlive its window
     * if the user leaves mid-request.
     */
    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * The null check and reset mean any call after the first does nothing.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
