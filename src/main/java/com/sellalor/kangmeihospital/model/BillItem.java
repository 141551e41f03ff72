/*
 * Holds one outpatient bill. The private date, group, doctor, amount and state fields are set
 * through the constructor or accessors. The public m-prefixed fields and the list of detail lines
 * are filled by direct assignment. Because the class is Serializable, it can travel whole with its
 * detail list.
 */
package com.sellalor.kangmeihospital.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门诊账单列表
 * */
public class BillItem implements Serializable {
	private String date;
	/**
	 * The capitalised name is why the constructor and setGroup assign it without this: their
	 * lowercase parameter group does not shadow it.
	 */
	private String Group;
	private String doctorName;
	private String billmoney;
	private String state;
	
	public String mCardNo;
	public String mOutPatNo;
	public String mStatus;
	public String mCharge;
	public String mChargeDate;
	public String mBillsNo;
	
	/**
	 * Starts null. When a BillItem is serialized, the list's runtime class must also be
	 * serializable, or writing fails with NotSerializableException.
	 */
	public List<BillDetailItem> mDetailItems;
	
	public BillItem() {
		super();
	}
	
	public BillItem(String date, String group, String doctorName,
			String billmoney, String state) {
		super();
		this.date = date;
		Group = group;
		this.doctorName = doctorName;
		this.billmoney = billmoney;
		this.state = state;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getGroup() {
		return Group;
	}
	
	public void setGroup(String group) {
		Group = group;
	}
	
	public String getDoctorName() {
		return doctorName;
	}
	
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	
	public String getBillmoney() {
		return billmoney;
	}
	
	public void setBillmoney(String billmoney) {
		this.billmoney = billmoney;
	}
	
	public String getState() {
		return state;
	}
	
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Only the five private fields appear here; the card, charge and bill-number fields and the
	 * detail list are omitted.
	 */
	@Override
	public String toString() {
		return "BillItem [date=" + date + ", Group=" + Group + ", doctorName="
				+ doctorName + ", billmoney=" + billmoney + ", state=" + state
				+ "]";
	}
	
	
}
