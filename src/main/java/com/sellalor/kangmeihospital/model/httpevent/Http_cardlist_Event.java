/*
 * Requests the cards bound to a user and turns the reply's resultData array into a list of MyCard,
 * each holding only the owner's name and the card number.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.MyCard;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_cardlist_Event extends HttpEvent {
	public List<MyCard> mCardList;
	public Http_cardlist_Event(String userid){
		
		mReqEvent = REQ_cardlist_EVENT;
		mReqMethod = "/app/medicalCard/cardList";
		mHttpMethod = HttpRequest.HttpMethod.POST;	
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userid);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException {
		// getJSONArray throws JSONException when resultData is missing or is not an array, and in
		// that case mCardList stays unassigned.
		JSONArray jsonArray=json.getJSONArray("resultData");
		mCardList=new ArrayList<MyCard>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject mData=jsonArray.getJSONObject(i);
			MyCard mCard=new MyCard();
			// Both keys are required; a missing one throws and leaves the list holding only the
			// earlier cards.
			mCard.mName=mData.getString("ownerName");
			mCard.mNumber=mData.getString("cardNum");
			mCardList.add(mCard);
		}
	}

}
