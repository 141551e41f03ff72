/*
 * Singleton that receives video-call events. Only onVideoCallStart acts: it opens the voice or
 * video screen from the current activity. The request and end callbacks only log.
 */
package com.sellalor.kangmeihospital.anychat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bairuitech.common.CustomApplication;

/**
 * 视频呼叫业务中心：处理呼叫请求、通话开始和结束，通话开始时打开语音或视频看诊界面。
 */
public class BussinessCenter {

    private static final String TAG = "BussinessCenter";
    /**
     * Created lazily by getBussinessCenter and dropped by realse, after which the next call builds
     * a new instance.
     */
    private static BussinessCenter mBussinessCenter;
    /**
     * Must be an Activity when a call starts, since it is cast before startActivityForResult.
     */
    public static Context mContext;//当前的AnyChat界面
    public static int selfUserId;
    public static String selfUserName;

    public static BussinessCenter getBussinessCenter() {
        if (mBussinessCenter == null) {
            mBussinessCenter = new BussinessCenter();
        }
        return mBussinessCenter;
    }

    public void onVideoCallRequest(int dwUserId, int dwFlags, int dwParam, String userStr) {
        Log.i(TAG, "收到呼叫请求:" + dwUserId);
    }

    /**
     * 通话开始：记下对方ID，orderType "1" 打开语音看诊，"2" 打开视频看诊，time为分钟数
     */
    public void onVideoCallStart(int dwUserId, int timeMin, int dwParam, String userStr, CustomApplication app, String orderType) {
        // Stores the other side's id on the application before the screen opens.
        app.setTargetUserId(dwUserId);
        Intent intent;
        // Any value other than "1", null included, opens the video screen.
        if ("1".equals(orderType)) {
            intent = new Intent(mContext, VoiceChatActivity.class);
        } else {
            intent = new Intent(mContext, VideoChatActivity.class);
        }
        // Passed as the "time" extra; the result comes back to mContext under
        // WaitRoomActivity.REQUEST_CLOSE_VIDEO.
        intent.putExtra("time", timeMin);
        ((Activity) mContext).startActivityForResult(intent, WaitRoomActivity.REQUEST_CLOSE_VIDEO);
    }

    public void onVideoCallEnd(int dwUserId, int dwFlags, int dwParam, String userStr) {
        Log.i(TAG, "通话结束:" + dwUserId);
    }

    public void realse() {
        // Clears the static context so it no longer refers to the finished screen.
        mContext = null;
        mBussinessCenter = null;
    }
}
