/*
 * Asks whether a doctor is online, sending the doctor's id under the userId parameter, and keeps
 * the onLine value from resultData as a string.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取医生在线状态
 */
public class Http_lineStatus_Event extends HttpEvent{

	/**
	 * resultData.onLine
	 */
	public String mDocStatus;

	public Http_lineStatus_Event(String docid) {
		super();
		//接口参数
		mReqEvent = 1050;
		mReqMethod = "/app/line/lineStatus.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", docid);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// optJSONObject gives null when resultData is missing or is not an object. optString gives
		// an empty string when onLine is absent.
		JSONObject result = jsonObject.optJSONObject("resultData");
		mDocStatus = result.optString("onLine");
	}

}
