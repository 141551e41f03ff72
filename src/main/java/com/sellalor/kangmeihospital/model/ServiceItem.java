package com.sellalor.kangmeihospital.model;

import java.io.Serializable;

public class ServiceItem implements Serializable {
	public String orderID;//订单编号
	public String docMobile;//医生电话
	public String docId;//医生ID
	public String docName;//医生姓名
	public String docUserID;//医生用户ID
	public String connectID;//连接ID
	public String orderType;//订单类型
	public String orderStatus;//订单状态
	public String orderCharge;//订单金额
	public String createOrderTime;//订单创建时间
	public String docFace;//医生头像
	public String payOrderTime;//订单支付时间
	public String refundTime;//订单退款时间
	public String docDept;//医生科室
	public String callStarttime;//订单开始通话时间
	public String remainingTime;//订单剩余时间
}
