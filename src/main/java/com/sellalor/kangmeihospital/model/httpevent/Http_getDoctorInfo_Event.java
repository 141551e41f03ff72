/*
 * Fetches one doctor's profile for a given user (event 1033, POST) and copies it into a FamousDoc.
 * Every field is read with opt methods, so missing keys leave empty strings or zero instead of
 * failing; only a missing resultData object throws.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_getDoctorInfo_Event extends HttpEvent {

	public FamousDoc famousDoc;
	public Http_getDoctorInfo_Event(String userid,String docid) {
		mReqEvent = 1033;
		mReqMethod = "/app/doctor/getDoctorInfo.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userid);
		mParams.addQueryStringParameter("docId", docid);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONObject famousDocObject = jsonObject.getJSONObject("resultData");
		famousDoc = new FamousDoc();
		famousDoc.userID = famousDocObject.optString("userId");
		// optInt yields 0 when docId is absent or not numeric.
		famousDoc.docID = famousDocObject.optInt("docId");
		famousDoc.docName = famousDocObject.optString("docName");
		famousDoc.deptID = famousDocObject.optString("deptd");
		famousDoc.deptName = famousDocObject.optString("deptName");
		famousDoc.docImg = famousDocObject.optString("portait");
		famousDoc.docSkill = famousDocObject.optString("specialist");
		famousDoc.docTitle = famousDocObject.optString("title");
		famousDoc.docTitleCode = famousDocObject.optString("titleCode");
		// Here the collected flag comes from dataType, whereas the list requests read it from
		// colTag.
		famousDoc.isCollect = famousDocObject.optString("dataType");
		famousDoc.docInfo = famousDocObject.optString("synopsis");
		// The four service fields are comma-separated strings split into separate arrays; for
		// example "1,0" gives two entries. An absent key gives an array holding one empty string,
		// and each array's length follows its own string, not the others.
		famousDoc.serviceType = famousDocObject.optString("serviceType").split(",");
		famousDoc.serviceSwitch = famousDocObject.optString("serviceOff").split(",");
		famousDoc.serviceCharge = famousDocObject.optString("servicePrice").split(",");
		famousDoc.serviceTime = famousDocObject.optString("serviceTime").split(",");
		famousDoc.mobilePhone = famousDocObject.optString("mobilePhone");
		famousDoc.docStatus = famousDocObject.optString("onLine");
	}
}
