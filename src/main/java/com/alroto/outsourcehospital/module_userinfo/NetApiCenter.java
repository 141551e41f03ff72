/*
 * Declares the HTTP endpoints for account, profile, feedback, SMS code, hospital info and version
 * checks; ClientGeneratorFactory.createService turns this interface into a client, as the activity
 * does. Each method returns an RxJava Observable that sends the request when subscribed.
 * Form-encoded POSTs send each @Field as a form parameter, and GETs put @Query values in the URL.
 * Every endpoint except uploadImage wraps its reply in BaseResponseBean, with any typed payload in
 * its data field.
 */
package com.alroto.outsourcehospital.module_userinfo;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_userinfo.bean.HospitalGuideBean;
import com.alroto.outsourcehospital.module_userinfo.bean.UpdateInfo;
import com.alroto.outsourcehospital.module_userinfo.bean.UserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface NetApiCenter {

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("app/user/logout")
    Observable<BaseResponseBean> exitLogin(@Field("userId") String userId);

    /**
     * 更新用户头像、昵称（上传头像）
     */

    @FormUrlEncoded
    @POST("app/user/updateUserInfo.do")
    Observable<BaseResponseBean> updateUserInfo(@Field("userId") String userId,
                                                @Field("userName") String nick,
                                                @Field(value = "portait", encoded = true) String portrait);

    /**
     * Sends a single multipart part and returns the raw ResponseBody rather than a
     * BaseResponseBean, so the caller parses the reply itself.
     */
    @Multipart
    @POST("message/savepicture.do")
    Observable<ResponseBody> uploadImage(@Part MultipartBody.Part file);

    /**
     * 更新手机号
     */

    @FormUrlEncoded
    @POST("app/user/updatePhone")
    Observable<BaseResponseBean> updatePhone(@Field("userId") String userId,
                                             @Field("mobilePhone") String mobilePhone,
                                             @Field("smsCode") String smsCode);

    /**
     * 添加/修改账号
     *
     * @param userId      用户ID
     * @param userAccount 账号
     */
    @FormUrlEncoded
    @POST("app/user/updateUserInfo")
    Observable<BaseResponseBean> updateAccount(@Field("userId") String userId,
                                               @Field("userAccount") String userAccount);

    /**
     * 用户反馈
     *
     * @param userId         用户ID
     * @param content        反馈内容
     * @param images         反馈图片
     */
    @FormUrlEncoded
    @POST("app/user/insertFeedback")
    Observable<BaseResponseBean> feedback(@Field("userId") String userId,
                                          @Field("content") String content,
                                          @Field("contentImg") String images);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("app/sys/getSmsCode")
    Observable<BaseResponseBean> getSMSCode(@Field("mobilePhone") String mobilePhone, @Field("smsType") String smsType);

    @GET("app/user/getUserInfo")
    Observable<BaseResponseBean<UserInfo>> getUserInfo(@Query("userId") String userId);

    /**
     * Takes no parameters; HospitalGuideActivity subscribes to it and reads the HospitalGuideBean
     * from the response's data field.
     */
    @GET("app/hosbase/getHospital")
    Observable<BaseResponseBean<HospitalGuideBean>> getHospitalGuide();

    /**
     * Posts the type and versionNo form fields and returns an UpdateInfo payload in data.
     */
    @FormUrlEncoded
    @POST("app/sys/getParams")
    Observable<BaseResponseBean<UpdateInfo>> checkUp(@Field("type") String type, @Field("versionNo")String versionNo);
}
