/*
 * Logs in with a phone number and password, without an access token, and reads the user id and
 * access token from the top level of the response.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:提交手机和密码申请Token
 */
public class Http_login1_Event extends HttpEvent {
	public String mUserID;
	public String mAccessToken;
	
	public Http_login1_Event(String phone, String password, String pushid) {
		super();

		//接口参数
		mReqEvent = 1004;
		mReqMethod = "/app/user/login";
		isNeedToken = false;
		mHttpMethod = HttpRequest.HttpMethod.POST;

		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("mobilePhone", phone);
		mParams.addQueryStringParameter("password", password);
		// The OS type is fixed to A, propellingNo and equipmentNo are sent empty, and the pushid
		// argument goes out as deviceInfo.
		mParams.addQueryStringParameter("phoneOsType", "A");
		mParams.addQueryStringParameter("propellingNo", "");
		mParams.addQueryStringParameter("equipmentNo", "");
		mParams.addQueryStringParameter("deviceInfo", pushid);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// Both keys are read with getString from the top-level object, not from resultData. A
		// reply lacking either key throws JSONException, and in that case mUserID may be set while
		// mAccessToken is not.
		mUserID = jsonObject.getString("userID");
		mAccessToken = jsonObject.getString("accessToken");
	}
}
