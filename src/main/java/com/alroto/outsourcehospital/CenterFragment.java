/*
 * Shows the account page: the signed-in user's name, phone and avatar, plus entries that open
 * other screens, check for a new version or sign out. Login state comes from the token stored
 * through DataUtil, and each handler that tests it reads it again first. onResume redraws the
 * header from stored config and, when a token exists, fetches the profile, writes it back to
 * config and redraws again. Each network call subscribes on a new thread, delivers on the main
 * thread and hands its Disposable to addSubscription. Sign-out waits for the server, then clears
 * the stored fields one second later and posts a LoginStateEvent on RxBus.
 */
package com.alroto.outsourcehospital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.appbase.event.LoginStateEvent;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.BillActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.HospitalRegistryActivity;
import com.alroto.outsourcehospital.module_login.ChangePwdActivity;
import com.alroto.outsourcehospital.module_login.LoginActivity;
import com.alroto.outsourcehospital.module_login.TermsOfServiceActivity;
import com.alroto.outsourcehospital.module_medicalcard.MedicalCardListActivity;
import com.alroto.outsourcehospital.module_report.main.ReportActivity;
import com.alroto.outsourcehospital.module_userinfo.FeedbackActivity;
import com.alroto.outsourcehospital.module_userinfo.NetApiCenter;
import com.alroto.outsourcehospital.module_userinfo.SettingUserInfoActivity;
import com.alroto.outsourcehospital.module_userinfo.bean.UpdateInfo;
import com.alroto.outsourcehospital.module_userinfo.bean.UserInfo;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CenterFragment extends NBaseNetFragment implements View.OnClickListener {

    /**
     * Created in the constructor from ClientGeneratorFactory, so the API client exists before any
     * view callback or click handler uses it.
     */
    protected NetApiCenter netApiClient;

    ImageView head_iv;
    TextView version_name, user_profile, modify_pwd, name_tv,
            ph_tv, suggestion, not_log_in_tv, medicalCard, tvTermsOfService;

    Button btn_exit;
    LinearLayout message, ll_upgrade;
    /**
     * Cached token. Each method that tests it reloads it from DataUtil just before the test, so a
     * sign-in or sign-out on another screen is picked up.
     */
    private String mToken;
    /**
     * mCheckUpgradeDialog covers the version check; mLoadingDialog covers sign-out and is released
     * only through dismissDialog.
     */
    private ProgressDialog mCheckUpgradeDialog, mLoadingDialog;
    RelativeLayout rl_report, rl_bill, rl_hospitalRegister;

    public CenterFragment() {
        netApiClient = (NetApiCenter) ClientGeneratorFactory.createService(NetApiCenter.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_center;
    }

    /**
     * Binds every widget field from rootView. initView, onResume and the click handlers use these
     * fields without null checks, so they depend on this having run first.
     */
    @Override
    public void findViewById(Bundle savedInstanceState) {
        version_name = (TextView) rootView.findViewById(R.id.version_name);
        name_tv = (TextView) rootView.findViewById(R.id.name_tv);
        ph_tv = (TextView) rootView.findViewById(R.id.ph_tv);
        not_log_in_tv = (TextView) rootView.findViewById(R.id.not_log_in_tv);
        head_iv = (ImageView) rootView.findViewById(R.id.head_iv);
        btn_exit = (Button) rootView.findViewById(R.id.btn_exit);
        tvTermsOfService = (TextView) rootView.findViewById(R.id.tvTermsOfService);
        suggestion = (TextView) rootView.findViewById(R.id.suggestion);
        user_profile = (TextView) rootView.findViewById(R.id.user_profile);
        medicalCard = (TextView) rootView.findViewById(R.id.medicalCard);
        modify_pwd = (TextView) rootView.findViewById(R.id.modify_pwd);
        message = (LinearLayout) rootView.findViewById(R.id.message);
        ll_upgrade = (LinearLayout) rootView.findViewById(R.id.ll_upgrade);
        rl_report = (RelativeLayout) rootView.findViewById(R.id.rl_report);
        rl_bill = (RelativeLayout) rootView.findViewById(R.id.rl_bill);
        rl_hospitalRegister = (RelativeLayout) rootView.findViewById(R.id.rl_hospitalRegister);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mToken = DataUtil.getToken(context);
        // Prefixes the installed version, so version 1.2.3 shows as "V 1.2.3".
        version_name.setText("V " + BaseUtils.getVersion(context));
        initListener();
    }

    private void initListener() {
        tvTermsOfService.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        user_profile.setOnClickListener(this);
        medicalCard.setOnClickListener(this);
        modify_pwd.setOnClickListener(this);
        message.setOnClickListener(this);
        ll_upgrade.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        rl_bill.setOnClickListener(this);
        rl_hospitalRegister.setOnClickListener(this);

    }

    /**
     * Dispatches by view id. The last three branches record an analytics event before the login
     * gate, so the event is logged even when the user is sent to sign in instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTermsOfService) {
            aboutUs();
        } else if (v.getId() == R.id.suggestion) {
            feedback();
        } else if (v.getId() == R.id.user_profile) {
            userInfo();
        } else if (v.getId() == R.id.medicalCard) {
            changeMedicalCard();
        } else if (v.getId() == R.id.modify_pwd) {
            changePwdActivity();
        } else if (v.getId() == R.id.message) {
            login();
        } else if (v.getId() == R.id.ll_upgrade) {
            upgrade();
        } else if (v.getId() == R.id.btn_exit) {
            logout();
        } else if (v.getId() == R.id.rl_hospitalRegister) {//我的挂号
            TCAgent.onEvent(context, "我的挂号");
            if (loginCheck())
                startActivity(new Intent(context, HospitalRegistryActivity.class));
        } else if (v.getId() == R.id.rl_bill) {//我的账单
            TCAgent.onEvent(context, "我的账单");
            if (loginCheck())
                startActivity(new Intent(context, BillActivity.class));
        } else if (v.getId() == R.id.rl_report) {//我的报告
            TCAgent.onEvent(context, "我的报告");
            if (loginCheck())
                startActivity(new Intent(context, ReportActivity.class));
        }
    }

    /**
     * Returns false and opens LoginActivity with a toast when no token is stored; the callers
     * start their screen only when it returns true.
     */
    private boolean loginCheck() {
        if (TextUtils.isEmpty(DataUtil.getToken(context))) {
            startActivity(new Intent(context, LoginActivity.class));
            ViewUtils.showShortFlexibleToast("请先登录");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume because sign-in and sign-out can happen in other activities
        // while this fragment is paused.
        mToken = DataUtil.getToken(context);
        // Signed-out layout: name, phone and exit button hidden, the not-logged-in prompt shown.
        if (TextUtils.isEmpty(mToken)) {
            name_tv.setVisibility(View.GONE);
            ph_tv.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            not_log_in_tv.setVisibility(View.VISIBLE);
        } else {
            name_tv.setText(DataUtil.getConfig(context, "USERNAME"));
            String phone = DataUtil.getConfig(context, "USERPHONE");
            ph_tv.setText(phone);
            btn_exit.setVisibility(View.VISIBLE);
            name_tv.setVisibility(View.VISIBLE);
            // Hides the phone row when no phone is stored, so an empty line is not shown under the
            // name.
            if (TextUtils.isEmpty(phone)) {
                ph_tv.setVisibility(View.GONE);
            } else {
                ph_tv.setVisibility(View.VISIBLE);
            }
            not_log_in_tv.setVisibility(View.GONE);
            // Starts a server refresh. The stored values set above stay on screen until onNext
            // stores new ones and redraws.
            getUserInfo();
        }
        // Runs in both states. With no stored username the name label shows the phone and the
        // avatar falls back to the default icon; after sign-out every key is blank, so this path
        // is taken. Otherwise the avatar URL is the resource base URL joined with the stored path.
        String username = DataUtil.getConfig(context, "USERNAME");
        if (TextUtils.isEmpty(username)) {
            String phone = DataUtil.getConfig(context, "USERPHONE");
            name_tv.setText(phone);
            head_iv.setImageResource(R.drawable.person_icon_face);
        } else {
            name_tv.setText(username);
            HospitalApplication.imageLoader.displayImage(BaseEnvironment.Companion.reflectResUrl() + DataUtil.getConfig(context, "head_iv"), head_iv, ViewUtils.mOptions);
        }
    }

    /**
     * Sends the stored user id through Des3.encode. On success the returned fields are saved to
     * config and updateUserInfo redraws from there. onError is empty, so a failed request leaves
     * the stored values on screen.
     */
    public void getUserInfo() {
        String userID = DataUtil.getUserID(context);
        netApiClient.getUserInfo(Des3.encode(userID))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean<UserInfo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<UserInfo> bStr) {
                        // Checks the token again because sign-out can complete while this request
                        // is still in flight; without the check the returned profile would be
                        // written back into the just-cleared config.
                        mToken = DataUtil.getToken(context);
                        if (TextUtils.isEmpty(mToken)) {
                            return;
                        }
                        DataUtil.setConfig(context, "USERID", bStr.data.userId);
                        DataUtil.setConfig(context, "USERPHONE", bStr.data.phone);
                        DataUtil.setConfig(context, "USERNAME", bStr.data.userName);
                        DataUtil.setConfig(context, "head_iv", bStr.data.portait);
                        // Redraws from config rather than from bStr, so the screen shows exactly
                        // what was stored.
                        updateUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void updateUserInfo() {
        String nickName = DataUtil.getConfig(context, "USERNAME");
        String phone = DataUtil.getConfig(context, "USERPHONE");

        // When the nickname is empty the phone moves into the name label and the phone row is
        // hidden, so the number does not appear twice.
        if (TextUtils.isEmpty(nickName)) {
            ph_tv.setVisibility(View.GONE);
            name_tv.setText(DataUtil.getConfig(context, "USERPHONE"));
        } else {
            name_tv.setText(nickName);
            ph_tv.setText(phone);
        }

        String headIcon = DataUtil.getConfig(context, "head_iv");
        // Same URL rule as onResume: resource base URL followed by the stored relative path.
        HospitalApplication.imageLoader.displayImage(BaseEnvironment.Companion.reflectResUrl() + headIcon, head_iv, ViewUtils.mOptions);
    }

    /**
     * 使用条款
     */
    public void aboutUs() {
        Intent intent = new Intent(context, TermsOfServiceActivity.class);
        startActivity(intent);
    }

    /**
     * 意见反馈
     */
    public void feedback() {
        // Event is logged before the login gate, which repeats the loginCheck logic inline.
        TCAgent.onEvent(context, "意见反馈");
        if (TextUtils.isEmpty(DataUtil.getToken(context))) {
            startActivity(new Intent(context, LoginActivity.class));
            ViewUtils.showShortFlexibleToast("请先登录");
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 用户详细信息
     */
    public void userInfo() {
        // Reloads the token so a sign-out done elsewhere sends the user to log in instead of into
        // the profile editor.
        mToken = DataUtil.getToken(context);
        if (TextUtils.isEmpty(mToken)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            ViewUtils.showShortFlexibleToast("请先登录");
            return;
        }
        Intent intent = new Intent(context, SettingUserInfoActivity.class);
        startActivity(intent);
    }

    //就诊卡管理
    public void changeMedicalCard() {
        // Event is logged before the login gate, as in the other tracked entries.
        TCAgent.onEvent(context, "就诊卡管理");
        mToken = DataUtil.getToken(context);
        if (TextUtils.isEmpty(mToken)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            ViewUtils.showShortFlexibleToast("请先登录");
            return;
        }
        Intent intent = new Intent(context, MedicalCardListActivity.class);
        startActivity(intent);
    }

    /**
     * 检测更新
     */
    public void upgrade() {
        // Non-cancelable, so the page stays blocked until the check answers. onNext and OnError
        // are the two callbacks that dismiss it.
        mCheckUpgradeDialog = new ProgressDialog(context);
        mCheckUpgradeDialog.setCancelable(false);
        mCheckUpgradeDialog.setMessage("正在检查更新...");
        mCheckUpgradeDialog.show();
        // Sends a fixed client tag together with the installed version string.
        netApiClient.checkUp("az_user", BaseUtils.getVersion(context))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<UpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<UpdateInfo> bStr) {
                        mCheckUpgradeDialog.dismiss();
                        // isNeedUpdate chooses between the update dialog and the already-latest
                        // toast.
                        if (isNeedUpdate(bStr.data)) {
                            showUpdateDialog(bStr.data);
                        } else {
                            ViewUtils.showShortFlexibleToast("当前已是最新版本");
                        }
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On failure the dialog is dismissed with no message, so the user gets no
                        // update prompt.
                        mCheckUpgradeDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 修改密码
     */
    public void changePwdActivity() {
        mToken = DataUtil.getToken(context);
        if (TextUtils.isEmpty(mToken)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            ViewUtils.showShortFlexibleToast("请先登录");
            return;
        }
        Intent intent = new Intent(context, ChangePwdActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the login screen only when signed out; when a token exists, tapping this item does
     * nothing.
     */
    public void login() {
        mToken = DataUtil.getToken(context);
        if (TextUtils.isEmpty(mToken)) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void logout() {
        // Asks for confirmation first. The left button is registered with no listener, and only
        // the right button sends the sign-out request.
        new CommentDialog.Builder()
                .setTitle(context.getString(R.string.system_hint))
                .setMessage(context.getString(R.string.exit_login))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches send the same exitLogin request and run the same cleanup.
                        // The only difference is the event posted: the branch taken when the app
                        // name matches getGDSZYY passes an extra empty string.
                        if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {
                            netApiClient.exitLogin(DataUtil.getUserID(context))
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ObserverNoBodyHandleError() {

                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addSubscription(d);
                                        }

                                        @Override
                                        public void OnError(Throwable e) {
                                            // A failed request only dismisses the loading dialog
                                            // if one exists; stored login data is untouched, so
                                            // the user stays signed in.
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // The progress dialog appears only after the server
                                            // confirms. The handler clears the data 1000 ms later
                                            // and then dismisses it.
                                            mLoadingDialog = ProgressDialog.show(context, null, context.getString(R.string.being_exit_login));
                                            //延时1秒后清除登录信息并更新界面
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //将存储的登录信息清空
                                                    DataUtil.setConfig(context, "USERTOKEN", "");
                                                    // Every stored user field is blanked, so later reads
                                                    // of the username and avatar path find nothing and
                                                    // the default icon is used.
                                                    DataUtil.setConfig(context, "USERID", "");
                                                    DataUtil.setConfig(context, "USERPHONE", "");
                                                    DataUtil.setConfig(context, "USERNAME", "");
                                                    DataUtil.setConfig(context, "head_iv", "");
                                                    DataUtil.setConfig(context, "USERCARD", "");
                                                    DataUtil.setConfig(context, "USERMESSAGE", "");
                                                    // Switches the header to the signed-out layout at
                                                    // once instead of waiting for the next onResume.
                                                    name_tv.setVisibility(View.GONE);
                                                    ph_tv.setVisibility(View.GONE);
                                                    btn_exit.setVisibility(View.GONE);
                                                    not_log_in_tv.setVisibility(View.VISIBLE);
                                                    head_iv.setImageResource(R.drawable.person_icon_face);
                                                    // Tells other RxBus subscribers that the session has
                                                    // ended.
                                                    RxBus.get().post(new LoginStateEvent(false, ""));
                                                    // Runs last, after the stored data and the header
                                                    // have both been reset.
                                                    dismissDialog();
                                                }
                                            }, 1000);
                                        }

                                        @Override
                                        public void onNext(BaseResponseBean bStr) {
                                        }
                                    });
                        } else {
                            // Same request, dialog, one-second delay and cleanup as the branch
                            // above.
                            netApiClient.exitLogin(DataUtil.getUserID(context))
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ObserverNoBodyHandleError() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addSubscription(d);
                                        }

                                        @Override
                                        public void OnError(Throwable e) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onComplete() {
                                            mLoadingDialog = ProgressDialog.show(context, null, context.getString(R.string.being_exit_login));
                                            //延时1秒后清除登录信息并更新界面
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //将存储的登录信息清空
                                                    DataUtil.setConfig(context, "USERTOKEN", "");
                                                    DataUtil.setConfig(context, "USERID", "");
                                                    DataUtil.setConfig(context, "USERPHONE", "");
                                                    DataUtil.setConfig(context, "USERNAME", "");
                                                    DataUtil.setConfig(context, "head_iv", "");
                                                    DataUtil.setConfig(context, "USERCARD", "");
                                                    DataUtil.setConfig(context, "USERMESSAGE", "");
                                                    name_tv.setVisibility(View.GONE);
                                                    ph_tv.setVisibility(View.GONE);
                                                    btn_exit.setVisibility(View.GONE);
                                                    not_log_in_tv.setVisibility(View.VISIBLE);
                                                    head_iv.setImageResource(R.drawable.person_icon_face);
                                                    // One-argument event; this line is the only
                                                    // difference from the other branch.
                                                    RxBus.get().post(new LoginStateEvent(false));
                                                    dismissDialog();
                                                }
                                            }, 1000);
                                        }

                                        @Override
                                        public void onNext(BaseResponseBean bStr) {
                                        }
                                    });
                        }
                    }
                })
                .create()
                .show(getActivity().getFragmentManager(), "exitDialog");
    }

    /**
     * Removes the dots and compares the remaining digits as integers. Installed 1.2.3 becomes 123
     * and server 1.3.0 becomes 130, and 123 < 130 returns true. A non-numeric string or a null
     * version throws inside the try and leaves the result false, so no update is offered.
     */
    private boolean isNeedUpdate(UpdateInfo updateInfo) {
        boolean isNeedUpdate = false;
        try {
            String currentV = BaseUtils.getVersion(context).replace(".", "");
            String serverV = updateInfo.version.replace(".", "");
            if (Integer.valueOf(currentV) < Integer.valueOf(serverV)) {
                isNeedUpdate = true;
            }
        } catch (Exception e) {
        }
        return isNeedUpdate;
    }


    private void showUpdateDialog(UpdateInfo updateInfo) {
        // Hands version, upgrade notes, download URL and update type to the shared dialog,
        // attached to the host activity.
        ViewUtils.showUpdateDialog(updateInfo.version, updateInfo.upgradePoint, updateInfo.upgradeUrl, updateInfo.updateTpye, getActivity());
    }

    /**
     * Does nothing when no loading dialog is showing. After dismissing it sets the field to null,
     * so a second call does nothing.
     */
    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
