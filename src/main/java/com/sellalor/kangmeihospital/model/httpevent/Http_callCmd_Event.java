/*
 * Sends one step of a call with a doctor; the type argument chooses which path is posted to, and
 * the order id is always sent as conId. No reply data is kept.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_callCmd_Event extends HttpEvent
{

	/**
	 * @param orderid 通话订单id，作为conId提交
	 * @param type 1-5分别对应接通、取消、开始计时、结束计时、中断接口
	 */
	public Http_callCmd_Event(String orderid, int type)
	{
		mReqEvent = REQ_callCmd_EVENT;
		// For example, type 3 selects callDoctorStartTime.do; type 0, or any value outside 1 to 5,
		// matches no path and mReqMethod keeps its default of null.
		switch (type)
		{
		case 0:
			break;
		case 1:
			mReqMethod = "/app/call/callDoctorConnect.do";
			break;
		case 2:
			mReqMethod = "/app/call/callDoctorCancel.do";
			break;
		case 3:
			mReqMethod = "/app/call/callDoctorStartTime.do";
			break;
		case 4:
			mReqMethod = "/app/call/callDoctorEndTime.do";
			break;
		case 5:
			mReqMethod = "/app/call/callDoctorInterrupt.do";
			break;

		}
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();

		// The same single parameter is sent for every type, so the path alone tells the steps
		// apart.
		mParams.addQueryStringParameter("conId", orderid);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{
	}
}
