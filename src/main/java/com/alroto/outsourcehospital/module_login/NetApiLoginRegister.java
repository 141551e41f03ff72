/*
 * Declares the login-module endpoints as a Retrofit interface. Each method sends a form-encoded
 * POST to a path relative to the client's base URL and returns an RxJava Observable of
 * BaseResponseBean; only login's response is typed with LoginUserInfo. Both activities get an
 * implementation from ClientGeneratorFactory.createService.
 */
package com.alroto.outsourcehospital.module_login;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_login.bean.LoginUserInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description: 用户登录、注册等所有接口
 */

public interface NetApiLoginRegister {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("app/user/login.do")
    Observable<BaseResponseBean<LoginUserInfo>> login(@Field("mobilePhone") String phoneNumber, @Field("passWord") String psd
            , @Field("phoneOsType") String phoneDeviceNumber, @Field("userType") String longPhoneDeviceNumber);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("app/user/register")
    Observable<BaseResponseBean> register(@Field("userName") String nickName, @Field("mobilePhone") String mobilePhone,
                                          @Field("smsCode") String smsCode, @Field("passWord") String password,
                                          @Field("phoneOsType") String phoneDeviceNumber, @Field("userType") String logPhoneDeviceNumber);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("app/sys/getSmsCode")
    Observable<BaseResponseBean> getSMSCode(@Field("mobilePhone") String mobilePhone, @Field("smsType") String smsType);

    /**
     * Sends userId, newPwd and oldPwd as form fields. ChangePwdActivity passes the stored USERID
     * and the trimmed passwords.
     */
    @FormUrlEncoded
    @POST("app/user/updatePwd")
    Observable<BaseResponseBean> changePassword(@Field("userId") String userId, @Field("newPwd") String newPwd
            , @Field("oldPwd") String oldPwd);

    /**
     * Identifies the account by mobilePhone and smsCode instead of a user id, and sends only the
     * new password.
     */
    @FormUrlEncoded
    @POST("app/user/forgetPwd")
    Observable<BaseResponseBean> resetPassword(@Field("mobilePhone") String mobilePhone, @Field("smsCode") String smsCode
            , @Field("newPwd") String newPwd);

}
