/*
 * Sends a refund request for one order, with a reason and a free-text description; nothing is
 * parsed from the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_applyRefund_Event extends HttpEvent
{
	public Http_applyRefund_Event(String orderid, String reason, String descripton)
	{

		mReqEvent = REQ_applyRefund_EVENT;
		mReqMethod = "/app/user/applyRefund.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();

		mParams.addQueryStringParameter("orderId", orderid);
		mParams.addQueryStringParameter("reason", reason);
		// The parameter name is spelled "descripton" and is sent exactly as written.
		mParams.addQueryStringParameter("descripton", descripton);
	}

	/**
	 * The reply is not read, so the caller has only the inherited status fields.
	 */
	@Override
	public void parseData(JSONObject json) throws JSONException
	{
	}
}
