/*
 * Requests prepay data for an order from a second payment endpoint and copies seven fields of the
 * resultData object into a PayReq from the imported payment SDK. The constructor sends the order
 * id, the orderNum argument under the name status, and a fixed ipAddress value. parseData then
 * fills reqParams.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取支付信息/(微信)
 */
public class Http_getPayInfo2_Event extends HttpEvent{

	/**
	 * Starts null and is replaced by a new PayReq on each parse.
	 */
	public PayReq reqParams;
	
	public Http_getPayInfo2_Event(String userID, String orderId, String orderNum, String amount, String subject) {
		super();
		
		//接口参数
		mReqEvent = 1023;
		mReqMethod = "/app/getWxPrepayInfo.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		double money = Double.valueOf(amount)*100;
		mParams.addQueryStringParameter("orderId", orderId);
		mParams.addQueryStringParameter("status", orderNum);     
	    mParams.addQueryStringParameter("ipAddress","192.168.0.1");

	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONObject resultObject = jsonObject.getJSONObject("resultData");
		reqParams = new PayReq();
		// Each getString throws JSONException on a missing key, which leaves reqParams only partly
		// filled.
		reqParams.appId = resultObject.getString("appid");
		reqParams.partnerId = resultObject.getString("partnerid");
		reqParams.prepayId = resultObject.getString("prepayid");
		// The response key package fills packageValue. The response keys are lower-case while the
		// SDK fields are camel-case, so each mapping has to be written out by hand.
		reqParams.packageValue = resultObject.getString("package");
		reqParams.nonceStr = resultObject.getString("noncestr");
		reqParams.timeStamp = resultObject.getString("timestamp");
		reqParams.sign = resultObject.getString("sign");
	}

}
