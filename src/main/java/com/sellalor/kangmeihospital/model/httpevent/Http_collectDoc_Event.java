/*
 * Sends a store-doctor request with department, doctor, user and process values, then keeps the
 * process value and message from the reply and logs them.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_collectDoc_Event extends HttpEvent
{
	public String process;
	public String msg;
	public Http_collectDoc_Event(String deptId, String docId, String userId, String process)
	{

		mReqEvent = REQ_COLLECTDOC_EVENT;
		mReqMethod = "/app/storeDoc";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("deptId", deptId);
		mParams.addQueryStringParameter("docId", docId);
		mParams.addQueryStringParameter("userId", userId);
		mParams.addQueryStringParameter("process", process);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{
		// The process value is read from resultData, and either getJSONObject or getString throws
		// if the key is absent.
		process = json.getJSONObject("resultData").getString("process");
		// The message comes from the lower-case key "msg" and is kept in this class's own field,
		// separate from the inherited mMsg.
		msg = json.getString("msg");
		// The log tag is the empty string.
		Log.e("", "process="+process+"msg="+msg);
	}

}
