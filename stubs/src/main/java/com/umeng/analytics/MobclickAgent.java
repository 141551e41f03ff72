/* Stand-in for Umeng's analytics (an online service, not to be had here): the calls are accepted and nothing is sent. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
