/* Stand-in for the AnyChat demo's BaseMethod (demo code shipped with the SDK, not served): a call's time as text. */
package com.bairuitech.common;

import java.util.Locale;

public class BaseMethod {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTimeShowString(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
