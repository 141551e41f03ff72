/*
 * Sends a phone number, SMS type and card number to request an SMS verification code without an
 * access token, and keeps the temporary token from the response.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 发送手机号到接口换取短信验证码
 */
public class Http_getSmsCode_Event extends HttpEvent {
	/**
	 * Read from the top-level tmpToken key, not from resultData. getString throws JSONException if
	 * the key is absent.
	 */
	public String mTempToken;

	public Http_getSmsCode_Event(String phone, String type, String cardNum) {
		super();

		//接口参数
		mReqEvent = 1000;
		mReqMethod = "/app/user/getSmsCode";
		isNeedToken = false;
		mHttpMethod = HttpRequest.HttpMethod.POST;

		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("mobilePhone", phone);
		mParams.addQueryStringParameter("cardNo", cardNum);
		mParams.addQueryStringParameter("smsType", type);  //SmsTypeCode
	}
	
	/**
	 * Form for requests without a card. It delegates with cardNum set to an empty string, so
	 * cardNo is still added as a query parameter.
	 */
	public Http_getSmsCode_Event(String phone, String type) {
		this(phone,type,"");
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		//提取短期Token
		mTempToken = jsonObject.getString("tmpToken");
	}
}
