/* Stand-in for Umeng's update check (an online service, not to be had here): every check answers "no update"
   (status 1) through the listener, on the main thread; so no update dialog is ever shown. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener updateListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateListener.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}
