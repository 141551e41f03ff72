// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a payment service that can't be had here:
// every payment answers unpaid (resultStatus 6001, the user cancelled). Only a test's own call to
// setResultStatusForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + sResultStatus + "};memo={" + memo() + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", sResultStatus);
        result.put("memo", memo());
        result.put("result", "");
        return result;
    }

    private static String memo() {
        return "6001".equals(sResultStatus) ? "用户取消" : "";
    }
}
