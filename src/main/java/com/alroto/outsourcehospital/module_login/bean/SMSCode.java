/*
 * Gson maps a response's "smsCode" JSON field into this holder.
 */
package com.alroto.outsourcehospital.module_login.bean;

import com.google.gson.annotations.SerializedName;

public class SMSCode {

    @SerializedName("smsCode")
    public String smsCode;
}
