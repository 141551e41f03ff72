/*
 * Plain holder of one examination result's text fields, filled by direct assignment.
 */
package com.sellalor.kangmeihospital.model;

public class CheckDetail {
	public String pacsid;
	public String cardNo;
	public String patname;
	public String docname;
	public String deptname;
	public String conclusion;
	public String report;
	public String imageurl;
	public String studypart;
}
