/*
 * Requests the user's collected doctors and builds one FamousDoc per element of the reply's
 * resultData array. Each element is read with opt methods, so missing keys give "" or 0 and do not
 * stop the loop. The four service fields are split on commas the same way as on the doctor home
 * page.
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

public class Http_collectList1_Event extends HttpEvent
{
	public List<FamousDoc> famousDocs;
	public Http_collectList1_Event(String userid)
	{

		mReqEvent = REQ_COLECTLIST1_EVENT;
		mReqMethod = "/app/doctor/getMyDoctors.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userid);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{
		// optJSONArray gives null when resultData is missing or not an array, and the list then
		// stays empty.
		JSONArray jsonArray = json.optJSONArray("resultData");
		// The list is always created before the loop, so after this call famousDocs is non-null
		// even when the reply has no doctors.
		famousDocs = new ArrayList<FamousDoc>();
		for(int i=0; jsonArray!=null&&i<jsonArray.length(); i++)
		{
			FamousDoc famousDoc = new FamousDoc();
			// optJSONObject returns null for an element that is not an object, and the next line
			// would then throw a NullPointerException.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			famousDoc.userID = jsonObject.optString("userId");
			famousDoc.docID = jsonObject.optInt("docId");
			famousDoc.docName = jsonObject.optString("docName");
			// The department id is read from the key "deptd".
			famousDoc.deptID = jsonObject.optString("deptd");
			famousDoc.deptName = jsonObject.optString("deptName");
			famousDoc.docImg = jsonObject.optString("portait");
			famousDoc.docSkill = jsonObject.optString("specialist");
			famousDoc.docTitle = jsonObject.optString("title");
			famousDoc.docTitleCode = jsonObject.optString("titleCode");
			// The collected flag is read from "colTag" in this reply.
			famousDoc.isCollect = jsonObject.optString("colTag");
			famousDoc.docInfo = jsonObject.optString("synopsis");
			// For example, "1,2" gives ["1", "2"], while a missing key gives [""], an array of
			// length one.
			famousDoc.serviceType = jsonObject.optString("serviceType").split(",");
			famousDoc.serviceSwitch = jsonObject.optString("serviceOff").split(",");
			famousDoc.serviceCharge = jsonObject.optString("servicePrice").split(",");
			famousDoc.serviceTime = jsonObject.optString("serviceTime").split(",");
			famousDoc.mobilePhone = jsonObject.optString("mobilePhone");
			famousDoc.docStatus = jsonObject.optString("onLine");
			// Doctors are added in the order the server lists them.
			famousDocs.add(famousDoc);
		}
	}
}
