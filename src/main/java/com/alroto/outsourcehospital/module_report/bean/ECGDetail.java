/*
 * Detail of one ECG report. ECGReportDetaliActivity takes the first element of the fetched list
 * and copies these fields into its text views.
 */
package com.alroto.outsourcehospital.module_report.bean;

public class ECGDetail {

    public String cardNo;
    public String conclusion;
    public String deptName;
    public String diagnosis;
    public String docName;
    public String ecgNo;
    public String findings;
    public String heartrate;
    public String patName;
    public String reportDate;
}
