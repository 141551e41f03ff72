/*
 * Fetches the list of hot doctors with a POST that has no parameters, and maps each entry of the
 * resultData array to a FamousDoc using the same keys as the department doctor list. The list is
 * created before the loop, so it is empty rather than null when the reply has no array.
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

public class Http_getHotDoctors_Event extends HttpEvent {

	public List<FamousDoc> famousDocs;
	public Http_getHotDoctors_Event() {
		// Event code 1032 is the same one the department doctor list uses.
		mReqEvent = 1032;
		mReqMethod = "/app/doctor/getHotDoctors.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = jsonObject.optJSONArray("resultData");
		famousDocs = new ArrayList<FamousDoc>();
		// The null test in the loop condition stops before length is called when resultData is
		// absent or not an array.
		for (int i = 0 ; jsonArray != null && i < jsonArray.length();i++){
			FamousDoc famousDoc = new FamousDoc();
			JSONObject famousDocObject = jsonArray.optJSONObject(i);
			// Missing keys give empty strings, or 0 for docId, because every value is read with an
			// opt method.
			famousDoc.userID = famousDocObject.optString("userId");
			famousDoc.docID = famousDocObject.optInt("docId");
			famousDoc.docName = famousDocObject.optString("docName");
			famousDoc.deptID = famousDocObject.optString("deptd");
			famousDoc.deptName = famousDocObject.optString("deptName");
			famousDoc.docImg = famousDocObject.optString("portait");
			famousDoc.docSkill = famousDocObject.optString("specialist");
			famousDoc.docTitle = famousDocObject.optString("title");
			famousDoc.docTitleCode = famousDocObject.optString("titleCode");
			// The collected flag is read from colTag, as in the department list.
			famousDoc.isCollect = famousDocObject.optString("colTag");
			famousDoc.docInfo = famousDocObject.optString("synopsis");
			// Each service string becomes its own comma-split array; "x,y" gives two entries and
			// an absent key gives one empty string.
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
