/*
 * Describes one bill line in two independent ways: three private strings set through the
 * three-argument constructor or the setters, and public fields that Gson fills from the JSON keys
 * named in @SerializedName. The two groups share no state. A Gson-built instance leaves the
 * private strings null, and a constructor-built one leaves the public fields null. Implementing
 * Serializable lets an instance be put into an Intent or Bundle.
 */
package com.alroto.outsourcehospital.module_bill.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillDetailItem implements Serializable{
    private String numString;
    private String billItem;
    private String billMoney;

    @SerializedName("orderAmount")
    public String mOrderCount;

    @SerializedName("orderCode")
    public String mOrderNO;

    @SerializedName("orderName")
    public String mOrderName;

    @SerializedName("chargeStatus")
    public String mOrderStatus;

    @SerializedName("orderTotal")
    public String mOrderTotal;

    @SerializedName("orderPrice")
    public String orderPrice;

    @SerializedName("chargeName")
    public String chargeName;

    @SerializedName("serialNo")
    public  String serialNo;

    public BillDetailItem() {
    }


    public BillDetailItem(String numString, String billItem, String billMoney) {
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
     * Reports only the three private strings; none of the Gson-mapped public fields appear.
     */
    @Override
    public String toString() {
        return "BillDetailItem [numString=" + numString + ", billItem="
                + billItem + ", billMoney=" + billMoney + "]";
    }

}
