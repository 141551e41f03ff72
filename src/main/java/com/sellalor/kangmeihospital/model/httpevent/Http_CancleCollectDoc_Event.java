/*
 * Builds the request that removes a doctor from the user's collection, sending the department id,
 * doctor id and user id; the reply carries no data to parse.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_CancleCollectDoc_Event extends HttpEvent
{
	public Http_CancleCollectDoc_Event(String deptId, String docId, String uid)
	{

		mReqEvent = REQ_CANCLECOLLECTDOC_EVENT;
		mReqMethod = "/app/cancleStoreDoc";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();	
		
		mParams.addQueryStringParameter("deptId", deptId);
		mParams.addQueryStringParameter("docId", docId);
		mParams.addQueryStringParameter("userId", uid);
	}

	/**
	 * Nothing is read from the reply; a caller has only the fields inherited from HttpEvent.
	 */
	@Override
	public void parseData(JSONObject json) throws JSONException
	{

	}
}
