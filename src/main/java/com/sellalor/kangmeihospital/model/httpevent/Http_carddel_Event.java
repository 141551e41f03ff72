/*
 * Unbinds a card from a user; nothing is read from the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_carddel_Event extends HttpEvent{
	
	public Http_carddel_Event(String userid, String cardNum){
		
		mReqEvent = REQ_carddel_EVENT;
		mReqMethod = "/app/medicalCard/unbindCard";
		mHttpMethod = HttpRequest.HttpMethod.POST;	
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userid);
		// The card number is sent as "cardNum", whereas binding sends it as "cardNo".
		mParams.addQueryStringParameter("cardNum", cardNum);
	}

	/**
	 * The empty body leaves nothing to read after the reply.
	 */
	@Override
	public void parseData(JSONObject json) throws JSONException {
		
	}

}
