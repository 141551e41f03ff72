/*
 * Declares the medical-card HTTP endpoints as a Retrofit interface; each call returns an RxJava
 * Observable of the server's BaseResponseBean wrapper. GET calls carry userId as a query
 * parameter. POST calls send form-encoded fields named by their Field annotations, which can
 * differ from the Java parameter names: getSMSCode sends its phone argument as mobilePhone.
 */
package com.alroto.outsourcehospital.module_medicalcard;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.bean.SMSCodeBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Some calls share a path. Both addMedicalCard overloads post to insertVisitor, and the longer one
 * also sends cardNo and mobilePhone. deleteMedicalCard and editMedicalCard both post to
 * operateVisitor, and the server tells them apart only by the operate value the caller passes.
 */
public interface NetApiMedicalCard {

    /**
     * 我的就诊卡
     * @param userId
     */
    @GET("app/user/getCardList")
    Observable<BaseResponseBean<List<MedicalCard>>> getMedicalCard(@Query("userId") String userId);

    /**
     * 我的就诊人列表
     * @param userId
     */
    @GET("app/user/getVisitorList")
    Observable<BaseResponseBean<List<MedicalCard>>> getMedicalCardPeople(@Query("userId") String userId);

    /**
     * 添加就诊人
     * @param userId
     * @param name
     * @param idType
     * @param idNum
     * @param sex
     * @param birthday
     */
    @FormUrlEncoded
    @POST("app/user/insertVisitor")
    Observable<BaseResponseBean> addMedicalCard(@Field("userId") String userId,
                                                @Field("name") String name,
                                                @Field("idType") String idType,
                                                @Field("idNum") String idNum,
                                                @Field("sex") String sex,
                                                @Field("birthday") String birthday);

    /**
     * 添加就诊人
     * @param userId
     * @param name
     * @param idType
     * @param idNum
     * @param cardNo
     * @param sex
     * @param mobilePhone
     * @param birthday
     */
    @FormUrlEncoded
    @POST("app/user/insertVisitor")
    Observable<BaseResponseBean> addMedicalCard(@Field("userId") String userId,
                                                @Field("name") String name,
                                                @Field("idType") String idType,
                                                @Field("idNum") String idNum,
                                                @Field("cardNo") String cardNo,
                                                @Field("sex") String sex,
                                                @Field("mobilePhone") String mobilePhone,
                                                @Field("birthday") String birthday);

    /**
     * 删除(解绑)就诊卡
     * @param userId
     * @param cardNo
     */
    @FormUrlEncoded
    @POST("app/user/unBindCard")
    Observable<BaseResponseBean<List<MedicalCard>>> unbindMedicalCard(@Field("userId") String userId,
                                                                     @Field("cardNo") String cardNo);

    /**
     * 删除就诊人
     * @param userId
     * @param visitorId
     * @param operate
     */
    @FormUrlEncoded
    @POST("app/user/operateVisitor")
    Observable<BaseResponseBean> deleteMedicalCard(@Field("userId") String userId,
                                                @Field("visitorId") String visitorId,
                                                @Field("operate") String operate);

    /**
     * 编辑就诊人
     * @param userId
     * @param visitorId
     * @param cardNo
     * @param operate
     */
    @FormUrlEncoded
    @POST("app/user/operateVisitor")
    Observable<BaseResponseBean> editMedicalCard(@Field("userId") String userId,
                                                @Field("visitorId") String visitorId,
                                                @Field("cardNo") String cardNo,
                                                @Field("operate") String operate);

    /**
     * Binds a card to the user by posting the card number together with name, ID number and phone.
     * As with unbindMedicalCard, the response body is typed as a list of cards.
     */
    @FormUrlEncoded
    @POST("app/user/bindCard")
    Observable<BaseResponseBean<List<MedicalCard>>> bindMedicalCard(@Field("userId") String userId,
                                                                        @Field("cardNo") String cardNo,
                                                                        @Field("name") String name,
                                                                        @Field("idNo") String idNo,
                                                                        @Field("phone") String phone);


    /**
     * 获取验证码
     * @param phone
     * @param smsType
     */
    @FormUrlEncoded
    @POST("app/sys/getSmsCode")
    Observable<BaseResponseBean<SMSCodeBean>> getSMSCode(@Field("mobilePhone") String phone,
                                                         @Field("smsType") String smsType);
}
