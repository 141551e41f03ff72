/*
 * Serializable record of one registration order, carrying order, doctor, department, card and time
 * fields so it can be handed between screens as a single object.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

import java.io.Serializable;

public class HospitalRegistryBean implements Serializable {
    public String orderNo;
    public String title;
    public String docName;
    public String hospitalShortName;
    public String deptName;
    public String cardNo;
    public String cardName;
    public String regDate;
    public String regNo;
    public String regStatus;
    public String regMoney;
    public String idNum;
    public String portait;
    /**
     * The only numeric field; every other value here is kept as a String.
     */
    public long leftTime;
    public String deptId;
    public String docId;
    public String registerId;
    public String lockId;
    public String startTime;
    public String endTime;
    public String localInfo;


}
