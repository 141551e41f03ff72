package com.alroto.outsourcehospital.module_bill;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_bill.bean.BillDetailItem;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_bill.bean.MergeBillBean;
import com.alroto.outsourcehospital.module_pay.alipay.AliPayBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service. Each call returns an Observable, and the request is made only when it is
 * subscribed to.
 */
public interface NetApiBill
{
    /***
     * 获取账单列表
     * @param userId   用户ID
     * @param startTime   开始时间
     * @param endTime   结束时间
     * @param own
     * @param pageNum
     * @param pageSize

     * @return
     */
    @GET("app/user/getBillList")
    Observable<BaseResponseBean<List<BillItem>>> getBillList(
            @Query("userId") String userId,
            @Query("startDate") String startTime,
            @Query("endDate") String endTime,
            @Query("status") String own,
            @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize);


    /***
     *  获取订单详情
     * @param billsno
     * @param cardNo
     * @param own
     * @return
     */
    @GET("app/user/getBillDetail")
    Observable<BaseResponseBean<List<BillDetailItem>>> getBillDetail(
            @Query("billNo") String billsno,
            @Query("cardNo") String cardNo,
            @Query("status") String own);


    /**
     * 合并订单
     * @param billsno  订单号,以分号隔开
     * @param userid
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/orderBill")
    Observable<BaseResponseBean<MergeBillBean>> postMergeOrder(@Field("userId") String userid, @Field("billsNo") String billsno, @Field("serialNo") String serialNo);

    /**
     * 生成快捷订单
     * @param userId
     * @param billNo
     * @param cardNo
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/fastOrderBill")
    Observable<BaseResponseBean<MergeBillBean>> postCreateOrder(@Field("userId") String userId, @Field("billNo") String billNo, @Field("cardNo") String cardNo, @Field("status") String status);

    /**
     * 获取支付宝订单信息
     *
     * @param orderId 订单号
     * @return 支付宝订单信息
     */
    @POST("app/sys/getAliPrepayInfo")
    Observable<BaseResponseBean<AliPayBean>> getAliPrepayInfo(@Query("orderId") String orderId);

}
