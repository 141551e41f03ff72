/*
 * Holds one order id together with the list of bill items under it.
 */
package com.alroto.outsourcehospital.module_bill.bean;

import java.util.List;

public class AllBill {
    public String orderId;
    public List<BillItem> bills;

}
