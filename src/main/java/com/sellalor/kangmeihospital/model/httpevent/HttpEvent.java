/*
 * Describes one server request: each subclass constructor sets the request id, the path, the HTTP
 * verb and the parameters, and whatever sends the request reads these public fields. When the
 * reply arrives, parseData receives the reply JSON and fills the subclass's own result fields.
 * mCode, mMsg and isValid hold the reply's general status and are not set by any shown subclass.
 * The REQ_ constants are int ids in the 1000 range that subclasses store in mReqEvent so a reply
 * can be matched to the request that produced it.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses do all their setup in the constructor, so an instance is ready to send as soon as it
 * is built; parseData should be called only with the reply to that same instance.
 */
public abstract class HttpEvent {
	/** 重写该方法，完成Json数据的解析  **/
	public abstract void parseData(JSONObject json) throws JSONException;
	
	public int mCode;		//Json中的Code字段
	public String mMsg;		//Json中的Msg字段
	public boolean isValid; //解析结果数据是否有效
	/**
	 * Each shown subclass constructor sets this to one of the REQ_ constants below.
	 */
	public int mReqEvent;
	/**
	 * Every subclass shown here sets POST.
	 */
	public HttpRequest.HttpMethod mHttpMethod;
	/**
	 * In every shown subclass this is a path starting with "/app/", not a full URL.
	 */
	public String mReqMethod;
	/**
	 * Subclasses create a new RequestParams and fill it with addQueryStringParameter, so values go
	 * in the URL query string even though the verb is POST.
	 */
	public RequestParams mParams;
	/**
	 * Starts as true and no shown subclass changes it.
	 */
	public boolean isNeedToken = true;//发送的时候是否需要token
	public static boolean isFoucse;
	

	//1.短信验证码接口
	public static final int REQ_getSmsCode_EVENT=1000;
	//2.用户注册接口
	public static final int REQ_register_EVENT=1001;
	//3.修改密码
	public static final int REQ_updatePwd_EVENT=1002;
	//4.忘记密码
	public static final int REQ_forgetPwd_EVENT=1003;
	//5.用户登录
	public static final int REQ_login_EVENT=1004;
	//6.绑定就诊卡
	public static final int REQ_addcard_EVENT=1005;
	//7.查询科室
	public static final int REQ_GETDEPARTMENT_EVENT=1006;
	//8.排班检索
	public static final int REQ_GETSCHEDULEINFO=1007;
	//9.查询排班信息--排班详情接口
	public static final int REQ_GETSCHEDULEDETAIL=1008;
	//就诊卡列表
	public static final int REQ_cardlist_EVENT=1009;
	//就诊卡删除
	public static final int REQ_carddel_EVENT=1010;
	//注册推送
	public static final int REQ_PUSHREGISTER=1011;
	public static final int REQ_CHOOSETIME=1012;
	
	//就诊记录
	public static final int REQ_recordList_EVENT=1013;
	//报告列表
	public static final int REQ_reportList_EVENT=1014;
	//报告详情
	public static final int REQ_reportDetail_EVENT=1015;
	//待缴费列表
	public static final int REQ_billList_EVENT=1016;
	//待缴费详情
	public static final int REQ_billDetail_EVENT=1017;
	//缴费推送
	public static final int REQ_billPush_EVENT=1018;
	//医生主页接口
	public static final int REQ_sweepDoctorInfo_EVENT=1041;
	//医生收藏关注
	public static final int REQ_COLLECTDOC1_EVENT=1042;
	//收藏医生列表
	public static final int REQ_COLECTLIST1_EVENT=1043;
	//申请退款
	public static final int REQ_applyRefund_EVENT=1044;
	public static final int REQ_updateUserInfo_EVENT=1045;
	//请求相关退款原因
	public static final int REQ_loadRefundReason_EVENT=1046;
	//查询消息列表
	public static final int REQ_getMessageList_EVENT=1047;
	//获取订单完成情况
	public static final int REQ_getOrderDoneInfo_EVENT=1048;
	//拨打电话接口
	public static final int REQ_callCmd_EVENT=1049;
	public static final int REQ_lineStatus_EVENT=1050;
	//环信注册
	public static final int REQ_registerUserHx_EVENT=1051;
	//请求退款原因
	public static final int REQ_getUserRefundReason_EVENT=1052;
	public static final int REQ_findVideoOrVoiceOrder_EVENT=1053;
	public static final int REQ_getOrderList_EVENT=1054;
	//收藏医生
	public static final int REQ_COLLECTDOC_EVENT=1019;
	//取消收藏医生
	public static final int REQ_CANCLECOLLECTDOC_EVENT=1020;
	//收藏医生列表
	public static final int REQ_COLECTLIST_EVENT=1021;
	//获取支付信息
	public static final int REQ_getPayInfo1_EVENT=1022;
	public static final int REQ_getPayInfo2_EVENT=1023;
	public static final int REQ_ParamList_EVENT=1024;
	//获取疾病库信息
	public static final int REQ_AIGUIDEDB_EVENT=1025;
	public static final int REQ_STARTDOCLIST_EVENT=1026;
    //获取pacs单列表
    public static final int REQ_GETPACSLIST_EVENT = 1027;
    //获取pacs单详情
    public static final int REQ_GETPACSDETAILS_EVENT=1028;
	//处方明细
	public static final int REQ_DrugList_EVENT = 1029;
	public static final int REQ_DrugDetail_EVENT = 1030;
	//获取物流信息
	public static final int REQ_WULIU_EVENT = 1031;
	public static final int REQ_getDoctorList_EVENT = 1032;
	public static final int REQ_getDoctorInfo_EVENT = 1033;
	//生成订单
	public static final int REQ_createOrder_EVENT = 1034;
	//上传图片
	public static final int REQ_uploadimage_EVENT = 1035;
	//就诊历史信息操作
	public static final int REQ_operateHis_EVENT = 1036;
	//就诊历史信息操作
	public static final int REQ_operateHisInfo_EVENT = 1036;
	//图文问诊列表
	public static final int REQ_getImageCounselList_EVENT = 1037;
	public static final int REQ_getVoiceAndVideo_EVENT = 1038;
	//进入诊室
	public static final int REQ_IntoRoom_EVENT = 1039;
	//获取医生排班信息
	public static final int REQ_getDocArrageInfo_EVENT = 1040;
	
	
}
