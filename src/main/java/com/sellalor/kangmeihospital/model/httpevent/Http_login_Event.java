/*
 * Builds the token-free POST login request, with the phone and fixed client values in the query
 * string and the password in the body, then copies the token, user id, name, phone, avatar and
 * push id from the reply's resultData object into public fields. Those fields stay null until
 * parseData runs.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登陆事件。
 * 
 *
 */
public class Http_login_Event extends HttpEvent {
	
	public String mAccessToken;//token。
	public String mUserID;//用户id
	public String mUserName;//用户名字。
	public String mUserPhone;//用户手机号。
	public String mUserFace;//用户头像。
    public String mPushID;//推送id
	
	public Http_login_Event(String phone, String pwd) {
		mReqEvent = 1004;
		mReqMethod = "/app/user/login.do";
		isNeedToken = false;
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("mobilePhone", phone);
		mParams.addBodyParameter("password", pwd);
		mParams.addQueryStringParameter("phoneOsType", "A");
        mParams.addQueryStringParameter("pushInfo","");
        mParams.addQueryStringParameter("userType", "1");
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONObject mResultData = jsonObject.getJSONObject("resultData");
		mAccessToken = mResultData.getString("accessToken");
		mUserID = mResultData.getString("id");
		mUserPhone = mResultData.getString("phone");
		mUserName = mResultData.getString("name");
		// The avatar is read under the key "portait" as spelled. getString throws JSONException
		// for any missing key, so a partial reply stops parsing and leaves the later fields unset.
		mUserFace = mResultData.getString("portait");
        mPushID = mResultData.getString("pushNo");
	}
	
}
