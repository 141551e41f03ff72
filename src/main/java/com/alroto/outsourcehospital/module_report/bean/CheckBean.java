/*
 * One row of a patient's check list, with Gson's @SerializedName mapping the server keys onto
 * these fields. Because it is Serializable, it travels in the "CheckBean" intent extra to
 * MedicalCheckDetailActivity. That screen shows the header fields and sends pacsid, cardNo and
 * studyname in its detail request.
 */
package com.alroto.outsourcehospital.module_report.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckBean implements Serializable {
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("deptName")
    public String deptname;
    @SerializedName("docName")
    public String docname;
    @SerializedName("patName")
    public String patname;
    @SerializedName("regDate")
    public String regdate;
    @SerializedName("scheDate")
    public String schedate;
    @SerializedName("studyName")
    public String studyname;
    @SerializedName("pacsId")
    public String pacsid;
    @SerializedName("status")
    public String status;
}
