/*
 * Requests the system parameter list, sending the caller's string as "value", and copies eight
 * string settings from the reply's resultData object into a new ParamList.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.ParamList;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_ParamList_Event extends HttpEvent
{
	public ParamList paramList;

	public Http_ParamList_Event(String info)
	{
		mReqEvent = REQ_ParamList_EVENT;
		mReqMethod = "/app/SystemParam/getSystemParamList?";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();

		mParams.addQueryStringParameter("value", info);
	}

	@Override
	public void parseData(JSONObject json) throws JSONException
	{
		// resultData must be an object here, because optJSONObject returns null otherwise and the
		// optString calls below would then throw a NullPointerException, not a JSONException.
		JSONObject jsonResult = json.optJSONObject("resultData");
		paramList = new ParamList();
		// optString returns "" for a missing key, so no ParamList field is null once resultData
		// exists.
		paramList.ver = jsonResult.optString("ver");
		paramList.pay = jsonResult.optString("pay");
		paramList.wxpay = jsonResult.optString("wxpay");
		paramList.alpay = jsonResult.optString("alpay");
		paramList.jkytp = jsonResult.optString("jkytp");
		paramList.hsptp = jsonResult.optString("hsptp");
		// The reply key is all lower case, "dzver", unlike the field name.
		paramList.dzVer = jsonResult.optString("dzver");
		paramList.fUAz = jsonResult.optString("fUAz");
	}

}
