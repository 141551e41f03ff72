/*
 * String codes that tell current-visit registration apart from appointment registration.
 */
package com.sellalor.kangmeihospital.utils;

public class IntentKey {

	/**
	 * 当前就诊类型
	 */
	public static String REGINSTERTYPE_CURRENTString = "0";

	/**
	 * 挂号信息-预约挂号类型
	 */
	public static String REGINSTERTYPE_APPOINTString = "1";

}
