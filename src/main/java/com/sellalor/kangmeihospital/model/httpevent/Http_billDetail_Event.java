/*
 * Requests the line items of one bill, identified by user, card number and bill number. parseData
 * reads resultData.billsDetail as an array and builds one BillDetailItem per element, keeping
 * every value as a string.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.BillDetailItem;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_billDetail_Event extends HttpEvent{
	
	public List<BillDetailItem> mBillItemList;
	
	public Http_billDetail_Event(String userID, String cardNum, String billNo){		
		mReqEvent = REQ_billDetail_EVENT;
		mReqMethod = "/app/bill/getBillInfo";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		
		mParams.addQueryStringParameter("userId", userID);
		mParams.addQueryStringParameter("cardNo", cardNum);
		mParams.addQueryStringParameter("billsNo", billNo);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException {
		// Both getJSONObject and getJSONArray throw JSONException when their key is missing.
		JSONObject mResultJson=json.getJSONObject("resultData");
		JSONArray mDataList=mResultJson.getJSONArray("billsDetail");
		// The list is created before the loop, so if a later getString throws, mBillItemList is
		// left non-null and holds only the items before the bad element.
		mBillItemList=new ArrayList<BillDetailItem>();
		for(int i=0;i<mDataList.length();i++){
			JSONObject mData=mDataList.getJSONObject(i);
			BillDetailItem mBillItem=new BillDetailItem();
			// getString throws JSONException when a key is missing, which stops the whole parse;
			// all six keys are therefore required in each element.
			mBillItem.mOrderNO=mData.getString("orderCode");
			mBillItem.mOrderName=mData.getString("orderName");
			mBillItem.mOrderCount=mData.getString("orderAmount");
			mBillItem.mOrderPrice=mData.getString("orderPrice");
			mBillItem.mOrderCharge=mData.getString("orderSubTotal");
			mBillItem.mOrderStatus=mData.getString("chargeStatus");
			mBillItemList.add(mBillItem);
		}

	}

}
