/*
 * Holds one user's account and profile fields as plain public strings.
 */
package com.alroto.outsourcehospital.module_userinfo.bean;

public class UserInfo {
    public String phone;
    public String userAccount;
    public String userName;
    public String userId;
    public String portait;
}
