/*
 * Requests the bill list for one user id and converts each element of the response's resultData
 * array into a BillItem. The constructor sets the inherited event code, path, POST method and
 * userId query parameter, and parseData builds mBillList from a reply.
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

/**
 * 功能:加载账单列表
 */
public class Http_getOrderList_Event extends HttpEvent{

	/**
	 * Starts null, and parseData replaces it with a new list filled in array order.
	 */
	public List<BillItem> mBillList;
	public Http_getOrderList_Event(String userID) {
		super();

		//接口参数
		mReqEvent = 1054;
		mReqMethod = "/app/online/getOrderList.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userID);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		mBillList = new ArrayList<BillItem>();
		// An empty resultData array gives an empty, non-null list. A missing key in any element
		// throws JSONException and stops the loop, leaving the bills read so far in the list.
		for(int i = 0; i < mDataList.length(); i++)
		{
			JSONObject mData = mDataList.getJSONObject(i);
			BillItem mBill = new BillItem();
			mBill.mBillsNo = mData.getString("orderId");
			mBill.mCharge = mData.getString("price");
			mBill.mStatus = mData.getString("status");
			mBill.mChargeDate = mData.getString("orderCreateTime");
			mBillList.add(mBill);
		}
	}

}
