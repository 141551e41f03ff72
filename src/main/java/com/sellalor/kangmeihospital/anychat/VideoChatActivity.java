/*
 * Runs a timed one-to-one video consultation with the target user over the AnyChat SDK. onCreate
 * registers this activity for SDK callbacks, binds the local and remote surfaces, opens both
 * users' camera and microphone, and starts a countdown. A Timer thread posts a message every
 * second to a Handler on the UI thread, which updates the remaining time and a signal icon and
 * closes the screen when time runs out. The call ends through the confirm dialog (back key or
 * title button), a hang-up event from the SDK, or a closed link. onDestroy closes the streams,
 * stops the timer and leaves the room.
 */
package com.sellalor.kangmeihospital.anychat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.common.BaseMethod;
import com.bairuitech.common.ConfigEntity;
import com.bairuitech.common.ConfigService;
import com.bairuitech.common.CustomApplication;
import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoChatActivity extends MyBaseActivity implements
        AnyChatBaseEvent, AnyChatVideoCallEvent, AnyChatUserInfoEvent,
        AnyChatStateChgEvent, View.OnClickListener {
    private static final int MSG_VIDEOGESPREK = 1;
    private static final String TAG = "VideoChatActivity";
    public AnyChatCoreSDK anyChatSDK;
    public CustomApplication mApplication;
    private boolean bSelfVideoOpened = false;
    private boolean bOtherVideoOpened = false;

    private SurfaceView mMyView;
    private SurfaceView mOtherView;
    private View mBgView;

    private int dwTargetUserId;
    private AlertDialog mEndDialog;
    private ConfigEntity configEntity;
    /**
     * Remaining consultation seconds; the 900 default is always replaced in onCreate by the
     * intent's "time" minutes times 60, and the tick handler counts it down to below zero.
     */
    private int mVideogesprekSec = 900;
    private Timer mVideogesprekTimer;
    private ImageView mCloseCamera;// 视频摄像头开启、关闭控制
    private ImageView mSignalImage;
    private Handler mHandler;
    private TimerTask mTimerTask;
    private ImageView backIv;
    private View videoLyt;
    private TextView mVideogesprekTimeTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (CustomApplication) this.getApplication();
        setContentView(R.layout.activity_video_chat);

        // A "time" extra of 15 gives 900 seconds; a missing extra gives 0, so the first tick shows
        // zero and the second ends the call.
        mVideogesprekSec = getIntent().getIntExtra("time", 0) * 60;
        Intent it = new Intent();
        // The result is set to RESULT_OK before anything else, so the caller gets OK however the
        // screen closes.
        setResult(RESULT_OK, it);
        // InitSDK must run before InitLayout, which uses anyChatSDK, and the target id must be
        // read before InitLayout tags and binds the remote surface with it.
        InitSDK();
        dwTargetUserId = mApplication.getTargetUserId();
        InitLayout();
        // Runs last because the tick handler writes to the time text and signal views that
        // InitLayout looks up.
        updateTime();

    }

    /**
     * Registers this activity as the receiver for four groups of SDK callbacks and hands it to the
     * sensor and camera helpers as their context.
     */
    private void InitSDK() {
        anyChatSDK = AnyChatCoreSDK.getInstance(this);
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        anyChatSDK.SetUserInfoEvent(this);
        anyChatSDK.SetStateChgEvent(this);
        anyChatSDK.mSensorHelper.InitSensor(this);
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
    }

    /**
     * Render channel index returned by bindVideo for the remote surface; it is reassigned whenever
     * onRestart rebinds.
     */
    int videoIndex = 0;
    /**
     * Tracks whether the local camera is on; the camera button flips it and opens or closes the
     * local stream to match.
     */
    private boolean isOpenSelf = true;

    // 初始化Layout
    private void InitLayout() {
        ((TextView) findViewById(R.id.tv_title_center)).setText("视频看诊");
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        mBgView = findViewById(R.id.view_bg);
        videoLyt = findViewById(R.id.video_call_lyt);// 视频部分布局
        mMyView = (SurfaceView) findViewById(R.id.surface_local); //本地摄像头
        mOtherView = (SurfaceView) findViewById(R.id.surface_remote);//远程
        mVideogesprekTimeTV = (TextView) findViewById(R.id.videogesprekTime);
        mSignalImage = (ImageView) findViewById(R.id.iv_signal);
        mCloseCamera = (ImageView) findViewById(R.id.close_camera_iv);//开启镜头
        mCloseCamera.setOnClickListener(this);

        mOtherView.setTag(dwTargetUserId);

        // 读取用户设置的配置信息
        configEntity = ConfigService.LoadConfig(this);

        // 如果设置了预览叠加模式，SDK本地视频将采取Overlay叠加模式
        if (configEntity.videoOverlay != 0) {
            // With overlay mode set in the saved config, the local surface uses push buffers; with
            // 0 it keeps its default type.
            mMyView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 设置本地视频通道OnTop
        mMyView.setZOrderOnTop(true);


        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
        {
            // The camera helper is registered as the SurfaceHolder callback, so it receives the
            // local surface's create, change and destroy events.
            mMyView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }

        // 设置视频参数
        if(AnyChatCoreSDK.GetSDKOptionInt(83)==5)
        {// 绑定远程视频的渲染通道
            // Under this option the remote video is drawn through the helper: the returned index
            // ties the target user's stream to the remote surface holder.
            videoIndex = anyChatSDK.mVideoHelper.bindVideo(mOtherView.getHolder());
            anyChatSDK.mVideoHelper.SetVideoUser(videoIndex, dwTargetUserId);
        }
        anyChatSDK.UserCameraControl(dwTargetUserId, 1);// 打开对方的视频
        anyChatSDK.UserSpeakControl(dwTargetUserId, 1);// 打开对方的音频

        // 如果使用的是系统的API，打开前置摄像头
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {

            // With one camera or none, no selection is made and the helper keeps its default
            // device.
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
            {// 默认打开前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }

        }
        else
        {
            // Picks the first device whose name contains "Front" (case-sensitive); a null list, a
            // single device or no match leaves the current device selected.
            String[] strVideoCaptures = anyChatSDK.EnumVideoCapture();// 获取摄像头
            if (strVideoCaptures != null && strVideoCaptures.length > 1)
            {// 默认打开前置摄像头
                for (int i = 0; i < strVideoCaptures.length; i++)
                {
                    String strDevices = strVideoCaptures[i];
                    if (strDevices.indexOf("Front") >= 0)
                    {
                        anyChatSDK.SelectVideoCapture(strDevices);
                        break;
                    }
                }
            }
        }

        // -1 addresses the local user here, as the camera button shows; the local camera and
        // microphone are opened only after the capture device has been chosen.
        anyChatSDK.UserCameraControl(-1,1);
        anyChatSDK.UserSpeakControl(-1,1);
    }

    /**
     * 更新视频界面显示时间
     */
    private void updateTime() {
        // The Handler is created on the UI thread in onCreate, so handleMessage can touch views
        // although the messages come from the Timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_VIDEOGESPREK:
                        // The value is shown and then decremented, so with 2 seconds left the
                        // ticks show 2, 1, 0 and the fourth tick finishes the activity.
                        if(mVideogesprekSec<0){
                            Toast.makeText(mContext, "购买咨询时间到了",Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            mVideogesprekTimeTV.setText(BaseMethod
                                    .getTimeShowString(mVideogesprekSec--));
                        }
                        // 更新对方网络状态
                        int level = anyChatSDK.QueryUserStateInt(dwTargetUserId,
                                12);
                        System.out.println("网络状态---->"+level);
                        // Levels 0 to 4 map to the five signal icons from strongest to weakest;
                        // any other value leaves the current icon unchanged.
                        switch (level) {
                            case 0:// 网络很好
                                mSignalImage.setImageResource(R.drawable.icon_signal5);
                                break;

                            case 1:// 网络好
                                mSignalImage.setImageResource(R.drawable.icon_signal4);
                                break;


                            case 2:// 网络一般
                                mSignalImage.setImageResource(R.drawable.icon_signal3);
                                break;

                            case 3:// 网络差
                                mSignalImage.setImageResource(R.drawable.icon_signal2);
                                break;

                            case 4:// 网络很差
                                mSignalImage.setImageResource(R.drawable.icon_signal1);
                                break;
                        }

                        break;

                }
            }

            ;
        };
        initVideogesprekTimer();

    }

    /**
     * 视频时间定时器
     */
    private void initVideogesprekTimer() {
        if (mVideogesprekTimer == null) {
            mVideogesprekTimer = new Timer();
        }
        // Each run only posts a message and does no UI work itself; the first one fires after one
        // second and it then repeats every second until onDestroy cancels the timer.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_VIDEOGESPREK);
            }
        };
        mVideogesprekTimer.schedule(mTimerTask, 1000, 1000);
    }

    //显示
    private void showEndVideoDialog() {
        Log.e(TAG, "showEndVideoDialog:");
        android.content.DialogInterface.OnClickListener dialogOnclicListener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive button ends the call; the negative button just dismisses the
                // dialog and the consultation goes on.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:// Yes button clicked
                        // The self id passed with the hang-up is the one stored by
                        // OnAnyChatLoginMessage.
                        int dwFlags = 4;//挂断
                        anyChatSDK.VideoCallControl(dwFlags, dwTargetUserId, 0, 0, BussinessCenter.selfUserId, "");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否要退出视频就诊？");
        builder.setPositiveButton(getResources().getString(R.string.str_resume),
                dialogOnclicListener);
        builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                dialogOnclicListener);
        mEndDialog = builder.create();
        mEndDialog.show();
    }


    /**
     * Coming back to the screen registers this activity again for base and video call events and
     * rebinds the remote render channel under the same option check as InitLayout, replacing
     * videoIndex.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        if(AnyChatCoreSDK.GetSDKOptionInt(83)==5)
        {// 绑定远程视频的渲染通道
            videoIndex = anyChatSDK.mVideoHelper.bindVideo(mOtherView.getHolder());
            anyChatSDK.mVideoHelper.SetVideoUser(videoIndex, dwTargetUserId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in a shared static so other code reaches the current screen.
        BussinessCenter.mContext = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it is not left attached to a window that is being
        // destroyed.
        if (mEndDialog != null && mEndDialog.isShowing()) {
            mEndDialog.dismiss();
        }
        super.onDestroy();
        Log.e(TAG, "onDestroy:");
        // Closes the remote and then the local camera and audio, stops the countdown and leaves
        // the room; the timer is never null here because onCreate always creates it through
        // updateTime.
        anyChatSDK.UserCameraControl(dwTargetUserId, 0);
        anyChatSDK.UserSpeakControl(dwTargetUserId, 0);
        anyChatSDK.UserCameraControl(-1, 0);
        anyChatSDK.UserSpeakControl(-1, 0);
        //关闭计时
        mVideogesprekTimer.cancel();
        //退出房间
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.mSensorHelper.DestroySensor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run and the user
        // leaves only by confirming the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showEndVideoDialog();// 退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }





    // ////////////////////////////点击监听begin/////////////////////////////////
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tools_left:
                showEndVideoDialog();//结束
                break;
            case R.id.close_camera_iv:
                // Turning the camera off also hides the local surface and swaps the icon; turning
                // it on reverses all three steps.
                if (isOpenSelf) {
                    isOpenSelf = false;
                    anyChatSDK.UserCameraControl(-1,0);
                    mMyView.setVisibility(View.GONE);
                    mCloseCamera.setImageResource(R.drawable.icon_camera_off);
                } else {
                    isOpenSelf = true;
                    anyChatSDK.UserCameraControl(-1,1);
                    mMyView.setVisibility(View.VISIBLE);
                    mCloseCamera.setImageResource(R.drawable.icon_camera_on);
                }
                break;
            case R.id.btn_exit:
                showEndVideoDialog(); // 关闭视频
                break;
        }
    }

    // ////////////////////////////点击监听end/////////////////////////////////


    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.e(TAG, "OnAnyChatLoginMessage:" + dwErrorCode);
        // An error code of 0 means login succeeded; only then are the user's id and name stored
        // for later calls such as the hang-up.
        if (dwErrorCode == 0) {
            //登录成功
            BussinessCenter.selfUserId = dwUserId;
            BussinessCenter.selfUserName = anyChatSDK.GetUserName(dwUserId);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.e(TAG, "OnAnyChatEnterRoomMessage:" + dwErrorCode);
        // After entering the room the local camera and microphone are opened again, with the same
        // calls used in InitLayout.
        if (dwErrorCode == 0) {
            anyChatSDK.UserCameraControl(-1, 1);
            anyChatSDK.UserSpeakControl(-1, 1);
            bSelfVideoOpened = false;
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Log.e(TAG, "OnAnyChatOnlineUserMessage:" + dwUserNum);
        // Reopens the target's video and audio on every room user message, whatever the count or
        // room id.
        anyChatSDK.UserCameraControl(dwTargetUserId, 1);
        anyChatSDK.UserSpeakControl(dwTargetUserId, 1);
        bOtherVideoOpened = false;

    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.e(TAG, "OnAnyChatUserAtRoomMessage:" + bEnter);
        // Runs for any user entering or leaving, not only the target; it opens the target's
        // streams either way.
        anyChatSDK.UserCameraControl(dwTargetUserId, 1);
        anyChatSDK.UserSpeakControl(dwTargetUserId, 1);
        bOtherVideoOpened = false;


    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Log.e(TAG, "OnAnyChatLinkCloseMessage:" + dwErrorCode);
        // When the link drops, all four streams are closed before finishing; onDestroy then closes
        // them again and leaves the room.
        anyChatSDK.UserCameraControl(-1, 0);
        anyChatSDK.UserSpeakControl(-1, 0);
        anyChatSDK.UserSpeakControl(dwTargetUserId, 0);
        anyChatSDK.UserCameraControl(dwTargetUserId, 0);
        finish();
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
                                        int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        Log.e(TAG, "OnAnyChatVideoCallEvent:" + dwErrorCode);
        // Other event types are only logged and leave the call running.
        if (dwEventType == 4) {// 结束视频通话
            finish();
        }
    }


    /**
     * 用户信息更新回调
     * @param dwUserId 用户ID
     * @param dwType 更新类型
     */
    @Override
    public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
    }

    @Override
    public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {

    }

    @Override
    public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat) {

    }

    @Override
    public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic) {

    }

    /**
     * 接收到摄像头状态改变消息回调
     * @param dwUserId  用户ID
     * @param dwState   摄像头状态
     */
    @Override
    public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {
        System.out.println("OnAnyChatCameraStateChgMessage#####"+dwUserId+","+dwState);
        // Camera state changes from other users are ignored; for the target, state 2 hides the
        // background view so the remote video shows, and any other state shows it again.
        if(dwUserId == dwTargetUserId) {
            if (dwState == 2) {
                //打开拍摄头，显示界面
                mBgView.setVisibility(View.GONE);
            } else {
                //关闭拍摄头，停留在背景页面
                mBgView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {
    }

    /**
     * P2P连接状态改变消息回调
     * @param dwUserId 用户ID
     * @param dwState  SDK链路工作模式
     */
    @Override
    public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {

    }
}
