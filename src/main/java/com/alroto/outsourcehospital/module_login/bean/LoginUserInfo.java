package com.alroto.outsourcehospital.module_login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户登录返回实体
 */

public class LoginUserInfo {

    /**
     * 登陆后返回的用户TOKEN
     */
    @SerializedName("accessToken")
    public String accessToken;

    /**
     * 用户手机号码
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 头像的详情地址
     */
    @SerializedName("portait")
    public String portait;

    /**
     * 用户ID
     */
    @SerializedName("userId")
    public String userId;

    /**
     * 用户名
     */
    @SerializedName("userName")
    public String userName;
}
