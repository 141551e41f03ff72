/*
 * Builds the token-free POST that creates an account from the phone, SMS code, tmpToken and
 * password. Only the password goes in the body; the rest go in the query string. parseData reads
 * nothing from the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册事件。
 * 
 *
 */
public class Http_register_Event extends HttpEvent {
	
	public String mAccessToken;//token。
	public String mUserID;//用户ID。

	public Http_register_Event(String phone, String authCode, String pwd,String tmpToken) {
		mReqEvent = 1001;
		mReqMethod = "/app/user/register.do";
		isNeedToken = false;
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("mobilePhone", phone);
		mParams.addQueryStringParameter("smsCode", authCode);
		mParams.addBodyParameter("password", pwd);
        mParams.addQueryStringParameter("tmpToken", tmpToken);
        // userType "1" and phoneOsType "A" are the same values the login request sends.
        // propellingNo and equipmentNo are sent as empty strings.
        mParams.addQueryStringParameter("userType", "1");
        mParams.addQueryStringParameter("phoneOsType", "A");
        mParams.addQueryStringParameter("propellingNo", "");
        mParams.addQueryStringParameter("equipmentNo", "");
	}

	

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
	}
	
}
