/*
 * Requests the examination list for one card number and maps each element of the response's
 * resultData array onto a MyCheck. The constructor sets the inherited event code, path, POST
 * method and cardNo parameter, and parseData builds mCheckList in array order.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.MyCheck;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 检查列表
 * Interface: getPacsList
 */
public class Http_getPacsList_Event extends HttpEvent{
	public List<MyCheck> mCheckList;	
	public Http_getPacsList_Event(String cardNum) {
		super();
		//接口参数
		mReqEvent = 1027; 
		mReqMethod = "/app/his/getPacsList";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("cardNo", cardNum);
	}
	
	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {		
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		// Recreated on every parse, so an empty array yields an empty list.
		mCheckList = new ArrayList<MyCheck>();
		for(int i=0; i < mDataList.length(); i++){
			JSONObject mData = mDataList.getJSONObject(i);
			MyCheck mCheck = new MyCheck();
			
			// Every field uses optString, so an absent key yields an empty string rather than an
			// exception. A missing resultData array still throws JSONException.
			mCheck.pacsid = mData.optString("pacsid");
			mCheck.regdate = mData.optString("regdate");
			mCheck.deptname = mData.optString("deptname");
			mCheck.regdate = mData.optString("regdate");
			mCheck.schedate = mData.optString("schedate");
			mCheck.status = mData.optString("status");
			mCheck.studyname = mData.optString("studyname");
			mCheck.docname = mData.optString("docname");
			// As in the detail request, the lower-case cardno key fills cardNo.
			mCheck.cardNo = mData.optString("cardno");
			mCheck.patname = mData.optString("patname");
			
			mCheckList.add(mCheck);
		}
	}
}
