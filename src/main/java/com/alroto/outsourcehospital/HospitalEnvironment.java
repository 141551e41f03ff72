/*
 * Holds the app name, server base URLs, hospital code values and a test-environment flag as static
 * members. The flag is text and starts as "false". The two URL getters reload it from DataUtil
 * only when it is empty, so the stored setting is read only after something clears the flag.
 */
package com.alroto.outsourcehospital;

import android.text.TextUtils;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.DataUtil;

public class HospitalEnvironment {

    //app名称
    public static final String APP_NAME = BaseEnvironment.Companion.getPOCKET();
    //正式环境
    public static final String API_URL = "http://api.hospital.example:9022/app_api/";
    //资源路径（图片等）
    public static final String RES_URL = "http://file.hospital.example:9100/resource/";
    //测试环境
    public static final String TEST_API_URL = "http://203.0.113.10:8130/app_api/";
    public static final String TEST_RES_URL = "http://203.0.113.10:8130/resource/";
    /**
     * Only the exact text "false" selects the production resource URL in getResUrl; any other
     * non-empty value, such as "true", selects the test one.
     */
    public static String isTestStr = "false";

    public static final String HEALTH_INFO_URL = "https://api.healthinfo.example/";

    /**
     * Refreshes the flag the same way getResUrl does, then returns API_URL whatever the flag
     * holds.
     */
    public static String getApiUrl() {
        if (TextUtils.isEmpty(isTestStr)) {
            isTestStr = DataUtil.getIsTestEnvironment(HospitalApplication.getApplication()) + "";
        }
        return API_URL;
    }

    /**
     * Example: with the flag empty and DataUtil reporting true, the flag becomes "true" and
     * TEST_RES_URL is returned.
     */
    public static String getResUrl() {
        if (TextUtils.isEmpty(isTestStr)) {
            isTestStr = DataUtil.getIsTestEnvironment(HospitalApplication.getApplication()) + "";
        }
        if ("false".equals(isTestStr)) {
            return RES_URL;
        } else {
            return TEST_RES_URL;
        }
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static String getIsTestStr() {
        return isTestStr;
    }

    public static String getDes3HosCode() {
        return DES3_HOS_CODE;
    }

    public static String getHealthInfoUrl() {
        return HEALTH_INFO_URL;
    }

    public static String getHosCODE() {
        return HOS_CODE;
    }

    //医院编码
    public static final String HOS_CODE = "kmyy";
    //加密后的医院编码
    public static final String DES3_HOS_CODE = "/6w9F1UBRJ0=";

}
