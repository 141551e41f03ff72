/*
 * Loads a user's image consultation orders (event 1037, POST) and turns each resultData entry into
 * a ServiceItem holding order, doctor and time fields.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.ServiceItem;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getImageCounselList_Event extends HttpEvent {
	public List<ServiceItem> datas;

	public Http_getImageCounselList_Event(String userId) {
		mReqEvent = 1037;
		mReqMethod = "/app/user/getImageCounselList.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("userId", userId);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// getJSONArray throws JSONException when resultData is missing or not an array, so datas
		// then stays null or keeps the list from an earlier parse.
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		datas = new ArrayList<ServiceItem>();
		for (int i = 0; i < mDataList.length(); i++) {
			JSONObject mData = mDataList.getJSONObject(i);
			ServiceItem serviceItem = new ServiceItem();

			// Reply keys differ from the field names: conId feeds connectID, price feeds
			// orderCharge and docPic feeds docFace. All values are optional and default to empty
			// strings.
			serviceItem.connectID = mData.optString("conId");
			serviceItem.orderID = mData.optString("orderId");
			serviceItem.orderCharge = mData.optString("price");
			serviceItem.orderStatus = mData.optString("status");
			serviceItem.docId = mData.optString("docId");
			serviceItem.docName = mData.optString("docName");
			serviceItem.docFace = mData.optString("docPic");
			serviceItem.docMobile = mData.optString("docMobile");

			// The time values are kept as the strings the server sends, with no parsing.
			serviceItem.createOrderTime = mData.optString("createOrderTime");
			serviceItem.payOrderTime = mData.optString("payOrderTime");
			serviceItem.refundTime = mData.optString("refundTime");

			datas.add(serviceItem);
		}
	}
}
