/*
 * Requests the bills for one user and card, filtered by a date range and a status, and parses the
 * reply's resultData array into a list of BillItem, one per element, with string fields.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.BillItem;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_billList_Event extends HttpEvent{
	public List<BillItem> mBillList;
	
	/**
	 * All five arguments are forwarded unchanged, so the date format and status codes must be the
	 * ones the server expects.
	 */
	public Http_billList_Event(String userID, String cardNum, String sartDate, String endDate, String status){
		
		mReqEvent = REQ_billList_EVENT;
		mReqMethod = "/app/bill/getBillList";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userID);
		mParams.addQueryStringParameter("cardNo", cardNum);
		mParams.addQueryStringParameter("startDate", sartDate);
		mParams.addQueryStringParameter("endDate", endDate);
		mParams.addQueryStringParameter("status",status);
	}
	

	@Override
	public void parseData(JSONObject json) throws JSONException {
		// Unlike the bill detail reply, resultData here is the array itself, not an object that
		// wraps it.
		JSONArray mDataList=json.getJSONArray("resultData");
		// The list is assigned before the loop, so a failing element leaves it holding only the
		// bills parsed before it.
		mBillList=new ArrayList<BillItem>();
		for(int i=0;i<mDataList.length();i++){
			JSONObject mData=mDataList.getJSONObject(i);
			BillItem mBill=new BillItem();
			// Each getString throws when its key is missing, so every element must have all six
			// keys.
			mBill.mCardNo=mData.getString("cardNo");
			mBill.mOutPatNo=mData.getString("outpatNo");
			mBill.mBillsNo=mData.getString("billsNo");
			mBill.mCharge=mData.getString("charge");
			mBill.mChargeDate=mData.getString("chargeDate");
			mBill.mStatus=mData.getString("chargeStatus");
			mBillList.add(mBill);
		}
	}

}
