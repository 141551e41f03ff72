/*
 * Plain holder of one examination booking's fields, filled by direct assignment.
 */
package com.sellalor.kangmeihospital.model;

public class MyCheck {
	public String cardNo;
	public String status;
	public String pacsid;
	public String regdate;
	public String schedate;
	public String deptname;
	public String studyname;
	public String docname;
	public String patname;
}
