/*
 * One result line of a lab report, with Gson mapping itemName to mName, itemValue to mResult,
 * refexp to mStandard and itemUnit to mUnit. MedicalDetectionReportDetailActivity hands the
 * fetched list of these to DetectionReportAdapter.
 */
package com.alroto.outsourcehospital.module_report.bean;

import com.google.gson.annotations.SerializedName;

public class ReportItem
{
    @SerializedName("hint")
    public String hint;

    @SerializedName("imageUrl")
    public String mImgUrl;

    @SerializedName("itemName")
    public String mName;

    @SerializedName("itemValue")
    public String mResult;

    @SerializedName("refexp")
    public String mStandard;

    @SerializedName("itemUnit")
    public String mUnit;
}
