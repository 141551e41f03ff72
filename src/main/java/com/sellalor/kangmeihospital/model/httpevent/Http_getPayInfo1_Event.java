/*
 * Requests prepay information for an order from a payment endpoint and keeps the resultData value
 * as a raw string.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取支付信息/(支付宝)
 */
public class Http_getPayInfo1_Event extends HttpEvent{

	public String mPayInfo;
	public Http_getPayInfo1_Event(String userID, String orderId, String orderNum, String amount, String subject) {
		super();
		
		//接口参数
		mReqEvent = 1022;
		mReqMethod = "/app/getAlipayPrepayInfo.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;

		//请求参数
		mParams = new RequestParams();	
		mParams.addQueryStringParameter("orderId", orderId);
		// The orderNum argument is sent under the parameter name status.
		mParams.addQueryStringParameter("status", orderNum);
	}
	
	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// Throws JSONException when resultData is absent. The string is stored unchanged for the
		// caller to use.
		mPayInfo = jsonObject.getString("resultData");
	
	}

}
