/*
 * Holds one line of a bill. The constructor and accessors cover a number, an item and an amount,
 * all kept as strings. The public m-prefixed order fields sit beside them and are read and written
 * directly.
 */
package com.sellalor.kangmeihospital.model;

import java.io.Serializable;

public class BillDetailItem implements Serializable {
	private String numString;
	private String billItem;
	private String billMoney;
	
	/**
	 * These order fields are not set by either constructor, have no accessors and are left out of
	 * toString, so a new instance has them null until code assigns them.
	 */
	public String mOrderNO;
	public String mOrderStatus;
	public String mOrderName;
	public String mOrderCharge;
	public String mOrderPrice;
	public String mOrderCount;
	
	public BillDetailItem() {
		super();
	}
	
	public BillDetailItem(String numString, String billItem, String billMoney) {
		super();
		this.numString = numString;
		this.billItem = billItem;
		this.billMoney = billMoney;
	}

	public String getNumString() {
		return numString;
	}

	public void setNumString(String numString) {
		this.numString = numString;
	}

	public String getBillItem() {
		return billItem;
	}

	public void setBillItem(String billItem) {
		this.billItem = billItem;
	}

	public String getBillMoney() {
		return billMoney;
	}

	public void setBillMoney(String billMoney) {
		this.billMoney = billMoney;
	}

	/**
	 * Prints only the three private fields, so two items that differ only in their order fields
	 * print the same.
	 */
	@Override
	public String toString() {
		return "BillDetailItem [numString=" + numString + ", billItem="
				+ billItem + ", billMoney=" + billMoney + "]";
	}
}
