/*
 * Holds the WeChat app-pay parameters returned by getWXPayInfo.
 */
package com.alroto.outsourcehospital.module_pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信APP支付参数
 */
public class WXPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    /**
     * Maps the JSON key "package", which is a Java keyword, onto packageInfo.
     */
    @SerializedName("package")
    public String packageInfo;
}
