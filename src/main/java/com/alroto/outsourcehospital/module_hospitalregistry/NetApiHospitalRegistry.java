/*
 * Retrofit service interface for the hospital registration module, where each method maps to one
 * relative endpoint path and returns an RxJava Observable of BaseResponseBean. GET methods cover
 * branch hospitals, departments, doctor schedules, registration and payment records, and card
 * lists, with filters and paging passed as string query parameters. POST methods send form-encoded
 * fields to register, lock or unlock a number, and cancel. ClientGeneratorFactory.createService
 * builds the implementation, as RegistryActivity does. Several methods share one path and differ
 * only in which query parameters they send, so the server sees only the fields that method binds.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.BranchHospitalItemBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.DepartChildBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.DepartmentBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.MartialItemBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.ScheduDateBean;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NetApiHospitalRegistry {

    /**
     * Takes no parameters and returns the full list of branch hospitals.
     */
    @GET("app/hosbase/getPartHos")
    Observable<BaseResponseBean<List<BranchHospitalItemBean>>> getBranchHospitalList();

    /**
     * Reads the getSect endpoint into a list of MartialItemBean.
     */
    @GET("app/hosbase/getSect")
    Observable<BaseResponseBean<List<MartialItemBean>>> getMartialList();

    /**
     * Shares the getDept path with getDepartment, but the Java parameter sectId is sent as the
     * partHosId query and the result is parsed as DepartChildBean.ResultDataBean.
     */
    @GET("app/hosbase/getDept")
    Observable<BaseResponseBean<List<DepartChildBean.ResultDataBean>>> getNewDepartment(
            @Query("partHosId") String sectId);

    /**
     * Same path as getNewDepartment; here the value is sent as hisDeptId and parsed into
     * DepartmentBean.
     */
    @GET("app/hosbase/getDept")
    Observable<BaseResponseBean<List<DepartmentBean>>> getDepartment(
            @Query("hisDeptId") String sectId);

    /**
     * Paged request in which page number and page size travel as strings, for example "1" and
     * "10".
     */
    @GET("app/register/getTeamScheduleInfo")
    Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> getChronicTeamList(
            @Query("pageNum") String pageNum,
                                                        @Query("pageSize") String pageSize
    );

    @GET("app/register/getScheduleInfo")
    Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> getGdszyySchedule(
            @Query("hisParentId") String sectId,
            @Query("hisDeptId") String hisDeptId
    );

    @GET("app/register/getScheduleInfo")
    Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> getSchedule(
            @Query("hisDeptId") String hisDeptId
    );

    /**
     * Combines the department filter with a doctor-name search and paging.
     */
    @GET("app/register/getScheduleInfo")
    Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> getSchedule(
            @Query("hisDeptId") String hisDeptId,
            @Query("docName") String docName,
            @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize
    );


    /**
     * Searches schedules by doctor name only; searchWords is sent as docName.
     */
    @GET("app/register/getScheduleInfo")
    Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> getSchedule1(
            @Query("docName") String searchWords
    );

    /**
     * Paged list of one user's registration records.
     */
    @GET("app/register/getRegInfo")
    Observable<BaseResponseBean<List<HospitalRegistryBean>>> getHospitalRegistryList(
            @Query("userId") String userId,
            @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize
    );

    @GET("app/register/getPayRegInfo")
    Observable<BaseResponseBean<List<HospitalRegistryBean>>> getPayRegistryList(
            @Query("userId") String userId
    );

    /**
     * Same path as getPayRegistryList, narrowed to one order by adding orderNo.
     */
    @GET("app/register/getPayRegInfo")
    Observable<BaseResponseBean<List<HospitalRegistryBean>>> getPayRegistryDetail(
            @Query("userId") String userId,
            @Query("orderNo") String orderNo
    );

    /**
     * Returns a single ScheduDateBean rather than a list.
     */
    @GET("app/register/getScheduleDetail")
    Observable<BaseResponseBean<ScheduDateBean>> getScheduleDetail(
            @Query("docId") String docId
    );

    @FormUrlEncoded
    @POST("app/register/cancelRegist")
    Observable<BaseResponseBean> postCancelRegister(
            @Field("userId") String userId,
            @Field("registerId") String registerId
    );

    /**
     * Full registration form of fourteen fields; the Java parameter dutyTimeCode is sent as
     * timeRange. RegistryActivity uses this overload for the POCKET app.
     */
    @FormUrlEncoded
    @POST("app/register/pushRegister")
    Observable<BaseResponseBean> postRegister(
            @Field("idType") String idType,
            @Field("cardNo") String cardNo,
            @Field("idNo") String idNo,
            @Field("scheduleId") String scheduleId,
            @Field("isPay") String isPay,
            @Field("regMoney") String regMoney,
            @Field("regType") String regType,
            @Field("timeRange") String dutyTimeCode,
            @Field("userId") String userId,
            @Field("docId") String docId,
            @Field("docName") String docName,
            @Field("deptId") String deptId,
            @Field("deptName") String deptName,
            @Field("regDate") String regDate
    );

    /**
     * Shorter pushRegister form without doctor, department or date fields, used by
     * RegistryActivity for apps other than POCKET and GDSZYY.
     */
    @FormUrlEncoded
    @POST("app/register/pushRegister")
    Observable<BaseResponseBean> postRegister(
            @Field("idType") String idType,
            @Field("cardNo") String cardNo,
            @Field("idNo") String idNo,
            @Field("scheduleId") String scheduleId,
            @Field("isPay") String isPay,
            @Field("regMoney") String regMoney,
            @Field("regType") String regType,
            @Field("timeRange") String dutyTimeCode,
            @Field("userId") String userId
    );

    /**
     * Takes the same slot, doctor and department data as the full register form, but posts to
     * lockNumber; RegistryActivity sends this for the GDSZYY app.
     */
    @FormUrlEncoded
    @POST("app/register/lockNumber")
    Observable<BaseResponseBean> postLockRegister(
            @Field("cardNo") String cardNo,
            @Field("scheduleId") String scheduleId,
            @Field("regMoney") String regMoney,
            @Field("timeRange") String dutyTimeCode,
            @Field("regDate") String regDate,
            @Field("deptId") String deptId,
            @Field("deptName") String deptName,
            @Field("docId") String docId,
            @Field("docName") String docName,
            @Field("userId") String userId
    );


    /**
     * The Java parameter registerId is sent under the form key lockId.
     */
    @FormUrlEncoded
    @POST("app/register/unLockNumber")
    Observable<BaseResponseBean> postUnlockRegister(
            @Field("userId") String userId,
            @Field("lockId") String registerId
    );

    /**
     * Separate from postCancelRegister: this one posts an order number and card number to its own
     * path.
     */
    @FormUrlEncoded
    @POST("app/register/cancalRegister")
    Observable<BaseResponseBean> postUnRegister(
            @Field("orderNo") String orderNo,
            @Field("cardNo") String cardNo
    );

    /**
     * 获取就诊人列表
     */
    @GET("app/user/getVisitorList")
    Observable<BaseResponseBean<List<MedicalCard>>> bjgatGetMedicalCard(
            @Query("userId") String userId
    );

    /**
     * 获取绑定卡列表
     */
    @FormUrlEncoded
    @POST("app/user/getCardList")
    Observable<BaseResponseBean<List<MedicalCard>>> getMedicalCard(
            @Field("userId") String userId);


}
