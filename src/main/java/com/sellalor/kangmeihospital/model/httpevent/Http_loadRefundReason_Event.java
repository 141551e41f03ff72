/*
 * Loads the list of refund reasons with no request parameters. Each resultData element is split
 * into a display name, kept in server order, and a name-to-code mapping.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：加载退款原因表
 */
public class Http_loadRefundReason_Event extends HttpEvent{

	/**
	 * Reason names in server order. The code for a chosen name is looked up in mCodeMap.
	 */
	public List<String> mDataList;
	public Map<String,String> mCodeMap;
	public Http_loadRefundReason_Event() {
		super();

		//接口参数
		mReqEvent = 1046;
		mReqMethod = "/app/order/loadRefundReason.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;

		//请求参数
		mParams = new RequestParams();
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataArray = jsonObject.getJSONArray("resultData");
		mDataList = new ArrayList<String>();
		mCodeMap = new HashMap<String, String>();
		for(int i = 0; i < mDataArray.length(); i++)
		{
			JSONObject mData = mDataArray.getJSONObject(i);
			mDataList.add(mData.getString("name"));
			// If two elements share a name, the list holds both entries but the map keeps only the
			// later code, because HashMap.put replaces the earlier value.
			mCodeMap.put(mData.getString("name"), mData.getString("code"));
		}
	}

}
