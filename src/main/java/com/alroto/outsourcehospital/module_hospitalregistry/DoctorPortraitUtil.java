/*
 * Builds a doctor portrait address by adding a per-build path to
 * BaseEnvironment.Companion.reflectResUrl(). getDoctorPortrait picks one of the five helpers by
 * the current app name, and each helper holds one build's path format.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import com.alroto.appbase.BaseEnvironment;

public class DoctorPortraitUtil {

    /**
     * Only the getGDSZYY build uses doctorId and ignores headfile; the other four use headfile. An
     * app name that matches none of the five returns an empty string.
     */
    public static String getDoctorPortrait(String headfile, String doctorId) {
        String appName = BaseEnvironment.Companion.reflectAppName();
        String doctorHead = "";
        if (BaseEnvironment.Companion.getGDSZYY().equals(appName)) {
            doctorHead = gdszyyDoctorPortrait(doctorId);
        } else if (BaseEnvironment.Companion.getGUANGANTANG().equals(appName)) {
            doctorHead = gatDoctorPortrait(headfile);
        } else if (BaseEnvironment.Companion.getMHK().equals(appName)) {
            doctorHead = mhkDoctorPortrait(headfile);
        } else if (BaseEnvironment.Companion.getPNHQYY().equals(appName)) {
            doctorHead = pnhqDoctorPortrait(headfile);
        } else if (BaseEnvironment.Companion.getPOCKET().equals(appName)) {
            doctorHead = kmyyDoctorPortrait(headfile);
        }
        return doctorHead;
    }

    /**
     * 根据医生Id拼接医生头像地址
     */
    public static String gdszyyDoctorPortrait(String doctorId) {
        // With doctorId "123" the result is reflectResUrl() + "upload/gdszyy/doctor/123.jpg";
        // nothing is inserted between the base and the path, so any separator has to come from
        // reflectResUrl().
        return BaseEnvironment.Companion.reflectResUrl() + "upload/gdszyy/doctor/" + doctorId + ".jpg";
    }

    /**
     * 获取广安堂医生头像
     */
    public static String gatDoctorPortrait(String headUrl) {
        return BaseEnvironment.Companion.reflectResUrl() + "upload/bjgat/" + headUrl;
    }

    public static String mhkDoctorPortrait(String headUrl) {
        // headUrl is appended straight to the base, with no folder.
        return BaseEnvironment.Companion.reflectResUrl() + headUrl;
    }

    public static String pnhqDoctorPortrait(String headUrl) {
        return BaseEnvironment.Companion.reflectResUrl() + "upload/pnhqyy/" + headUrl;
    }

    public static String kmyyDoctorPortrait(String headUrl) {
        return BaseEnvironment.Companion.reflectResUrl() + "upload/kmyy/" + headUrl;
    }


}
