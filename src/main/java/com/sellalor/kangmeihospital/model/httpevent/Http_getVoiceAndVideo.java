/*
 * Requests a user's voice or video consultation orders, selected by the orderType argument, and
 * converts each element of the response's resultData array into a ServiceItem. The constructor
 * stores orderType in mType as well as sending it, because parseData stamps that value onto every
 * item. No type key is read from the reply.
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

public class Http_getVoiceAndVideo extends HttpEvent{

	/**
	 * Rebuilt on every parse in array order. An empty resultData array gives an empty list.
	 */
	public List<ServiceItem> datas; 
	
	public String mType;
	
	public Http_getVoiceAndVideo(String orderType,String userId) {
		super();
		
		//接口参数
		mReqEvent = 1038;
		mReqMethod = "/app/user/getVoiceAndVideo.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		// Must be set here in the constructor, since parseData copies it onto each item it builds.
		mType = orderType;
		mParams.addQueryStringParameter("type", orderType);
		mParams.addQueryStringParameter("userId", userId);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		JSONArray mDataList = jsonObject.getJSONArray("resultData");
		datas = new ArrayList<ServiceItem>();
		for(int i = 0; i < mDataList.length(); i++)
		{
			JSONObject mData = mDataList.getJSONObject(i);
			ServiceItem voiceVideo = new ServiceItem();
			// All item fields use optString, so absent keys become empty strings. Only a missing
			// resultData array or a non-object element throws JSONException.
			voiceVideo.connectID = mData.optString("conId");
			voiceVideo.docUserID = mData.optString("docUserId");
			voiceVideo.orderType = mType;
			voiceVideo.orderID = mData.optString("orderId");
			voiceVideo.orderStatus = mData.optString("status");
			voiceVideo.orderCharge = mData.optString("price");
			voiceVideo.docId = mData.optString("docId");
			voiceVideo.docName = mData.optString("docName");
			// The image comes from the key portait, and the pay time below from the lower-case
			// paytime. These spellings must match the response exactly, or the fields silently
			// become empty.
			voiceVideo.docFace = mData.optString("portait");
			voiceVideo.docDept = mData.optString("deptName");
			voiceVideo.docMobile = mData.optString("mobilePhone");
			voiceVideo.createOrderTime = mData.optString("buyTime");//创建订单时间
			voiceVideo.payOrderTime = mData.optString("paytime");//支付订单时间
			voiceVideo.remainingTime = mData.optString("remainingTime");//剩余时间
			voiceVideo.callStarttime = mData.optString("callStarttime");//开始通话时间
			datas.add(voiceVideo);
		}

	}

}
