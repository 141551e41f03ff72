/*
 * Keeps the patient in a waiting room until a doctor calls. It reads the consultation time, room,
 * order id and type, and doctor name from the intent. It builds a login name, initialises the
 * AnyChat SDK, connects, logs in and enters the room; the results come back through callbacks.
 * Video-call events drive the flow: a request opens a dialog, a cancel closes it, a start is
 * handed to BussinessCenter, and an end finishes the screen. postCmd reports order status codes
 * over HTTP on these paths: 2 when the user leaves, 3 when the call starts, 4 after the call
 * screen returns, and 5 when the link drops.
 */
package com.sellalor.kangmeihospital.anychat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.common.ConfigEntity;
import com.bairuitech.common.ConfigService;
import com.bairuitech.common.CustomApplication;
import com.bairuitech.common.DialogFactory;
import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_callCmd_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

public class WaitRoomActivity extends MyBaseActivity implements AnyChatBaseEvent, AnyChatVideoCallEvent, View.OnClickListener {

    private AnyChatCoreSDK anyChatSDK;
    private Dialog dialog;
    private String mLoginName;
    private String mDocName;
    private int mRoomID;
    private String mOrderID;

    private final String TAG = "WaitVideoRequest";
    private TextView mHintText;
    private String mOrderType;
    private int mTime;
    public static int REQUEST_CLOSE_VIDEO = 10;
    /**
     * Set only where this activity initialised the SDK; onDestroy uses it to decide whether to
     * leave, log out and release.
     */
    private boolean isNeedRelease = false;//onDestroy()中，这个值为true时需要登出，释放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_video);
        //获取Intent中的时长+房间号
        Intent intent = getIntent();
        mTime = intent.getIntExtra("time", 0);
        mRoomID = intent.getIntExtra("roomid", 0);
        mOrderID = intent.getStringExtra("orderid");
        mOrderType = intent.getStringExtra("ordertype");
        mDocName = intent.getStringExtra("docname");

        //拼接为 手机号_用户ID_订单ID
        mLoginName = MyDataUtil.getConfig(mContext, "USERPHONE");
        // The login name is phone, user id and order id joined by underscores, e.g. phone P, id 7,
        // order A1 gives "P_7_A1". A null order id becomes the text "null".
        mLoginName = mLoginName + "_" + MyDataUtil.getUserID(mContext) + "_" + mOrderID;


