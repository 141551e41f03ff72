/*
 * Confirmation screen for booking one doctor schedule slot. initView reads the doctor and
 * department bean and the chosen slot from intent extras, fills five label rows and the time text;
 * it uses views bound in findViewById, so that hook must run first. Tapping the name field fetches
 * the user's cards and opens a wheel picker that stores the chosen index in cardPosition. The
 * commit button calls pushRegisterToHIS, which needs a chosen card, picks one of three requests by
 * app name, and on success posts HospitalRegistrySuccessEvent and opens MainActivity.
 * mLoadingDialog is shared by both requests and onDestroy.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.event.HospitalRegistrySuccessEvent;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.ScheduDateBean;
import com.alroto.outsourcehospital.module_hospitalregistry.dialog.WheelDialog;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RegistryActivity extends NBaseNetActivity {

    TextView tv_title_center;
    TextView mNameText; //就诊人
    TextView mTimeText;
    Button mCommitBtn;
    private ListView listView;
    public ProgressDialog mLoadingDialog;
    private ScheduDateBean data;
    private ScheduDateBean.ScheduDate.ScheduDetail scheduDetail;
    /**
     * Ids of the five included rows; index i selects both the row and the matching case in
     * setTextData, and the array length bounds the loop in initView.
     */
    private int[] Items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
    private PopupWindow popupWindow;
    private int position;
    /**
     * -1 means no card is chosen; otherwise it is an index into mCardList set by the wheel picker.
     */
    private int cardPosition = -1;
    private ArrayList<ScheduDateBean.ScheduDate.ScheduDetail> mSchDetlList = new ArrayList<>();
    private String dutytime = "";
    private String dutyTimeCode;
    private String regPro = "";
    private List<MedicalCard> mCardList = new ArrayList<>();
    private List list = new ArrayList<>();
    private String reserId;
    private String cardNo;
    /**
     * Built when the field is initialized, so it is ready before any lifecycle hook runs.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_registry;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        mNameText = (TextView) findViewById(R.id.tv_name);
        mTimeText = (TextView) findViewById(R.id.tv_time);
        mCommitBtn = (Button) findViewById(R.id.btn_commit);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in mLoadingDialog so OnError or onComplete can close it.
                mLoadingDialog = ProgressDialog.show(context, null, getResources().getString(R.string.get_member));
                Observable<BaseResponseBean<List<MedicalCard>>> observable;
                // The GUANGANTANG app reads the visitor list by GET with the user id passed
                // through Des3.encode; every other app posts the plain user id to the card list
                // endpoint.
                if (BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())) {
                    observable = netApiClient.bjgatGetMedicalCard(Des3.encode(DataUtil.getUserID(context)));
                } else {
                    observable = netApiClient.getMedicalCard(DataUtil.getUserID(context));
                }
                // The request runs on a new thread and callbacks come back on the main thread, so
                // onNext can touch views and open dialogs.
                observable.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObserverHandleError<List<MedicalCard>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addSubscription(d);
                            }

                            @Override
                            public void OnError(Throwable e) {
                                dismissLoadDialog();
                            }

                            @Override
                            public void onNext(BaseResponseBean<List<MedicalCard>> baseResponseBean) {
                                // The list is replaced and the selection cleared because an old
                                // index may not fit the new list: with cardPosition 2 and a new
                                // list of one card, get(2) would throw in pushRegisterToHIS.
                                mCardList.clear();
                                mCardList.addAll(baseResponseBean.data);
                                cardPosition = -1;
                                mNameText.setText("");
                                // onNext comes before onComplete, so the picker opens while the
                                // loading dialog is still showing, and onComplete then closes it.
                                chooseCard();
                            }

                            @Override
                            public void onComplete() {
                                dismissLoadDialog();
                            }
                        });
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("确认预约");
        // Both extras must be present: scheduDetail is read right away in the loop below, and data
        // is read by cases 1 to 3 of setTextData.
        data = (ScheduDateBean) getIntent().getSerializableExtra("data");
        scheduDetail = (ScheduDateBean.ScheduDate.ScheduDetail) getIntent().getSerializableExtra("scheduDetail");
        position = getIntent().getIntExtra("position", 0);

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Every row gets the same fee argument, but only case 4 uses it.
        for (int i = 0; i < Items.length; i++) {
            setTextData(i, scheduDetail.regMoney);
        }

        // With startTime "08:00" and endTime "11:30" this shows the schedule date, two spaces,
        // then "08:00 ~ 11:30".
        mTimeText.setText(scheduDetail.scheduleDate + "  " + scheduDetail.startTime + " ~ "
                + scheduDetail.endTime);
    }

    /**
     * The parameter position hides the field of the same name; it indexes Items and chooses the
     * label and value for that row.
     */
    private void setTextData(int position, String regFee) {
        View view = findViewById(Items[position]);
        TextView title = (TextView) view.findViewById(R.id.tv_key);
        TextView value = (TextView) view.findViewById(R.id.tv_value);

        switch (position) {
            case 0:
                title.setText(getResources().getString(R.string.visit_hospital));
                // The hospital row shows the full_name string resource, not a value from the
                // intent.
                value.setText(context.getResources().getString(R.string.full_name));
                break;
            case 1:
                title.setText(getResources().getString(R.string.visit_department));
                value.setText(data.deptName.trim());
                break;
            case 2:
                title.setText(getResources().getString(R.string.visit_doctor));
                value.setText(data.docName.trim());
                break;
            case 3:
                title.setText(getResources().getString(R.string.doctor_title));
                // isEmpty covers both null and "", and either shows "未知".
                if (TextUtils.isEmpty(data.title)) {
                    value.setText("未知");
                } else {
                    value.setText(data.title.trim());
                }
                break;
            case 4:
                title.setText(getResources().getString(R.string.expenses));
                // A fee of "10" is shown as "10元".
                value.setText(regFee + "元");
                break;

        }
    }

    /**
     * With no cards it offers to go to the card list screen; otherwise it shows the cards in a
     * wheel picker.
     */
    private void chooseCard() {
        if (mCardList.size() <= 0) {
            new CommentDialog.Builder().setTitle("系统提示")
                    .setMessage(getResources().getString(R.string.need_bind_card))
                    .setLeftListener("以后再说", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining only closes the loading dialog, if one is still open.
                            dismissLoadDialog();
                        }
                    }).setRightListener("立即前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the card list screen by class name through BaseUtils.
                    BaseUtils.jumpActivity(context, intent,
                            "com.alroto.outsourcehospital.module_medicalcard.MedicalCardListActivity");
                }
            }).create().show(getFragmentManager(), "VersionUpdateDialog");

        } else {
            final ArrayList<String> list = new ArrayList<>();
            for (MedicalCard item : mCardList) {
                // Labels are built in mCardList order, so the wheel index maps straight back to
                // the same card.
                list.add(item.cardName + " " + item.cardNo);
            }

            final WheelDialog wheelDialog = new WheelDialog();
            wheelDialog.setData(list);
            wheelDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel index becomes cardPosition and is used as an index into mCardList.
                    cardPosition = wheelDialog.getPosition();
                    mNameText.setText(mCardList.get(cardPosition).cardName);
                    wheelDialog.dismiss();
                }
            });
            wheelDialog.show(getFragmentManager(), "WheelDialog");
        }

    }

    void pushRegisterToHIS() {

        // cardPosition is tested first, so get(-1) is never reached when no card is chosen.
        if (cardPosition == -1 || mCardList == null || mCardList.get(cardPosition) == null) {
            ViewUtils.showShortFlexibleToast(getResources().getString(R.string.r_select_member));
        } else {
            Observable<BaseResponseBean> observable;
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.register_ing));
            cardNo = mCardList.get(cardPosition).cardNo;
            // The user id comes from the USERID config key, not from DataUtil.getUserID as in the
            // card fetch.
            String userId = DataUtil.getConfig(context, "USERID");

            // POCKET sends the full form with idType "01", isPay "0", an empty regType, and doctor
            // and department taken from data.
            if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
                observable = netApiClient.postRegister(
                        "01", // 证件类型
                        cardNo, // 就诊卡号
                        mCardList.get(cardPosition).idnum, // 身份证号
                        scheduDetail.scheduleId, // 排班id
                        "0",// ispay
                        scheduDetail.regMoney,// 挂号费用
                        "",
                        scheduDetail.timeRange,
                        userId,
                        data.hisDocId,
                        data.docName,
                        data.hisDeptId,
                        data.deptName,
                        scheduDetail.scheduleDate);
            } else if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {
                // GDSZYY locks a number with the slot, doctor and department fields instead of
                // posting a registration.
                observable = netApiClient.postLockRegister(cardNo, scheduDetail.scheduleId, scheduDetail.regMoney,
                        scheduDetail.timeRange, scheduDetail.scheduleDate, data.hisDeptId,
                        data.deptName, data.hisDocId, data.docName, userId);
            } else {
                observable = netApiClient.postRegister(
                        "01", // 证件类型
                        cardNo, // 就诊卡号
                        mCardList.get(cardPosition).idnum, // 身份证号
                        scheduDetail.scheduleId, // 排班id
                        "0",// ispay
                        scheduDetail.regMoney,// 挂号费用
                        "",
                        scheduDetail.timeRange,
                        userId);
            }
            // Same threading as the card fetch; the callbacks below update the UI.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverNoBodyHandleError() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addSubscription(d);
                        }
                        @Override
                        public void OnError(Throwable e) {
                            dismissLoadDialog();
                        }
                        @Override
                        public void onNext(BaseResponseBean baseResponseBean) {
                            ViewUtils.showShortFlexibleToast(getResources().getString(R.string.success_register));
                            RxBus.get().post(new HospitalRegistrySuccessEvent());
                            BaseUtils.jumpActivity(context,new Intent(), "com.alroto.outsourcehospital.MainActivity");
                        }

                        @Override
                        public void onComplete() {
                            dismissLoadDialog();
                        }
                    });
        }

    }

    private void commit() {
        pushRegisterToHIS();
    }

    @Override
    protected void onDestroy() {
        // Closes any open loading dialog before the activity goes away, so none stays on its
        // window.
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * The null check and reset let this run any number of times: from OnError, onComplete, the
     * decline button and onDestroy.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
