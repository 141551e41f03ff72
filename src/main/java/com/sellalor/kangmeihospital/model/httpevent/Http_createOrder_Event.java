/*
 * Submits an order for a user, card and doctor as a POST with event code 1034, and sends the
 * charge under the parameter name amount. parseData reads orderId and regId from the resultData
 * object and stores the regId value in conId.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_createOrder_Event extends HttpEvent {
	public String orderId;
	public String conId;

	public Http_createOrder_Event(String userId, String cardNo, String charge,String docId,String orderType) {
		mReqEvent = 1034;
		mReqMethod = "/app/order/creatOrder.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userId);
		mParams.addQueryStringParameter("cardNo", cardNo);
		mParams.addQueryStringParameter("amount", charge);
		mParams.addQueryStringParameter("docId", docId);
		mParams.addQueryStringParameter("orderType", orderType);

	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// Both keys are read with getString, so a reply lacking either throws JSONException;
		// orderId is assigned first and may already be set when regId fails.
		JSONObject docObject = jsonObject.getJSONObject("resultData");
		orderId = docObject.getString("orderId");
		conId = docObject.getString("regId");
	}
}
