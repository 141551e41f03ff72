/*
 * Looks up one video or voice consultation by its conId (event 1053, POST) and copies thirteen
 * fields of the reply into public strings. Only the first element of the resultData array is read;
 * any further elements are ignored.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_findVideoOrVoiceOrder_Event extends HttpEvent {
	public String conId;
	public String createTime;
	public String refundReason;
	public String refundd;
	public String rejectReason;
	public String status;
	public String refundType;
	public String docUserId;
	public String docId;
	public String description;
	public String attachment;
	public String consultType;
	public String payStatus;

	public Http_findVideoOrVoiceOrder_Event(String conId) {
		mReqEvent = 1053;
		mReqMethod = "/app/order/findVideoOrVoiceOrder.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("conId",conId);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// An empty or missing resultData array throws JSONException here, before any field is
		// assigned. A present object with missing keys instead yields empty strings, because every
		// field below uses optString.
		JSONObject docObject = jsonObject.getJSONArray("resultData").getJSONObject(0);
		conId = docObject.optString("conId");
		createTime = docObject.optString("createTime");
		refundReason = docObject.optString("refundReason");
		refundd = docObject.optString("refundd");
		rejectReason = docObject.optString("rejectReason");
		status = docObject.optString("status");
		refundType = docObject.optString("refundType");
		docUserId = docObject.optString("docUserId");
		docId = docObject.optString("docId");
		description = docObject.optString("description");
		attachment = docObject.optString("attachment");
		consultType = docObject.optString("consultType");
		payStatus = docObject.optString("payStatus");
	}
}
