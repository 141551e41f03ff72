/*
 * Holds a named symptom with up to four q texts, four p texts, a final pLast text and a count
 * qSum, all in public fields.
 */
package com.sellalor.kangmeihospital.model;

public class Symptom {
	public int id;
	public String mName;
	public int qSum;
	public String q1;
	public String q2;
	public String q3;
	public String q4;
	public String p1;
	public String p2;
	public String p3;
	public String p4;
	public String pLast;

	/**
	 * qSum comes last in the parameter list, after the ten strings. id is not a parameter and
	 * stays 0 until assigned directly.
	 */
	public Symptom(String mName, String q1, String q2, String q3, String q4, String p1,
			String p2, String p3, String p4, String pLast, int qSum) {
		super();
		this.mName = mName;
		this.q1 = q1;
		this.q2 = q2;
		this.q3 = q3;
		this.q4 = q4;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.pLast = pLast;
		this.qSum = qSum;
	}
	
	public Symptom() {
	}

}
