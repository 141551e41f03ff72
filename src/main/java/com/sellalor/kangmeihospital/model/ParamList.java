/*
 * Plain holder of string settings, filled by direct assignment with no defaults.
 */
package com.sellalor.kangmeihospital.model;

public class ParamList {
	public String alpay;
	public String dzVer;
	public String fUAz;
	public String hsptp;
	public String jkytp;
	public String pay;
	public String ver;
	public String wxpay;
}
