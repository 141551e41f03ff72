// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which can't be had here: it accepts
// the events the app reports and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
