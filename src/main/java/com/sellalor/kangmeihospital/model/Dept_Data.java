/*
 * Holds one department's dept_id and dept_name, filled by the two-argument constructor and read
 * back through the getters, since there are no setters.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 智能导诊的科室（本地数据库表）
 */
public class Dept_Data {
	private int id;

	private String dept_id;
	private String dept_name;

	public Dept_Data() {
	}

	public Dept_Data(String dept_id, String dept_name) {
		this.dept_id = dept_id;
		this.dept_name = dept_name;
	}

	public String getDept_id() {
		return dept_id;
	}

	public String getDept_name() {
		return dept_name;
	}
}
