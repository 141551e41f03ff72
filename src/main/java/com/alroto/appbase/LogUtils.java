/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at debug, info or
 * error level.
 */
package com.alroto.appbase;

import android.util.Log;

/*
*描述:  日志工具
*/
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
