/*
 * Declares the Retrofit GET endpoints for the report module, each returning an RxJava Observable
 * of a BaseResponseBean that wraps a list. Three report kinds follow one pattern: a list call
 * keyed by userId, and a detail call keyed by the item's id plus cardNo, with testName added for
 * the check and detection details. Only the check and detection lists take pageNum and pageSize.
 * Every parameter is a String, so callers convert numbers themselves, as the fragment does before
 * encoding them.
 */
package com.alroto.outsourcehospital.module_report.net;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_report.bean.CheckBean;
import com.alroto.outsourcehospital.module_report.bean.CheckDetail;
import com.alroto.outsourcehospital.module_report.bean.ECGDetail;
import com.alroto.outsourcehospital.module_report.bean.ECGItem;
import com.alroto.outsourcehospital.module_report.bean.ReportBean;
import com.alroto.outsourcehospital.module_report.bean.ReportItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetApiReport {
    @GET("app/user/getPacsList")
    Observable<BaseResponseBean<List<CheckBean>>> getCheckList(@Query("userId") String userId,
                                                               @Query("pageNum") String pageNum,
                                                               @Query("pageSize") String pageSize);

    @GET("app/user/getPacsDetail")
    Observable<BaseResponseBean<List<CheckDetail>>> getCheckDetail(@Query("pacsId") String pacsId,
                                                                   @Query("cardNo") String cardNo,
                                                                   @Query("testName") String testName);

    /**
     * The detection fragment calls this with all three values already passed through Des3.encode.
     */
    @GET("app/user/getLisList")
    Observable<BaseResponseBean<List<ReportBean>>> getDetectionList(@Query("userId") String userId,
                                                                    @Query("pageNum") String pageNum,
                                                                    @Query("pageSize") String pageSize);

    @GET("app/user/getLisDetail")
    Observable<BaseResponseBean<List<ReportItem>>> getDetectionDetail(@Query("lisId") String lisId,
                                                                      @Query("cardNo") String cardNo,
                                                                      @Query("testName") String testName);

    /**
     * No paging parameters are sent for the ECG list, only the user id.
     */
    @GET("app/user/getEcgList")
    Observable<BaseResponseBean<List<ECGItem>>> getECGList(@Query("userId") String userId);

    @GET("app/user/getEcgDetail")
    Observable<BaseResponseBean<List<ECGDetail>>> getECGDetail(@Query("cardNo") String cardNo,
                                                               @Query("ecgNo") String ecgNo);

}
