/*
 * Static helpers for the network check used by every interceptor and for the token held by the
 * application object.
 */
package com.alroto.basenet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alroto.appbase.ApplicationUtils;

public class NetUtils {

    /**
     * 判断网络是否可用，检测出错时按可用处理
     *
     * @param context Context对象
     */
    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network gives false, which makes the interceptors throw
            // NetworkStateException.
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            return true;
        }
    }

    public static String getDes3UserToken() {
        // Throws ClassCastException if the application does not implement NetApplicationInterface.
        return ((NetApplicationInterface) ApplicationUtils.getApplication()).getDes3UserToken();
    }

    public static void setDes3UserToken(String des3UserToken) {
        ((NetApplicationInterface) ApplicationUtils.getApplication()).setDes3UserToken(des3UserToken);
    }
}
