/*
 * Carries one patient's medical card data between screens as a Serializable Intent extra; the list
 * screen puts it under "card" and the edit screen reads it back.
 */
package com.alroto.outsourcehospital.module_medicalcard.bean;

import java.io.Serializable;

/**
 * Every field starts as an empty string, so a freshly built card has no null fields until
 * something assigns them.
 */
public class MedicalCard implements Serializable {

    public String birthDate = "";
    public String cardName = "";
    public String cardNo = "";
    public String patientId = "";
    public String gender = "";
    public String sex="";
    public String marriage = "";
    public String mobilePhone="";
    public String idnum="";
    public String idType="";
    public String idCard="";
    public String visitorId="";

    /**
     * Prints every field under the label "MyCard", in a fixed order that differs slightly from the
     * declaration order.
     */
    @Override
    public String toString() {
        return "MyCard{" +
                "birthDate='" + birthDate + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", marriage='" + marriage + '\'' +
                ", patientId='" + patientId + '\'' +
                ", sex='" + sex + '\'' +
                ", gender='" + gender + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", idType='" + idType + '\'' +
                ", idnum='" + idnum + '\'' +
                ", idCard='" + idCard + '\'' +
                ", visitorId='" + visitorId + '\'' +
                '}';
    }

}
