/*
 * Plain data holder for a branch hospital's id, name and address, exposed as public fields.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

public class BranchHospitalItemBean {

    public String partHosId;
    public String name;
    public String address;
}
