/*
 * One row of an ECG report list, mapped from JSON keys by Gson and passed as the "ECGItem" intent
 * extra. Its name, department, doctor and date fill the detail header at once, and cardNo with
 * ecgNo key the detail request.
 */
package com.alroto.outsourcehospital.module_report.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ECGItem implements Serializable {
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("deptName")
    public String deptname;
    @SerializedName("docName")
    public String docname;
    @SerializedName("ecgNo")
    public String ecgNo;
    @SerializedName("patName")
    public String patname;
    @SerializedName("reportDate")
    public String reportDate;
    @SerializedName("status")
    public String status;
}
