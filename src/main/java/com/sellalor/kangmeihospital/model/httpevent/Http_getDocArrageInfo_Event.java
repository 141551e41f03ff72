/*
 * Reads a doctor's schedule slots for one date, sent as apecifyDate together with userType user
 * (event 1040, POST). For each slot, parseData adds its rangeDate to a list and stores its id in a
 * map keyed by date and time.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getDocArrageInfo_Event extends HttpEvent {
	public ArrayList<String> mArrageList;
	public HashMap<String, String> mArrageMap;

	public Http_getDocArrageInfo_Event(String docID,String mDate) {
		mReqEvent = 1040;
		mReqMethod = "/app/docter/getDocArrageInfo.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("docId",docID);
		mParams.addQueryStringParameter("apecifyDate",mDate);
		mParams.addQueryStringParameter("userType","user");
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		mArrageMap =  new HashMap<String, String>();
		mArrageList = new ArrayList<String>();
		for(int i=0;i<mDataList.length();i++){
			JSONObject mData = mDataList.getJSONObject(i);
            mArrageList.add(mData.getString("rangeDate"));
            // The key joins rangeDate and rangeTime with an underscore, so rangeDate d1 and
            // rangeTime am give d1_am. A repeated key keeps the last id, while the list keeps one
            // date per slot, duplicates included.
            mArrageMap.put(mData.getString("rangeDate")+"_"+mData.getString("rangeTime"), mData.getString("id"));
		}
	}
}
