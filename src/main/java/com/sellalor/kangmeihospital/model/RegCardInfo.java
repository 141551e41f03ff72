/*
 * Collects one registration answer: cardno, outpatno, regno and charge are only set, status can be
 * set and read, and message is a public field set directly.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 挂号结果
 */
public class RegCardInfo {
	private String cardno;
	private String outpatno;
	private String regno;
	private String charge;
	private String status;// "Y"为挂号成功
	public String message;

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setOutpatno(String outpatno) {
		this.outpatno = outpatno;
	}

	public void setRegno(String regno) {
		this.regno = regno;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
