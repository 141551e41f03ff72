/*
 * Builds the POST that resets a password without a token. The phone, SMS code and tmpToken go in
 * the query string and the new password in the body. parseData reads nothing, so the caller gets
 * no data back from this event.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码找回。
 * 
 *
 */
public class Http_pwdForget_Event extends HttpEvent {
	
	public Http_pwdForget_Event(String phone, String authCode, String pwdNew, String tmpToken) {
		mReqEvent = 1003;
		mReqMethod = "/app/user/forgetPwd";
		isNeedToken = false;
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("mobilePhone", phone);
		mParams.addQueryStringParameter("smsCode", authCode);
		mParams.addBodyParameter("newPwd", pwdNew);
		mParams.addQueryStringParameter("tmpToken", tmpToken);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		
	}
	
}
