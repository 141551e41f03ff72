/*
 * One lab test row, with Gson mapping server keys onto m-prefixed fields (lisId to mID, testName
 * to mName, deptName to mGroupName). It is passed under TAG_REPORT to
 * MedicalDetectionReportDetailActivity, which sends mID, mCardID and mName in its detail request.
 */
package com.alroto.outsourcehospital.module_report.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportBean implements Serializable
{
    @SerializedName("lisId")
    public String mID;
    @SerializedName("testName")
    public String mName;
    @SerializedName("status")
    public String mStatus;
    @SerializedName("docName")
    public String mDoctorName;
    @SerializedName("testDate")
    public String mDate;
    @SerializedName("patName")
    public String mUserName;
    @SerializedName("cardNo")
    public String mCardID;
    @SerializedName("deptName")
    public String mGroupName;
}
