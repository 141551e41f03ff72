/*
 * Fetches the lab report list for a card number and turns each element of the resultData array
 * into a MyReport, keeping server order in mReportList. Each mID holds the lisid value, the same
 * key Http_reportdetail_Event sends with its report id.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.MyReport;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验报告清单。
 * 
 *
 */
public class Http_reportlist_Event extends HttpEvent {
	
	public List<MyReport> mReportList;
	
	public Http_reportlist_Event(String cardID) {
		mReqEvent = 1014;
		mReqMethod = "/app/his/getLisList";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("cardno", cardID);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		// A fresh list is made on each parse, and an empty array gives an empty list. A missing
		// key throws JSONException and leaves only the entries added so far.
		mReportList = new ArrayList<MyReport>();
		for (int i=0; i<mDataList.length(); i++) {
			JSONObject mData = mDataList.getJSONObject(i);
			MyReport mReport = new MyReport();
			mReport.mID = mData.getString("lisid");
			mReport.mDate = mData.getString("testdate");
			mReport.mUserName = mData.getString("patname");
			mReport.mGroupName = mData.getString("deptname");
			mReport.mDoctorName = mData.getString("docname");
			mReport.mName = mData.getString("testname");
			mReport.mStatus = mData.getString("status");
			mReportList.add(mReport);
		}
	}
	
}
