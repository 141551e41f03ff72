/*
 * Fetches the doctors of one department (event 1032, POST) and maps each reply entry to a
 * FamousDoc using the same keys as the single-doctor request, apart from the collected flag.
 * famousDocs is created before the loop, so a missing or non-array resultData gives an empty list
 * rather than null.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getDoctorList_Event extends HttpEvent {

	public List<FamousDoc> famousDocs;
	public Http_getDoctorList_Event(String departId) {
		mReqEvent = 1032;
		mReqMethod = "/app/doctor/getDoctors.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("departId", departId);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = jsonObject.optJSONArray("resultData");
		famousDocs = new ArrayList<FamousDoc>();
		// The null check sits in the loop condition, so a null array ends the loop before length
		// is called.
		for (int i = 0 ; jsonArray != null && i < jsonArray.length();i++){
			FamousDoc famousDoc = new FamousDoc();
			JSONObject famousDocObject = jsonArray.optJSONObject(i);
			// Every key uses opt methods, so missing keys give empty strings, or 0 for docId.
			famousDoc.userID = famousDocObject.optString("userId");
			famousDoc.docID = famousDocObject.optInt("docId");
			famousDoc.docName = famousDocObject.optString("docName");
			famousDoc.deptID = famousDocObject.optString("deptd");
			famousDoc.deptName = famousDocObject.optString("deptName");
			famousDoc.docImg = famousDocObject.optString("portait");
			famousDoc.docSkill = famousDocObject.optString("specialist");
			famousDoc.docTitle = famousDocObject.optString("title");
			famousDoc.docTitleCode = famousDocObject.optString("titleCode");
			// The collected flag is taken from colTag.
			famousDoc.isCollect = famousDocObject.optString("colTag");
			famousDoc.docInfo = famousDocObject.optString("synopsis");
			// Each service string is split on commas into its own array: "a,b,c" gives three
			// entries, and an absent key gives one empty string.
			famousDoc.serviceType = famousDocObject.optString("serviceType").split(",");
			famousDoc.serviceSwitch = famousDocObject.optString("serviceOff").split(",");
			famousDoc.serviceCharge = famousDocObject.optString("servicePrice").split(",");
			famousDoc.serviceTime = famousDocObject.optString("serviceTime").split(",");
			famousDoc.mobilePhone = famousDocObject.optString("mobilePhone");
			famousDoc.docStatus = famousDocObject.optString("onLine");
			famousDocs.add(famousDoc);
		}
	}
}
