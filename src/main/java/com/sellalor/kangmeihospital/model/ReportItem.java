/*
 * Plain Serializable holder of one report line: name, result, remark, unit, reference range and
 * image URL.
 */
package com.sellalor.kangmeihospital.model;

import java.io.Serializable;

public class ReportItem implements Serializable{
	public String mName;
	public String mResult;
	public String mRemark;
	public String mUnit;
	public String mStandard;
	public String mImgUrl;
}
