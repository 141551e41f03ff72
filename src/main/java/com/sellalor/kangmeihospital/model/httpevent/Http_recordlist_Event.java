/*
 * Asks for the visit records of one card number. Each element of the resultData array becomes a
 * MyRecord, and the records are collected in mRecordList in the order the server sends them.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.MyRecord;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊记录列表。
 * 
 *
 */
public class Http_recordlist_Event extends HttpEvent {
	
	public List<MyRecord> mRecordList;
	
	public Http_recordlist_Event(String cardID) {
		mReqEvent = 1013;
		mReqMethod = "/app/his/getRegInfos";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("cardNo", cardID);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		// The list is replaced on each parse, and an empty array gives an empty list. A missing
		// resultData, or a missing key in any element, throws JSONException and stops the loop,
		// leaving only the records added so far.
		mRecordList = new ArrayList<MyRecord>();
		for (int i=0; i<mDataList.length(); i++) {
			JSONObject mData = mDataList.getJSONObject(i);
			MyRecord mRecord = new MyRecord();
			mRecord.mID = mData.getString("reserId");
			mRecord.mDate = mData.getString("regDate");
			mRecord.mGroupID = mData.getString("deptId");
			mRecord.mGroupName = mData.getString("deptName");
			mRecord.mDoctorName = mData.getString("docName");
			mRecord.mTime = mData.getString("dutyTime");
			mRecord.mNumber = mData.getString("regPeriod");
			mRecordList.add(mRecord);
		}
	}
	
}
