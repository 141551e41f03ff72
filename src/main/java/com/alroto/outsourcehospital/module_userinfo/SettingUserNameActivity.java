/*
 * Edits the user's nickname. The field is prefilled from the "nickname" extra and checked for
 * emptiness and GBK byte length on save. The name is then sent to the server along with the cached
 * portrait path. On success it is cached under "USERNAME" and the screen closes; the profile
 * screen picks the new value up on resume.
 */
package com.alroto.outsourcehospital.module_userinfo;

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
import com.alroto.baseview.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingUserNameActivity extends NBaseNetActivity implements View.OnClickListener {

    TextView tv_title_center;
    Button iv_tools_right;
    EditText et_username;
    Button iv_tools_left;
    private ProgressDialog mLoadingDialog;
    protected NetApiCenter netApiClient = ClientGeneratorFactory.createService(NetApiCenter.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_name;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        iv_tools_right = (Button) findViewById(R.id.iv_tools_right);
        et_username = findViewById(R.id.et_username);
        iv_tools_left = findViewById(R.id.iv_tools_left);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(getString(R.string.nickname));
        iv_tools_right.setVisibility(View.VISIBLE);
        iv_tools_right.setText(getString(R.string.save));
        String nickName = getIntent().getStringExtra("nickname");
        et_username.setText(nickName);
        // Puts the cursor after the last character. The caller must pass the "nickname" extra,
        // because its length is read here.
        et_username.setSelection(nickName.length());
        setListener();
    }

    private void setListener() {
        iv_tools_right.setOnClickListener(this);
        iv_tools_left.setOnClickListener(this);
        // Taps on the text field reach onClick but match neither branch, so they do nothing.
        et_username.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left){

            goBack();
        }else if (v.getId() == R.id.iv_tools_right){
            String nickname = et_username.getText().toString();
            byte[] bs = null;
            try {
                // GBK stores a Chinese character in 2 bytes and ASCII in 1, so the 50-byte limit
                // allows 25 Chinese or 50 Latin characters.
                bs = nickname.getBytes("gbk");
            } catch (Exception e) {
            }
            // If encoding fails, bs stays null and only the empty check applies.
            if (TextUtils.isEmpty(nickname)) {
                ViewUtils.showShortFlexibleToast(getString(R.string.user_no_null));
            } else if (bs != null && bs.length > 50) {
                ViewUtils.showShortFlexibleToast(getString(R.string.correct_user));
            } else {
                //保存到服务器和本地
                mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.save_user));
                // The cached portrait path is sent unchanged, so only the name changes on the
                // server.
                netApiClient.updateUserInfo(DataUtil.getUserID(context), nickname, DataUtil.getConfig(context, "head_iv"))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObserverNoBodyHandleError() {
                            // On failure the dialog closes but the screen stays open, with no
                            // message shown.
                            @Override
                            public void OnError(Throwable throwable) {
                                dismissLoadDialog();
                            }

                            @Override
                            public void onComplete() {
                                // Re-reads the field at completion, so this is the text cached
                                // under "USERNAME" that the profile screen shows.
                                String nickname = et_username.getText().toString();
                                DataUtil.setConfig(context, "USERNAME", nickname);
                                dismissLoadDialog();
                                ViewUtils.showShortFlexibleToast(getString(R.string.modification_succeed));
                                finish();
                            }

                            @Override
                            public void onNext(BaseResponseBean baseResponseBean) {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                addSubscription(d);
                            }
                        });
            }
        }
    }

    /**
     * 返回
     */
    void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the reference stops onDestroy from dismissing the same dialog a second time
            // after finish.
            mLoadingDialog = null;
        }
    }

}
