package com.alroto.outsourcehospital.module_pay;

import com.alroto.basenet.BaseResponseBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 支付信息接口
 */
public interface NetApiPayInfo {

    /**
     * 获取微信支付参数
     *
     * @param orderId 订单号
     * @param ip      终端IP
     */
    @FormUrlEncoded
    @POST("app/sys/getWxPrepayInfo")
    Observable<BaseResponseBean<WXPayBean>> getWXPayInfo(@Field("orderId") String orderId, @Field("ip") String ip);
}
