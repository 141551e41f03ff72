/*
 * Posts a doctor id, a user id and a process value to the doctor-collection path; the reply is not
 * parsed.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_collectDoc1_Event extends HttpEvent
{

	public Http_collectDoc1_Event(String docid, String uid, String process)
	{

		mReqEvent = REQ_COLLECTDOC1_EVENT;
		mReqMethod = "/app/doctor/colDoctor.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();

		mParams.addQueryStringParameter("docId", docid);
		mParams.addQueryStringParameter("userId", uid);
		// The process argument is sent under the name dataType.
		mParams.addQueryStringParameter("dataType", process);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{

	}
}
