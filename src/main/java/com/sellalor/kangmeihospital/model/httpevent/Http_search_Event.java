/*
 * Sets event code 1 and an empty request path, then adds the keywords as the resultkey query
 * parameter; parseData reads nothing.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索事件。
 * 
 *
 */
public class Http_search_Event extends HttpEvent {
	
	public Http_search_Event(String keywords) {
		mReqEvent = 1;
		mReqMethod = "";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams.addQueryStringParameter("resultkey", keywords);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		
	}
}
