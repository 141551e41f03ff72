/*
 * Holds one selectable time slot for a registration detail: slot ID, reservation flag, slot text
 * and limit count. All are kept as strings, set through the constructor or setters.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 
 * 预约挂号详情时间checkbox对应的数据模型
 */
public class RegDetailInfo {
	private String regPeriodId;// 时间段编号
	private String reserId;// 预约或挂号标识
	private String regPeriod;// 时间段
	private String limitCount;// 限号数

	/**
	 * Leaves all four fields null until setters are called.
	 */
	public RegDetailInfo() {
	}

	/**
	 * Takes its arguments in the same order the fields are declared. Because all four are strings,
	 * a swapped argument is not caught at compile time.
	 */
	public RegDetailInfo(String regPeriodId, String reserId, String regPeriod,
			String limitCount) {
		super();
		this.regPeriodId = regPeriodId;
		this.reserId = reserId;
		this.regPeriod = regPeriod;
		this.limitCount = limitCount;
	}

	public String getRegPeriodId() {
		return regPeriodId;
	}

	public void setRegPeriodId(String regPeriodId) {
		this.regPeriodId = regPeriodId;
	}

	public String getReserId() {
		return reserId;
	}

	public void setReserId(String reserId) {
		this.reserId = reserId;
	}

	public String getRegPeriod() {
		return regPeriod;
	}

	public void setRegPeriod(String regPeriod) {
		this.regPeriod = regPeriod;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	/**
	 * Prints all four fields; any unset field appears as "null".
	 */
	@Override
	public String toString() {
		return "RegDetailInfo [regPeriodId=" + regPeriodId + ", reserId="
				+ reserId + ", regPeriod=" + regPeriod + ", limitCount="
				+ limitCount + "]";
	}
}
