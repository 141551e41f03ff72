/*
 * Shows and edits the signed-in user's profile: name, phone, account and portrait. When the screen
 * starts and each time it resumes, it fills the views from values cached through DataUtil. It then
 * fetches the user record from the server, writes the fields back into that cache and refreshes
 * the text. Tapping a row opens an editor screen. The portrait row opens a photo picker. Its
 * result returns through onActivityResult, is rotated and compressed on a background thread into a
 * fixed temp file, and is uploaded; the returned URL is then posted with the cached name. One
 * ProgressDialog covers that chain and is dismissed at each failure, on success and in onDestroy.
 */
package com.alroto.outsourcehospital.module_userinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_userinfo.bean.UserInfo;
import com.alroto.outsourcehospital.module_userinfo.selectPhoto.CMImgsChoiceActivity;
import com.alroto.outsourcehospital.module_userinfo.selectPhoto.CMImgsSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class SettingUserInfoActivity extends NBaseNetActivity implements View.OnClickListener {

    TextView tv_title_center, name_info, phone_info, tvAccount;
    ImageView head_iv, ivAccountArr, ivPhoneArr;
    RelativeLayout head, set_username, set_account, set_phone;
    View line_Account;

    /**
     * Holds the string the upload returned; postUserInfo sends it, so it must be assigned before
     * that call.
     */
    String picUrl = "";
    /**
     * Refreshed from the cache in onResume and after each fetch, and handed to the phone editor as
     * its starting value.
     */
    String phoneNumber = "";
    /**
     * Becomes non-empty once the server reports an account, after which taps on the account row
     * are ignored.
     */
    String account = "";

    private ProgressDialog mLoadingDialog;
    /**
     * Used to fetch and update the user record; fileNetApiClient below is used only for the
     * portrait upload.
     */
    protected NetApiCenter netApiClient = ClientGeneratorFactory.createService(NetApiCenter.class);
    protected NetApiCenter fileNetApiClient = ClientGeneratorFactory.createFileService(NetApiCenter.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_userinfo;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        name_info = findViewById(R.id.name_info);
        phone_info = findViewById(R.id.phone_info);
        tvAccount = findViewById(R.id.tvAccount);
        head_iv = findViewById(R.id.head_iv);
        ivAccountArr = findViewById(R.id.ivAccountArr);
        ivPhoneArr = findViewById(R.id.ivPhoneArr);
        head = findViewById(R.id.head);
        set_username = findViewById(R.id.set_username);
        set_account = findViewById(R.id.set_account);
        set_phone = findViewById(R.id.set_phone);
        line_Account = findViewById(R.id.line_Account);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 仅特定医院可设置账号，其余隐藏账号项及电话箭头
        if (!BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {
            ivPhoneArr.setVisibility(View.INVISIBLE);
            set_account.setVisibility(View.GONE);
            line_Account.setVisibility(View.GONE);
        }
        tv_title_center.setText(R.string.personal_data);
        // Fills the name from the cache at once, so the row is not blank while the fetch is in
        // flight.
        name_info.setText(DataUtil.getConfig(this, "USERNAME"));
        getUserInfo();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        head.setOnClickListener(this);
        set_username.setOnClickListener(this);
        set_phone.setOnClickListener(this);
        set_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left){
            finish();
        }else if (v.getId() == R.id.head) {
            Intent intent = new Intent();
            intent.setClass(context, CMImgsSelectActivity.class);
            // Request code 1001 pairs with setHeadImg, which ignores results with any other
            // request code.
            intent.putExtra(("com.fiberhome.kcool.photouuid"), "");
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1001);

        } else if (v.getId() == R.id.set_username) {
            Intent intent0 = new Intent(this, SettingUserNameActivity.class);
            intent0.putExtra("nickname", DataUtil.getConfig(context, "USERNAME"));
            // The name and phone editors use request code 0, which setHeadImg ignores; their
            // changes appear because onResume reads the cache again.
            startActivityForResult(intent0, 0);

        } else if (v.getId() == R.id.set_phone) {
            Intent intent1 = new Intent(this, SettingUserPhoneActivity.class);
            intent1.putExtra("phone", phoneNumber);
            startActivityForResult(intent1, 0);

        } else if (v.getId() == R.id.set_account) {
            // The account setter opens only while no account is known; once one arrives, its arrow
            // is hidden and this branch does nothing.
            if (TextUtils.isEmpty(account)) {
                Intent intent2 = new Intent(this, SettingAccountActivity.class);
                startActivity(intent2);
            }
        }

    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // The id is Des3-encoded for this fetch, while postUserInfo sends it unencoded.
        String userId = DataUtil.getUserID(context);
        netApiClient.getUserInfo(Des3.encode(userId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<UserInfo> userInfoBaseResponseBean) {
                        // Server values overwrite the cache first, so onResume and the editor
                        // screens read the same data; the phone is then read back from the cache.
                        DataUtil.setConfig(context, "USERID", userInfoBaseResponseBean.data.userId);
                        DataUtil.setConfig(context, "USERPHONE", userInfoBaseResponseBean.data.phone);
                        DataUtil.setConfig(context, "USERNAME", userInfoBaseResponseBean.data.userName);
                        DataUtil.setConfig(context, "head_iv", userInfoBaseResponseBean.data.portait);
                        phoneNumber = DataUtil.getConfig(context, "USERPHONE");
                        if (TextUtils.isEmpty(phoneNumber)) {
                            phone_info.setText("未绑定");
                        } else {
                            phone_info.setText(phoneNumber);
                        }
                        // An empty account shows "未设置" and leaves the account field as it was, so
                        // the account row stays tappable.
                        if (TextUtils.isEmpty(userInfoBaseResponseBean.data.userAccount)) {
                            tvAccount.setText("未设置");
                        } else {
                            account = userInfoBaseResponseBean.data.userAccount.toString();
                            tvAccount.setText(account);
                            ivAccountArr.setVisibility(View.INVISIBLE);
                        }

                        name_info.setText(DataUtil.getConfig(context, "USERNAME"));

                    }

                    // Fetch errors are dropped; the views keep whatever the cache held.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is forwarded to setHeadImg, which filters on the request code; super is not
        // called.
        setHeadImg(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no cached user name, the name row shows the cached phone instead.
        String username = DataUtil.getConfig(context, "USERNAME");
        if (!TextUtils.isEmpty(username)) {
            name_info.setText(username);
        } else {
            String userphone = DataUtil.getConfig(context, "USERPHONE");
            name_info.setText(userphone);
        }
        phoneNumber = DataUtil.getConfig(this, "USERPHONE");
        if (TextUtils.isEmpty(phoneNumber)) {
            phone_info.setText("未绑定");
        } else {
            phone_info.setText(phoneNumber);
        }
        // The portrait URL is the resource base URL followed by the cached path, which the upload
        // flow stores under "head_iv".
        ImageLoader.getInstance().displayImage(BaseEnvironment.Companion.reflectResUrl() + DataUtil.getConfig(context, "head_iv"), head_iv, ViewUtils.mOptions);
        getUserInfo();
    }

    /**
     * Acts only for request 1001 with data and a nonzero "resultcode" extra. It prefers the
     * file-path extra and falls back to a key of the picker's first thumbnail map.
     */
    private void setHeadImg(int requestCode, int resultCode, Intent data) {
        if (1001 == requestCode) {
            if (null != data) {
                int selectOk = data.getIntExtra(
                        "com.fiberhome.kcool.resultcode", 0);
                if (0 != selectOk) {
                    String picMapMid = data
                            .getStringExtra("com.fiberhome.kcool.resultfilepath");

                    /** 判断是否存在中间图片，没有利用缩略图 */
                    if (null == picMapMid || picMapMid.equals("")) {
                        if (null != CMImgsChoiceActivity.getmImageFiles()
                                && CMImgsChoiceActivity.getmImageFiles().size() > 0) {
                            HashMap<String, Bitmap> hashTableThum = (HashMap<String, Bitmap>) CMImgsChoiceActivity
                                    .getmImageFiles().get(0);
                            // The loop leaves picMapMid holding the last key visited; with a
                            // single-entry map that is its only key.
                            Iterator<String> iter = hashTableThum.keySet().iterator();
                            while (iter.hasNext()) {
                                picMapMid = iter.next();
                            }
                        }
                    }
                    // setPhoto reads only index 0, so the list carries exactly this one path.
                    List<String> list = new ArrayList<>();
                    list.add(picMapMid);
                    // 上传图片
                    setPhoto(list);
                }
            }
        }

    }

    /**
     * 头像处理
     *
     * @param picPath
     */
    private void setPhoto(final List<String> picPath) {

        // The dialog opens before the empty-path check, so every exit below must dismiss it.
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.save_portrait));
        //传过来的path
        String path = picPath.get(0);
        //压缩后的文件路径
        final String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/kmcloud/tmp";
        // An empty path ends the flow with the failure toast, and nothing is decoded or uploaded.
        if (path.isEmpty()) {
            dismissLoadDialog();
            ViewUtils.showShortFlexibleToast(getString(R.string.portrait_defeated));
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> e) throws Exception {
                try {
                    Bitmap b;
                    // The stream is closed in finally, whether or not decoding succeeds.
                    FileInputStream in = new FileInputStream(path);
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // With a rotation of, say, 90, the decoded bitmap is rotated, saved to the
                    // temp file and compressed in place. With 0, the source file is compressed
                    // straight into the temp file.
                    int bitmapDegree = ViewUtils.getBitmapDegree(path);
                    // 文件压缩后再保存查看
                    // 根据旋转角度，旋转图片
                    if (bitmapDegree != 0) {
                        Bitmap mBitmap = ViewUtils.rotateBitmapByDegree(b, bitmapDegree);
                        ViewUtils.saveBitmapToFile(mBitmap, file);
                        ViewUtils.compressImage(file, file);
                    } else {
                        ViewUtils.compressImage(path, file);
                    }
                    // Emits a single true and never calls onComplete; onNext below is what starts
                    // the upload.
                    e.onNext(true);
                } catch (Exception exception) {
                    // Any I/O or decode failure goes to onError, which dismisses the dialog and
                    // shows the failure toast.
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addSubscription(d);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    // Called on the main thread; it only builds the request and subscribes, and
                    // the network call runs on a new thread.
                    uploadImage(file);
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoadDialog();
                    ViewUtils.showShortFlexibleToast(getString(R.string.portrait_defeated));
                }

                @Override
                public void onComplete() {

                }
            });
    }


    /**
     * 上传头像
     *
     * @param path
     */
    private void uploadImage(String path) {
        // The file is sent as the multipart part "picture", declared as image/png, under its own
        // file name.
        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/png"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        fileNetApiClient.uploadImage(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The whole response body is taken as the portrait URL without
                            // parsing.
                            picUrl = responseBody.string();
                            // postUserInfo only subscribes here. Its completion is posted to the
                            // main thread later, so the setConfig below has already stored picUrl
                            // when onComplete reads "head_iv".
                            postUserInfo();
                            DataUtil.setConfig(context, "head_iv", picUrl);
                        } catch (Exception e) {
                            dismissLoadDialog();
                            ViewUtils.showShortFlexibleToast(getString(R.string.portrait_defeated));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadDialog();
                        ViewUtils.showShortFlexibleToast(getString(R.string.portrait_defeated));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        dismissLoadDialog();
        super.onDestroy();
    }

    /**
     * Unlike the name editor, this keeps the reference after dismissing.
     */
    public void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 上传用户资料
     */
    private void postUserInfo() {
        // Sends the raw user id, the cached name and the freshly uploaded picUrl, so the name is
        // re-sent unchanged.
        netApiClient.updateUserInfo(DataUtil.getUserID(context),
                DataUtil.getConfig(context, "USERNAME"),
                picUrl)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    // On failure only the dialog closes; no toast is shown and the screen stays
                    // open.
                    @Override
                    public void OnError(Throwable throwable) {
                        dismissLoadDialog();
                    }

                    // On success it redraws the portrait from the updated cache, confirms with a
                    // toast and closes the profile screen.
                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        ImageLoader.getInstance().displayImage(BaseEnvironment.Companion.reflectResUrl() + DataUtil.getConfig(context, "head_iv"), head_iv, ViewUtils.mOptions);
                        ViewUtils.showShortFlexibleToast(getString(R.string.modification_succeed));
                        finish();
                    }
                });
    }

}
