/*
 * Pairs an order id with a charge value, both kept as strings.
 */
package com.alroto.outsourcehospital.module_bill.bean;

public class MergeBillBean {
    public String orderId;
    public String charge;
}
