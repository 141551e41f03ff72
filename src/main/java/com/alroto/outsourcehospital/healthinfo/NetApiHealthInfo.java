package com.alroto.outsourcehospital.healthinfo;

import com.alroto.basenet.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @describe 健康资讯接口
 */

public interface NetApiHealthInfo {
    /**
     * 获取轮播图
     */
    @GET("app/hosbase/getBanner")
    Observable<BaseResponseBean<List<BannerBean>>> getBanner();

    /**
     * 按isFirst获取轮播图
     */
    @GET("app/hosbase/getBanner")
    Observable<BaseResponseBean<List<BannerBean>>> getBanner(
            @Query("isFirst") String isFirst);

    /**
     * 健康资讯列表
     * @param CurrentPage 当前页
     * @param PageSize 每页条数
     */
    @GET("News")
    Observable<HealthInformationBean> getHealthList(@Query("CurrentPage") String CurrentPage,
                                                    @Query("PageSize") String PageSize);
    
    /**
     * 健康资讯列表，Kotlin解析
     *
     * @param CurrentPage 当前页
     * @param PageSize    每页条数
     */
    @GET("News")
    Observable<HealthInfoBeanKt> getHealthListKt(@Query("CurrentPage") String CurrentPage,
                                                    @Query("PageSize") String PageSize);

}
