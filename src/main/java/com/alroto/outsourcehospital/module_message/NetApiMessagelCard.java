package com.alroto.outsourcehospital.module_message;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_message.bean.Message_bean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * description: 消息board接口类
 */
public interface NetApiMessagelCard {

    /**
     * 获取消息列表
     */
    @GET("app/user/getMessageList")
    Observable<BaseResponseBean<List<Message_bean>>> getMessageList(@Query("userId") String userId);

    /**
     * 修改消息已读状态
     */
    @FormUrlEncoded
    @POST("app/user/updMessageIsRead")
    Observable<BaseResponseBean> updMessageIsRead(@Field("userId") String userId, @Field("messageId") String messageId);

    /**
     * 获取未读消息数量
     */
    @GET("app/user/getMessageCount")
    Observable<BaseResponseBean<Message_bean>> getMessageCount(@Query("userId") String userId);
}
