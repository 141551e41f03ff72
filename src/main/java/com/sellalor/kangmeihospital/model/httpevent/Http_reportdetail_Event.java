/*
 * Fetches the item lines of one lab report, identified by card number and lisid with an empty
 * testdate. Each entry of the resultData array becomes a ReportItem in mItemList, in the order
 * received.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.ReportItem;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告清单详情。
 * 
 *
 */
public class Http_reportdetail_Event extends HttpEvent {
	
	public List<ReportItem> mItemList;
	
	public Http_reportdetail_Event(String cardID, String reportID) {
		mReqEvent = 1015;
		mReqMethod = "/app/his/getLisDetail";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("cardno", cardID);
		mParams.addQueryStringParameter("lisid", reportID);
		mParams.addQueryStringParameter("testdate", "");
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		mItemList = new ArrayList<ReportItem>();
		for (int i=0; i<mDataList.length(); i++) {
			JSONObject mData = mDataList.getJSONObject(i);
			ReportItem mItem = new ReportItem();
			mItem.mName = mData.getString("itemname");
			mItem.mResult = mData.getString("itemvalue");
			mItem.mUnit = mData.getString("itemunit");
			mItem.mStandard = mData.getString("refexp");
			mItem.mRemark = mData.getString("hint");
			// Only the image URL uses optString, which gives an empty string when imageurl is
			// absent, so items without an image still parse. Every other key must be present, or
			// getString throws JSONException and stops the loop partway.
			mItem.mImgUrl = mData.optString("imageurl");
			mItemList.add(mItem);
		}
	}
	
}
