/*
 * Requests the detail records of one examination, identified by card number and pacsid, and turns
 * the response's resultData array into CheckDetail objects. The constructor sets the inherited
 * event code, path, POST method and the two query parameters, and parseData builds checkDetails in
 * array order.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.CheckDetail;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 检查单详情
 * Interface: getPacsDetails
 */
public class Http_getPacsDetails_Event extends HttpEvent{
	public List<CheckDetail> checkDetails;	
	public Http_getPacsDetails_Event(String cardNum, String pacsid) {
		super();
		//接口参数
		mReqEvent = 1028; 
		mReqMethod = "/app/his/getPacsDetails";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("cardNo", cardNum);
		mParams.addQueryStringParameter("pacsid", pacsid);
	}
	
	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		// Recreated on every parse, so an empty resultData array leaves an empty list rather than
		// the previous result.
		checkDetails = new ArrayList<CheckDetail>();
		for(int i=0; i < mDataList.length(); i++){
			JSONObject mData = mDataList.getJSONObject(i);
			CheckDetail checkDetail = new CheckDetail();
			
			// optString returns an empty string for an absent key, so a missing field never aborts
			// parsing. Only a missing or non-array resultData, or an element that is not an
			// object, throws JSONException.
			checkDetail.pacsid = mData.optString("pacsid");
			checkDetail.deptname = mData.optString("deptname");
			checkDetail.docname = mData.optString("docname");
			// The response key is the lower-case cardno, while the field is cardNo.
			checkDetail.cardNo = mData.optString("cardno");
			checkDetail.studypart = mData.optString("studypart");
			checkDetail.report = mData.optString("report");
			checkDetail.conclusion = mData.optString("conclusion");
			checkDetail.imageurl = mData.optString("imageurl");
			
			checkDetails.add(checkDetail);
		}
	}

}