        initViews();// 初始化界面
        initAnyChatSdk();// 初始化SDK，登录房间
    }

    private void initAnyChatSdk() {
        // The field starts null, so the first call gets the SDK instance, registers callbacks,
        // initialises the SDK with the platform API level and marks it for release.
        if (anyChatSDK == null) {
            // 获取视频SDK的核心对象
            anyChatSDK = AnyChatCoreSDK.getInstance(this);
            anyChatSDK.SetBaseEvent(this);// 注册事件回调对象
            anyChatSDK.SetVideoCallEvent(this);
            anyChatSDK.InitSDK(Build.VERSION.SDK_INT, 0);// 初始化SDK

            isNeedRelease = true;

            AnyChatCoreSDK.SetSDKOptionInt(98, 1);
        }
        // Video options are applied before Connect so they are in place when the session starts.
        ApplyVideoConfig();// 应用参数配置
        // 连接服务器，登录并进入房间
        BussinessCenter.getBussinessCenter();
        anyChatSDK.Connect("203.0.113.10", 8906);
        // Connect, Login and EnterRoom are issued back to back without waiting. Their outcomes
        // arrive later in OnAnyChatLoginMessage and OnAnyChatEnterRoomMessage.
        anyChatSDK.Login(mLoginName, "");
        anyChatSDK.EnterRoom(mRoomID, "");
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title_center)).setText("等待接诊");
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        mHintText = (TextView) findViewById(R.id.hint_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tools_left:
                // Leaving through the toolbar reports status 2, the same code the back-key path
                // sends.
                postCmd(mContext, mOrderID, 2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        postCmd(mContext, mOrderID, 2);

    }

    @Override
    protected void onDestroy() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        // Leave, logout and release happen in that order, and only when this activity initialised
        // the SDK. BussinessCenter's realse runs in either case.
        if (isNeedRelease) {
            //退出房间
            anyChatSDK.LeaveRoom(-1);
            //退出登录
            anyChatSDK.Logout();
            //释放
            anyChatSDK.Release();

        }
        BussinessCenter.getBussinessCenter().realse();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        BussinessCenter.mContext = this;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; whatever result the call screen returns, this screen
        // closes and reports status 4.
        if (REQUEST_CLOSE_VIDEO == requestCode) {
            finish();
            postCmd(mContext, mOrderID, 4);
        }
    }

    /**
     * 更改订单状态
     */
    public static void postCmd(Context context, String orderid, int type) {
        // Static, so any screen can report a status. It sends the order id and status code through
        // a new HttpClient, with a Handler tied to the calling thread's looper.
        Http_callCmd_Event data = new Http_callCmd_Event(orderid, type);
        HttpClient client = new HttpClient(context, new Handler(), data, "http://203.0.113.20:8089/app");
        client.start();
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            BussinessCenter.selfUserId = dwUserId;
            BussinessCenter.selfUserName = anyChatSDK.GetUserName(dwUserId);
        } else {
            Log.i(TAG, getString(R.string.str_login_failed) + dwErrorCode);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // A failed room entry shows a toast and closes the screen without reporting a status;
        // success only updates the hint text.
        if (dwErrorCode != 0) {
            Toast.makeText(this, getString(R.string.str_enterroom_failed), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mHintText.setText("进入医生房间成功,等待医生接诊...");
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Toast.makeText(this, getString(R.string.str_serverlink_close), Toast.LENGTH_LONG)
                .show();
        // A dropped server link reports status 5 before the screen closes.
        postCmd(mContext, mOrderID, 5);
        finish();
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
                                        int dwFlags, int dwParam, String userStr) {

        System.out.println("OnAnyChatVideoCallEvent---->" + dwEventType);
        CustomApplication mApplication = ((CustomApplication) getApplication());
        switch (dwEventType) {
            // A new request is passed to BussinessCenter and the doctor name is stored in the
            // application. Any open dialog is replaced by a new one from DialogFactory for the
            // caller's id.
            case 1:
                // 有视频通话请求
                BussinessCenter.getBussinessCenter().onVideoCallRequest(dwUserId, dwFlags, dwParam, userStr);
                mApplication.setTargetUserName(mDocName);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = DialogFactory.getDialog(2, dwUserId, this, mApplication);
                dialog.show();
                break;
            case 2://医生取消呼叫
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(mContext, "医生取消呼叫！", Toast.LENGTH_SHORT).show();
                break;
            case 3://通话开始
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The consultation time and order type are handed on with the call details, then
                // status 3 is reported. This screen stays open until it receives event 4 or gets a
                // result back.
                BussinessCenter.getBussinessCenter().onVideoCallStart(
                        dwUserId, mTime, dwParam, userStr, mApplication,mOrderType);
                postCmd(mContext, mOrderID, 3);
                break;

            case 4: {// 结束视频通话


                BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId, dwFlags, dwParam, userStr);
                // 结束视频界面
                finish();
            }
            break;
        }
    }

    // 应用Video参数配置
    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // Custom parameters are pushed only in mode 1. Quality is set only when the bitrate is 0.
        // Option 32 gets four times the frame rate, e.g. 15 fps gives 60.
        if (configEntity.configMode == 1) {// 自定义视频参数配置
            AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
            if (configEntity.videoBitrate == 0) {
                AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
            }
            AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
            AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.resolution_width);
            AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.resolution_height);
            AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
        }
        // The mode itself and the remaining options are applied in every mode.
        AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);
        AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
        AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
        AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
    }
}
