/*
 * Holds a doctor's profile, service settings and a details URL, and is Serializable so it can be
 * passed whole. Fields are public and filled directly. The five-argument constructor only covers
 * the fields needed for a list entry.
 */
package com.sellalor.kangmeihospital.model;

import java.io.Serializable;
import java.util.Arrays;

public class FamousDoc implements Serializable {
	public int docID;
	public String userID;
	public String mobilePhone;
	public String docName;
	public String docStatus;
	public String docInfo;
	public String deptID;
	public String deptName;
	public String docSkill;
	public String docTitle;
	public String docTitleCode;
	public String isCollect;
	public String docImg;
	/**
	 * The service arrays are independent fields with no length check between them, and any of them
	 * may be null.
	 */
	public String[] serviceType;
	public String[] serviceSwitch;
	public String[] serviceCharge;
	public String[] serviceTime;
	
	public String detailsUrl;
	
	public FamousDoc() {
		
	}
	
	/**
	 * Sets only image, name, department name, info and detailsUrl; docID stays 0 and every other
	 * field stays null.
	 */
	public FamousDoc(String img, String name, String dept_name,
			String information,String detailsUrl) {
		super();
		this.docImg = img;
		this.docName = name;
		this.deptName = dept_name;
		this.docInfo = information;
		this.detailsUrl=detailsUrl;
	}

	/**
	 * Arrays.toString prints "null" for a missing array rather than throwing. userID, mobilePhone,
	 * docStatus, docImg order aside, serviceTime is not printed.
	 */
	@Override
	public String toString() {
		return "FamousDoc [docID=" + docID + ", docImg=" + docImg
				+ ", docName=" + docName + ", docInfo=" + docInfo + ", deptID="
				+ deptID + ", deptName=" + deptName + ", docSkill=" + docSkill
				+ ", docTitle=" + docTitle + ", docTitleCode=" + docTitleCode
				+ ", isCollect=" + isCollect + ", serviceType="
				+ Arrays.toString(serviceType) + ", serviceSwitch="
				+ Arrays.toString(serviceSwitch) + ", serviceCharge="
				+ Arrays.toString(serviceCharge) + ", detailsUrl=" + detailsUrl
				+ "]";
	}

}
