/*
 * Holds a report header and its result lines. Both this class and ReportItem are Serializable, so
 * a report can be passed whole.
 */
package com.sellalor.kangmeihospital.model;

import java.io.Serializable;
import java.util.List;

public class MyReport implements Serializable{
	public String mID;
	public String mUserName;
	public String mName;
	public String mDate;
	public String mStatus;
	public String mGroupName;
	public String mDoctorName;
	public List<ReportItem> mReportItems;
}
