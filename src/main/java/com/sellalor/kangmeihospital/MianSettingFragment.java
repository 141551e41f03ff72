/*
 * Builds the "more" settings screen, whose buttons all route to this fragment's onClick, which
 * opens the matching activity for each id. onCreateView first fills both text views with the
 * stored phone number. onResume then replaces the name with the stored user name when one exists
 * and reloads the avatar from the stored "head_iv" address, so edits made in other screens show up
 * on return. The exit button asks for confirmation, wipes the stored config except a fixed set of
 * keys, and restarts at the login screen in a fresh task. checkUpdate asks the Umeng update
 * service for a newer version and reports the outcome through a dialog or toast.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.Register.RegisterCollectDoctorActivity1;
import com.sellalor.kangmeihospital.utils.Constant;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MianSettingFragment extends MyBaseFragment
{
    private TextView name_tv, ph_tv;
    private ImageView head_iv;


    private Context mContex;
    private ProgressDialog mLoadingDialog;
    private TextView mUpdateText, mPersonText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //导入布局并配置
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // Taken from the container here and used again in onResume, so onResume depends on
        // onCreateView having run first.
        mContex = container.getContext();


        mTitleText = (TextView) view.findViewById(R.id.tv_title_center);
        mTitleText.setText("更多");
        mLeftBtn = (Button) view.findViewById(R.id.iv_tools_left);
        mLeftBtn.setVisibility(View.INVISIBLE);





        // Every button passes this fragment as its listener, so a new button needs both a line
        // here and a case in onClick.
        view.findViewById(R.id.btn_mycard).setOnClickListener(this);
        view.findViewById(R.id.btn_exit).setOnClickListener(this);
        view.findViewById(R.id.btn_mydoc).setOnClickListener(this);
        view.findViewById(R.id.btn_myfam).setOnClickListener(this);
        view.findViewById(R.id.btn_scan).setOnClickListener(this);
        view.findViewById(R.id.btn_mypatient).setOnClickListener(this);
        view.findViewById(R.id.btn_his_intro).setOnClickListener(this);
        view.findViewById(R.id.btn_set).setOnClickListener(this);
        view.findViewById(R.id.message).setOnClickListener(this);
        head_iv = (ImageView) view.findViewById(R.id.head_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        ph_tv = (TextView) view.findViewById(R.id.ph_tv);
        // Both views start with the phone number; onResume runs after this and decides which name
        // is finally shown.
        name_tv.setText(MyDataUtil.getConfig(mContex, "USERPHONE"));
        ph_tv.setText(MyDataUtil.getConfig(mContex, "USERPHONE"));

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        String username = MyDataUtil.getConfig(mContex, "USERNAME");

        // An empty or missing user name falls back to the phone number, so the name line shows the
        // phone until a name has been saved.
        if (!TextUtils.isEmpty(username))
        {
            name_tv.setText(username);
        } else
        {
            name_tv.setText(MyDataUtil.getConfig(mContex, "USERPHONE"));
        }

        // Runs on every resume, so a newly saved avatar address is picked up without rebuilding
        // the view.
        MyApplication.imageLoader.displayImage(MyDataUtil.getConfig(mContex, "head_iv"), head_iv, Constant.mOptions);
    }


    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_exit:
                new AlertDialog.Builder(mActivity).setTitle("系统提示").setMessage("确定要退出掌上医疗？").setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        //清空配置列表，服务器地址和启动时取得的系统参数保留
                        android.content.SharedPreferences.Editor editor = MyDataUtil.getConfig(mActivity).edit().clear();
                        // SharedPreferences.Editor applies clear() before any put at commit time,
                        // whatever the call order. These values, read from the not yet committed
                        // old config, therefore survive the wipe, while every other key, such as
                        // the login token, is removed.
                        for (String key : new String[]{MyDataUtil.SERVER_URL, "ver", "pay", "wxpay", "alpay", "jkytp", "hsptp", "fUAz"})
                            editor.putString(key, MyDataUtil.getConfig(mActivity, key));
                        editor.commit();

                        Intent intent = new Intent(mActivity, MyLoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back
                        // from the login screen cannot return to these logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);

                    }
                }).setNegativeButton("取消", null).create().show();

                break;
            case R.id.message:
                startActivity(new Intent(mActivity, SettingUserInfoActivity.class));
                break;
            case R.id.btn_mycard:
                startActivity(new Intent(mActivity, SettingCardListActivity.class));

                break;
            case R.id.btn_mydoc:
                startActivity(new Intent(mActivity, RegisterCollectDoctorActivity1.class));
                break;
            case R.id.btn_scan:
                startActivity(new Intent(mActivity, SettingCodeScanActivity.class));
                break;

            case R.id.btn_set:
                startActivity(new Intent(mActivity, SettingSystemActivity.class));
                break;

            case R.id.btn_mypatient:
                startActivity(new Intent(mActivity, HealthMsgActivity.class));
                break;
            case R.id.btn_myfam:
                startActivity(new Intent(mActivity, CureGuideListActivity.class));
                break;
            case R.id.btn_his_intro:
                startActivity(new Intent(mActivity, HospitalIntroActivity.class));
                break;
        }

    }

    private void checkUpdate()
    {

        // Automatic popup is turned off so that the listener below decides what the user sees for
        // each status.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
            {
                // Dismissing and nulling first means any reply, including statuses not handled
                // below, closes a loading dialog if one is showing.
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                System.out.println("updateStatus--->" + updateStatus);
                // Statuses other than the three listed produce no message to the user.
                switch (updateStatus)
                {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(mActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mActivity, "请求超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // The check runs asynchronously; its result comes only through the listener set above,
        // which is registered before the request starts.
        UmengUpdateAgent.update(mActivity);
    }
}
