/*
 * Static helpers for screens: the app version, a phone number check, a countdown for the
 * verification-code button, opening a screen by class name, dp and pixel conversion, and date and
 * number formatting. The helpers that parse catch every exception and hand back the input or a
 * neutral value instead of failing.
 */
package com.alroto.appbase;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.alroto.outsourcehospital.module_userinfo.selectPhoto.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/*
*描述:  常用工具
*/
public class BaseUtils {

    /**
     * 当前版本名
     */
    public static String getVersion(Context context) {
        try {
            // Any failure, such as the package not being found, gives an empty string rather than
            // an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否为手机号码
     */
    public static boolean isMobile(String mobile) {
        // Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9; null is
        // rejected.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 获取验证码按钮的倒计时：计时中不可点击并显示剩余秒数，结束后恢复
     */
    public static CountDownTimer getTimer(final TextView button, long millisInFuture, long countDownInterval) {
        final CharSequence text = button.getText();
        // The button is disabled at once, before the caller starts the returned timer; only
        // onFinish enables it again and restores the text captured above.
        button.setEnabled(false);
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 59,999 ms left shows 59.
                button.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        };
    }

    /**
     * 按类名打开页面
     */
    public static void jumpActivity(Context context, Intent intent, String className) {
        // Replaces any component already set on the intent, in this app's own package.
        intent.setClassName(context, className);
        context.startActivity(intent);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // Truncates: 1080 px at density 2.75 is 392.7, shown as 392.
        return (int) (getScreenWidth(context) / context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 gives 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 时间显示为"刚刚"、"N分钟前"、"昨天"等
     */
    public static String convertTime(Context context, String time) {
        try {
            return Util.getTimeString(time);
        } catch (Exception e) {
            return time;
        }
    }

    public static DisplayImageOptions getRoundCacheOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    /**
     * yyyyMMdd 转为 yyyy-MM-dd
     */
    public static String convertTimeYYYYMMDD(String time) {
        try {
            // Text that does not parse as yyyyMMdd comes back unchanged.
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    public static String convertTowDecimalStr(double value) {
        return String.format("%.2f", value);
    }

    public static String Long2DataString(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static long timeString2long(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (Exception e) {
            // A parse failure returns 0, the same value as the epoch instant itself.
            return 0;
        }
    }
}
