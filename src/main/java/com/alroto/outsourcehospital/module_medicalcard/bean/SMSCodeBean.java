/*
 * Holds a single SMS verification code string.
 */
package com.alroto.outsourcehospital.module_medicalcard.bean;

public class SMSCodeBean {
    public String smsCode;
}
