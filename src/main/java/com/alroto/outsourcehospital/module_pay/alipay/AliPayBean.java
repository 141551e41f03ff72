/*
 * Holds one public field, sign, which carries the signed order string.
 */
package com.alroto.outsourcehospital.module_pay.alipay;

/**
 * 支付宝订单信息，sign 为签名后的完整订单串
 */
public class AliPayBean {
    public String sign;
}
