/*
 * Plain holder of one registration record, with doctor and queue details, all as public strings.
 */
package com.sellalor.kangmeihospital.model;

public class MyRecord {
	public String mID;
	public String mGroupID;
	public String mDate;
	public String mNumber;
	public String mTime;
	public String mGroupName;
	public String mDoctorName;
	public String mType;
	public String mCurrentNum;
	public String mDoctorFace;	
	public String mDoctorType;
}
