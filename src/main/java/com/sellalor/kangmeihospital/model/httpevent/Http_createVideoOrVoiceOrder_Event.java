/*
 * Creates a video or voice consultation order by sending nine query parameters in a POST under
 * event code 1034, the same code the plain order request uses. The reply's resultData object
 * supplies orderId and regId, and regId is copied into conId.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_createVideoOrVoiceOrder_Event extends HttpEvent {
	public String orderId;
	public String conId;

	/**
	 * The conId argument is only sent as a parameter; the conId field is set from the reply, not
	 * from this argument.
	 */
	public Http_createVideoOrVoiceOrder_Event(String conId,String userId, String cardNo, String charge,
			String docId, String orderType, String schedualId,
			String description, String picUrl) {
		mReqEvent = 1034;
		mReqMethod = "/app/user/createVideoOrVoiceOrder.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userId);
		mParams.addQueryStringParameter("cardNo", cardNo);
		mParams.addQueryStringParameter("conId", conId);
		mParams.addQueryStringParameter("amount", charge);
		mParams.addQueryStringParameter("docId", docId);
		mParams.addQueryStringParameter("orderType", orderType);
		mParams.addQueryStringParameter("schedualId", schedualId);
		mParams.addQueryStringParameter("description",description);
		mParams.addQueryStringParameter("picUrl", picUrl);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when orderId or regId is absent; orderId is assigned
		// first, so it may already hold a value when regId is missing.
		JSONObject docObject = jsonObject.getJSONObject("resultData");
		orderId = docObject.getString("orderId");
		conId = docObject.getString("regId");
	}
}
