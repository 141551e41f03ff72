/*
 * Fetches the message list for a user, sent with userType user (event 1047, POST), and keeps only
 * each message's content.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getMessageList_Event extends HttpEvent {
	public List<Map<String,String>> mMsgList;

	public Http_getMessageList_Event(String userid) {
		mReqEvent = 1047;
		mReqMethod = "/app/getMessageList.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userid);
		mParams.addQueryStringParameter("userType", "user");
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// optJSONArray returns null for a missing resultData, and the loop condition turns that
		// into an empty list.
		JSONArray mDataArray =jsonObject.optJSONArray("resultData");
		mMsgList = new ArrayList<Map<String,String>>();
		for (int i = 0 ; mDataArray != null && i < mDataArray.length();i++){
			Map<String,String> map = new HashMap<String,String>();
			JSONObject mData = mDataArray.getJSONObject(i);
			// Each map holds the single key content; an entry without it throws JSONException and
			// stops parsing.
			map.put("content", mData.getString("content"));
			mMsgList.add(map);
		}
	}
}
