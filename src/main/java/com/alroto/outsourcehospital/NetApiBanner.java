/*
 * Retrofit interface for the banner list. Both methods GET the same path, one adding an isFirst
 * query, and return the wrapped list as an RxJava Observable.
 */
package com.alroto.outsourcehospital;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.healthinfo.BannerBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NetApiBanner {

    @GET("app/hosbase/getBanner")
    Observable<BaseResponseBean<List<BannerBean>>> getBanner();

    @GET("app/hosbase/getBanner")
    Observable<BaseResponseBean<List<BannerBean>>> getBanner(@Query("isFirst") String isFirst);
}
