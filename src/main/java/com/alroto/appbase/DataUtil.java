/*
 * Reads and writes settings in the HospitalConfig preferences, where a missing key reads as an
 * empty string, and rewrites request URLs toward a stored server address. Writes use commit, so
 * they are on disk when the call returns.
 */
package com.alroto.appbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/*
*描述:  本地配置（SharedPreferences "HospitalConfig"），没有的键返回""
*/
public class DataUtil {

    private static final String CONFIG_NAME = "HospitalConfig";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static String getConfig(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setConfig(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getToken(Context context) {
        return getConfig(context, "USERTOKEN");
    }

    public static String getUserID(Context context) {
        return getConfig(context, "USERID");
    }

    public static boolean getIsTestEnvironment(Context context) {
        return getPreferences(context).getBoolean("isTestEnvironment", false);
    }

    public static void setIsTestEnvironment(Context context, boolean isTestEnvironment) {
        getPreferences(context).edit().putBoolean("isTestEnvironment", isTestEnvironment).commit();
    }

    /**
     * 设置了服务器地址 SERVER_URL（如 http://127.0.0.1:8080）时，用它的协议、主机和端口替换 url 中的，路径不变
     */
    public static String serverUrl(String url) {
        // Reads through the global Application, so ApplicationUtils.setApplication must have run
        // first.
        String server = getConfig(ApplicationUtils.getApplication(), "SERVER_URL");
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", server);
    }
}
