/* Stand-in for the AnyChat video-call SDK and its server (a native engine and a remote service: not to be had here).
   Connect, Login and EnterRoom answer through the listeners set, on the main thread; in the room the doctor is online
   and calls (event 1); replying 0 to the call starts it (event 3). No audio or video is sent; the camera and video
   helpers do nothing. */
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {

    private static final int CALL_REQUEST = 1, CALL_REPLY = 2, CALL_START = 3;
    private static final Map<Integer, Integer> OPTIONS = new HashMap<Integer, Integer>();
    private static AnyChatCoreSDK instance;
    public static final CameraHelper mCameraHelper = new CameraHelper();

    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> userNames = new HashMap<Integer, String>();
    private int lastUserId;
    private AnyChatBaseEvent baseEvent;
    private AnyChatVideoCallEvent videoCallEvent;
    private AnyChatStateChgEvent stateChgEvent;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static void SetSDKOptionInt(int optName, int value) {
        OPTIONS.put(optName, value);
    }

    public static int GetSDKOptionInt(int optName) {
        Integer value = OPTIONS.get(optName);
        return value == null ? 0 : value;
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
    }

    public void SetStateChgEvent(AnyChatStateChgEvent e) {
        stateChgEvent = e;
    }

    public void Connect(String host, int port) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // host and port are ignored and the answer is always success, where the real SDK
                // reports whether the server was reached.
                baseEvent.OnAnyChatConnectMessage(true);
            }
        });
    }

    public void Login(String userName, String password) {
        // The password is not checked and login always succeeds; ids here count up from 1, while
        // the real SDK takes the user id from the server.
        final int userId = ++lastUserId;
        userNames.put(userId, userName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                baseEvent.OnAnyChatLoginMessage(userId, 0);
            }
        });
    }

    public void EnterRoom(final int roomId, String password) {
        final int doctorId = ++lastUserId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                baseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
                baseEvent.OnAnyChatOnlineUserMessage(2, roomId);
                baseEvent.OnAnyChatUserAtRoomMessage(doctorId, true);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCallEvent.OnAnyChatVideoCallEvent(CALL_REQUEST, doctorId, 0, 0, 0, "");
            }
        }, 1000);
    }

    /** Leaving the room drops the events not yet delivered. */
    public void LeaveRoom(int roomId) {
        handler.removeCallbacksAndMessages(null);
    }

    public void Logout() {
    }

    public void Release() {
    }

    public String GetUserName(int userId) {
        return userNames.get(userId);
    }

    public void VideoCallControl(int eventType, final int userId, int errorCode, final int flags, final int param,
                                 final String userStr) {
        if (eventType == CALL_REPLY && errorCode == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoCallEvent.OnAnyChatVideoCallEvent(CALL_START, userId, 0, flags, param, userStr);
                }
            });
        }
    }

    /** Opening the other side's camera is answered by its camera state: open (2). */
    public void UserCameraControl(final int userId, int open) {
        if (userId != -1 && open == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stateChgEvent.OnAnyChatCameraStateChgMessage(userId, 2);
                }
            });
        }
    }

    public void UserSpeakControl(int userId, int open) {
    }

    public String[] EnumVideoCapture() {
        // No capture device is listed, where the real SDK lists the device's cameras.
        return new String[0];
    }

    public void SelectVideoCapture(String captureName) {
    }

    /** Every user's network level is 0 (very good). */
    public int QueryUserStateInt(int userId, int infoName) {
        return 0;
    }

    public static class SensorHelper {
        public void InitSensor(Context context) {
        }

        public void DestroySensor() {
        }
    }

    public static class VideoHelper {
        public int bindVideo(SurfaceHolder holder) {
            return 0;
        }

        public void SetVideoUser(int index, int userId) {
        }
    }

    public static class CameraHelper implements SurfaceHolder.Callback {
        public void SetContext(Context context) {
        }

        public int GetCameraNumber() {
            // Reports no cameras, unlike the real helper, which counts the device's cameras.
            return 0;
        }

        public void SelectVideoCapture(int index) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
