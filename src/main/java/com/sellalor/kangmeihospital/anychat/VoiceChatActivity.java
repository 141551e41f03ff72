/*
 * Runs the voice consultation screen for a call that is already set up. On creation it turns the
 * purchased minutes from the intent into a seconds countdown and registers this activity for
 * AnyChat base, video-call and user-info callbacks. It then opens the peer's audio and the local
 * audio and starts a one-second timer. Each tick posts to a Handler that updates the
 * remaining-time label and closes the screen once the count passes zero. Every user exit goes
 * through a confirmation dialog. onDestroy closes both audio streams, cancels the timer, leaves
 * the room and destroys the sensor helper.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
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

public class VoiceChatActivity extends MyBaseActivity implements AnyChatBaseEvent, AnyChatVideoCallEvent,AnyChatUserInfoEvent, View.OnClickListener {

    private TextView mVideogesprekTimeTV;
    private int mVideogesprekSec;
    private Timer mVideogesprekTimer;
    private Handler mHandler;
    private TimerTask mTimerTask;//任务
    private static final int MSG_VIDEOGESPREK = 0x01;
    public CustomApplication mApplication;
    private int dwTargetUserId;//目标用户ID
    private AlertDialog mEndDialog;
    private ConfigEntity configEntity;
    public AnyChatCoreSDK anyChatSDK;
    int videoIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (CustomApplication) getApplication();
        setContentView(R.layout.activity_voice_chat);
        // The minutes extra is turned into seconds, e.g. time=15 gives 900. If the extra is
        // missing the value is 0: the first tick shows 0 and the second tick ends the screen.
        mVideogesprekSec = getIntent().getIntExtra("time", 0) * 60;
        Intent it = new Intent();
        // The result is set before anything else, so any later finish reports RESULT_OK with an
        // empty intent.
        setResult(RESULT_OK, it);
        // Order matters here: InitLayout uses anyChatSDK and dwTargetUserId, so both must be set
        // first, and updateTime must run after InitLayout because its handler writes to
        // mVideogesprekTimeTV.
        InitSDK();
        dwTargetUserId = mApplication.getTargetUserId();
        InitLayout();
        updateTime();

    }

    /**
     * Makes this activity the receiver of base, video-call and user-info callbacks, and binds the
     * sensor and camera helpers to this context.
     */
    private void InitSDK() {
        // 获取AnyChat核心对象
        anyChatSDK = AnyChatCoreSDK.getInstance(this);
        // 注册事件回调对象
        anyChatSDK.SetBaseEvent(this);
        anyChatSDK.SetVideoCallEvent(this);
        anyChatSDK.SetUserInfoEvent(this);
        // 初始化音频管理对象
        anyChatSDK.mSensorHelper.InitSensor(this);
        // 设置上下文环境
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
    }

    /**
     * Sets the title and click targets, then opens audio for the target user and the local user.
     * In between it may switch the capture device to a front camera.
     */
    private void InitLayout() {
        ((TextView) findViewById(R.id.tv_title_center)).setText("语音看诊");
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        findViewById(R.id.close_camera_iv).setOnClickListener(this);
        mVideogesprekTimeTV = (TextView) findViewById(R.id.videogesprekTime);

        // 从系统配置文件中加载配置信息
        configEntity = ConfigService.LoadConfig(this);
        // 打开对方的音频
       anyChatSDK.UserSpeakControl(dwTargetUserId, 1);
        // ------------判断前后相机
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 选择前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            String[] strVideoCaptures = anyChatSDK.EnumVideoCapture();
            // With a null list or a single device no selection is made, and the SDK's current
            // device stays in use.
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                for (int i = 0; i < strVideoCaptures.length; i++) {
                    String strDevices = strVideoCaptures[i];
                    if (strDevices.indexOf("Front") >= 0) {
                        anyChatSDK.SelectVideoCapture(strDevices);
                        break;
                    }
                }
            }
        }

        anyChatSDK.UserSpeakControl(-1, 1);// 打开本地音频
    }
    /**
     * 更新当前音频时间
     */
    private void updateTime() {
        // The Handler is built in onCreate on the UI thread, so messages sent from the Timer
        // thread are handled there and may touch views.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_VIDEOGESPREK:
                        if (mVideogesprekSec < 0) {
                            Toast.makeText(mContext, "购买咨询时间到了", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // The post-decrement shows the current value and then lowers it. From
                            // 900 the label shows 900, 899, …, 0, and the following tick sees -1
                            // and finishes.
                            mVideogesprekTimeTV.setText(BaseMethod.getTimeShowString(mVideogesprekSec--));
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        initVideogesprekTimer();
    }
    /**
     * 该定时器内将音频时间进行更新
     */
    private void initVideogesprekTimer() {
        // An existing Timer is reused; only the task is created anew.
        if (mVideogesprekTimer == null) {
            mVideogesprekTimer = new Timer();
        }
        mTimerTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(MSG_VIDEOGESPREK);
            }
        };
        // The first tick comes after one second, then one tick each second.
        mVideogesprekTimer.schedule(mTimerTask, 1000, 1000);
    }
    /**
     * 提示是否关闭音频
     */
    private void showEndVideoDialog() {
        Log.e("VideoChatActivity", "showEndVideoDialog:");
        // Both dialog buttons share this listener. Only the positive button ends the call; any
        // other button just closes the dialog.
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 通知对方结束通话
                        anyChatSDK.VideoCallControl(4,
                                dwTargetUserId, 0, 0, BussinessCenter.selfUserId, "");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否要退出语音就诊就诊？");
        builder.setPositiveButton(getResources().getString(R.string.str_resume),
                dialogOnclicListener);
        builder.setNegativeButton(getResources().getString(R.string.str_cancel),
                dialogOnclicListener);
        mEndDialog = builder.create();
        mEndDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the base and video-call callbacks to this activity when it comes back from the
        // stopped state; the user-info listener is not set again here.
        anyChatSDK.SetBaseEvent(this);// 注册事件回调
        anyChatSDK.SetVideoCallEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static BussinessCenter.mContext at this screen on each resume.
        BussinessCenter.mContext = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 当Activity销毁时，结束音频调用会话
        if (mEndDialog != null && mEndDialog.isShowing()) {
            mEndDialog.dismiss();
        }
        super.onDestroy();
        Log.e("VideoChatActivity", "onDestroy:");
        anyChatSDK.UserSpeakControl(dwTargetUserId, 0);
        anyChatSDK.UserSpeakControl(-1, 0);
        mVideogesprekTimer.cancel();
        anyChatSDK.LeaveRoom(-1);
        anyChatSDK.mSensorHelper.DestroySensor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that leaving always asks for confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showEndVideoDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tools_left:
                showEndVideoDialog();
                break;
            case R.id.close_camera_iv:
                showEndVideoDialog();
                break;
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.e("VideoChatActivity", "OnAnyChatLoginMessage:" + dwErrorCode);
        // On a successful login the user's id and name are stored in BussinessCenter's static
        // fields; failures are only logged.
        if (dwErrorCode == 0) {
            BussinessCenter.selfUserId = dwUserId;
            BussinessCenter.selfUserName = anyChatSDK.GetUserName(dwUserId);
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.e("VideoChatActivity", "OnAnyChatEnterRoomMessage:" + dwErrorCode);
        if (dwErrorCode == 0) {
            anyChatSDK.UserSpeakControl(-1, 1);// 打开本地音频
        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Log.e("VideoChatActivity", "OnAnyChatOnlineUserMessage:" + dwUserNum);
        // 打开对端的音频
        anyChatSDK.UserSpeakControl(dwTargetUserId, 1);
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.e("VideoChatActivity", "OnAnyChatUserAtRoomMessage:" + bEnter);
        // 打开对端的音频
        anyChatSDK.UserSpeakControl(dwTargetUserId, 1);
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        // On a lost connection both audio streams are closed before finishing; onDestroy closes
        // them again and leaves the room.
        Log.e("VideoChatActivity", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
        anyChatSDK.UserSpeakControl(-1, 0);
        anyChatSDK.UserSpeakControl(dwTargetUserId, 0);
        finish();
    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
                                        int dwFlags, int dwParam, String userStr) {
        Log.e("VideoChatActivity", "OnAnyChatVideoCallEvent:" + dwErrorCode);
        // All other event types are only logged.
        if (dwEventType == 4) {// 结束视频通话
            finish();//关闭通话界面
        }
    }

    @Override
    public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {

    }

    @Override
    public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {

    }
}
