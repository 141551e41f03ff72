/*
 * Binds a medical card to a user, sending the cardholder's name, card number, phone and SMS code,
 * and keeps the card id that the reply returns.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_cardadd_Event extends HttpEvent{
	public String mCardID;
	
	public Http_cardadd_Event(String userid, String username, String cardid, String cardphone, String checkcode){
		
		mReqEvent = REQ_addcard_EVENT;
		mReqMethod = "/app/medicalCard/bindCard";
		mHttpMethod = HttpRequest.HttpMethod.POST;	
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userid);
		mParams.addQueryStringParameter("cardName", username);
		mParams.addQueryStringParameter("cardNo", cardid);
		mParams.addQueryStringParameter("cardPhone", cardphone);
		mParams.addQueryStringParameter("smsCode", checkcode);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException {
		// cardID is read from the top level of the reply, not from resultData, and getString
		// throws JSONException if it is absent.
		mCardID=json.getString("cardID");
	}

}
