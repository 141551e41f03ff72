package com.alroto.outsourcehospital.module_hospitalregistry.bean;

/**
 * Field names follow the response keys in the sample below, spelling included.
 */
public class MartialItemBean {
    /**
     * hisDeptId : 768801020
     * deptName : 外四科
     * parentId : 76880102
     * parentDeptName : 第四外科
     * partHosptial : 0228cfc0203e4806ae550e4fdaf01f9a
     */
    public String hisDeptId;
    public String deptName;
    public String parentId;
    public String parentDeptName;
    public String partHosptial;
}
