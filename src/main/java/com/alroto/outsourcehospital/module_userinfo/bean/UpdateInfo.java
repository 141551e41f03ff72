/*
 * Holds the fields of an app update notice as plain public values.
 */
package com.alroto.outsourcehospital.module_userinfo.bean;

public class UpdateInfo {
    public int updateTpye;
    public String version;
    public String upgradeUrl;
    public String zndzVer;
    public String upgradePoint;
}
