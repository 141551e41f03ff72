/*
 * Detail of one check as fetched by MedicalCheckDetailActivity, which keeps only the first
 * returned element. Every field starts as an empty string. imageUrl holds image addresses joined
 * by semicolons.
 */
package com.alroto.outsourcehospital.module_report.bean;

public class CheckDetail {
    public String patientId = "";
    public String conclusion = "";
    public String deptName = "";
    public String docName = "";
    public String imageUrl = "";
    public String pacsId = "";
    public String patName = "";
    public String regDate = "";
    public String report = "";
    public String studyName = "";
}
