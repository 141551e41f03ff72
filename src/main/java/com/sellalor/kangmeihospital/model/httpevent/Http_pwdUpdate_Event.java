/*
 * Builds the POST that changes a user's password, with the user id in the query string and the old
 * and new passwords in the body. parseData is empty, so nothing is read from the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号修改密码事件。
 * 
 *
 */
public class Http_pwdUpdate_Event extends HttpEvent {
	
	public Http_pwdUpdate_Event(String userID, String pwdOld, String pwdNew) {
		mReqEvent = 1002;
		mReqMethod = "/app/user/updatePwd.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userID);
		mParams.addBodyParameter("oldPassword", pwdOld);
		mParams.addBodyParameter("password", pwdNew);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {

	}
	
}
