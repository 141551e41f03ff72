/*
 * Carries one bill as Gson decodes it from the bill-list response, each public field fed by the
 * JSON key in its @SerializedName, with amounts, dates and status kept as strings. Both bill
 * fragments list these items and hand a tapped one to the detail screen as a Serializable extra.
 */
package com.alroto.outsourcehospital.module_bill.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 账单信息项
 */
public class BillItem implements Serializable {
    public boolean selected = false;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("billsNo")
    public String mBillsNo;//订单号

    @SerializedName("cardNo")
    public String mCardNo;// 就诊卡号

    @SerializedName("cardName")
    public String cardName;// 就诊卡名

    @SerializedName("patientId")
    public String patientId;// 就诊人名

    @SerializedName("outpatNo")
    public String mOutPatNo;// 门诊号

    @SerializedName("chargeStatus")
    public String mStatus;// "1"：支付 "0"： 未支付

    @SerializedName("charge")
    public String mCharge;// 总费用(分)

    @SerializedName("proType")
    public String proType;

    @SerializedName("chargeName")
    public String chargeName;// 科室

    @SerializedName("chargeDate")
    public String mChargeDate;

    @SerializedName("projectName") //项目名称
    public String projectName;

    @SerializedName("docName")//医生名称
    public String docName;

    private String date, doctorName, state, billmoney, Group;
}
