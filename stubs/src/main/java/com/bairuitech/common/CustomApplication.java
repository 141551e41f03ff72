/* Stand-in for the AnyChat demo's CustomApplication (demo code shipped with the SDK, not served): the Application
   that keeps the user on the other side of the call. */
package com.bairuitech.common;

import android.app.Application;

public class CustomApplication extends Application {

    private int targetUserId;
    private String targetUserName;

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }
}
