/*
 * Requests one doctor's home page for a user and turns the reply's resultData object into a single
 * FamousDoc. Plain fields are copied as strings, docId as an int, and four comma-separated service
 * fields are split into arrays.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_SweepDoctorInfo_Event extends HttpEvent
{
	public FamousDoc famousDoc;
	public Http_SweepDoctorInfo_Event(String userid, String docid)
	{

		mReqEvent = REQ_sweepDoctorInfo_EVENT;
		mReqMethod = "/app/doctor/sweepDoctor.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();	
		
		mParams.addQueryStringParameter("userId", userid);
		// The doctor argument is sent under the name inviteCode, not docId.
		mParams.addQueryStringParameter("inviteCode", docid);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{
		// getJSONObject throws JSONException when resultData is missing, and in that case
		// famousDoc is not assigned.
		JSONObject jsonObject = json.getJSONObject("resultData");
		famousDoc = new FamousDoc();
		famousDoc.userID = jsonObject.optString("userId");
		// optInt gives 0 when docId is missing or not numeric.
		famousDoc.docID = jsonObject.optInt("docId");
		famousDoc.docName = jsonObject.optString("docName");
		famousDoc.deptID = jsonObject.optString("deptd");
		famousDoc.deptName = jsonObject.optString("deptName");
		famousDoc.docImg = jsonObject.optString("portait");
		famousDoc.docSkill = jsonObject.optString("specialist");
		famousDoc.docTitle = jsonObject.optString("title");
		famousDoc.docTitleCode = jsonObject.optString("titleCode");
		// The collected flag comes from "dataType" here, while the collection list reads it from
		// "colTag".
		famousDoc.isCollect = jsonObject.optString("dataType");
		famousDoc.docInfo = jsonObject.optString("synopsis");
		// A missing key gives "", which splits to one empty string; "1,2,3" gives three entries,
		// and trailing empty parts are dropped, so "1,2," gives two.
		famousDoc.serviceType = jsonObject.optString("serviceType").split(",");
		famousDoc.serviceSwitch = jsonObject.optString("serviceOff").split(",");
		famousDoc.serviceCharge = jsonObject.optString("servicePrice").split(",");
		famousDoc.serviceTime = jsonObject.optString("serviceTime").split(",");
		famousDoc.mobilePhone = jsonObject.optString("mobilePhone");
		famousDoc.docStatus = jsonObject.optString("onLine");
	}
}
