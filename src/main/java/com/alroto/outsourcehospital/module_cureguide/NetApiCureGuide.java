/*
 * Retrofit declaration of the GET endpoint that returns the guide list, wrapped in
 * BaseResponseBean and delivered as an RxJava Observable.
 */
package com.alroto.outsourcehospital.module_cureguide;

import com.alroto.basenet.BaseResponseBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface NetApiCureGuide {

    /**
     * 获取就医指南list
     */
    @GET("app/hosbase/getGuideList")
    Observable<BaseResponseBean<List<CureGuideItem>>> getGuideList();
}
