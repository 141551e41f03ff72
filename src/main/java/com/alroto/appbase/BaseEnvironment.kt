/*
 * Resolves per-app settings at run time by calling static getters on a HospitalEnvironment class
 * through reflection, so this module compiles without depending on that class. Each reflect method
 * checks its own cached field and runs the lookup only while that field is empty. On any failure
 * it logs and returns whatever is cached, which is the empty string until a lookup succeeds. The
 * three URL getters pass the cached raw value through DataUtil.serverUrl on every call, while the
 * name and code getters return it unchanged.
 */
package com.alroto.appbase

import android.text.TextUtils
import android.util.Log

class BaseEnvironment {
    companion object {
        /**
         * Public fixed identifiers; none of the methods below reads them.
         */
        val LHZXYY = "lhzxyy"
        val POCKET = "kmyy"
        val MHK = "mhkyy"
        val GUANGANTANG = "GUANGANTANG"
        val PNHQYY = "PNHQYY"
        val GDSZYY = "GDSZYY"

        // Values resolved once from HospitalEnvironment and cached here
        private var APP_NAME = ""
        private var HEALTH_INFO_URL = ""
        private var API_URL = ""
        private var RES_URL = ""
        private var HOS_CODE = ""
        private var DES3_HOS_CODE = ""

        fun reflectAppName(): String {
            // The empty string means "not resolved yet", so a getter that really returns "" is
            // invoked again on every call, and a failed lookup is retried next time.
            if (TextUtils.isEmpty(APP_NAME)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getAppName")
                    // invoke(null) succeeds only if the getter is static; a missing class or
                    // method, a non-static getter or a null result throws, the catch swallows it,
                    // and the field stays empty.
                    APP_NAME = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectAppName fail")
                }

            }
            return APP_NAME
        }

        fun reflectHealthInfoUrl(): String {
            if (TextUtils.isEmpty(HEALTH_INFO_URL)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getHealthInfoUrl")
                    HEALTH_INFO_URL = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectHealthInfoUrl fail")
                }

            }
            // The cache keeps the raw value and serverUrl is applied on each call, so any change
            // in serverUrl's output takes effect without clearing the cache.
            return DataUtil.serverUrl(HEALTH_INFO_URL)
        }

        fun reflectHosCode(): String {
            if (TextUtils.isEmpty(HOS_CODE)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getHosCODE")
                    // The fields are not synchronized, so two threads calling for the first time
                    // may both run the lookup, and the last write wins.
                    HOS_CODE = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectHosCode fail")
                }

            }
            return HOS_CODE
        }

        fun reflectDes3HosCode(): String {
            if (TextUtils.isEmpty(DES3_HOS_CODE)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getDes3HosCode")
                    DES3_HOS_CODE = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectDes3HosCode fail")
                }

            }
            return DES3_HOS_CODE
        }

        fun reflectApiUrl(): String {
            if (TextUtils.isEmpty(API_URL)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getApiUrl")
                    API_URL = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectApiUrl fail")
                }

            }
            return DataUtil.serverUrl(API_URL)
        }

        fun reflectResUrl(): String {
            if (TextUtils.isEmpty(RES_URL)) {
                try {
                    val clazz = Class.forName("com.alroto.outsourcehospital.HospitalEnvironment")
                    val method = clazz.getMethod("getResUrl")
                    RES_URL = method.invoke(null) as String
                } catch (e: Exception) {
                    Log.d("alroto", "BaseEnvironment reflectResUrl fail")
                }

            }
            return DataUtil.serverUrl(RES_URL)
        }
    }
}
