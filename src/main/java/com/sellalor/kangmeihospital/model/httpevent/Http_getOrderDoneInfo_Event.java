/*
 * Requests the details of one finished order by its id and maps the response's resultData object
 * onto a single ServiceItem. The constructor sets the inherited event code, path, token flag, POST
 * method and orderId query parameter, and parseData turns a reply object into mServiceItem.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.ServiceItem;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取账单详情 
 */
public class Http_getOrderDoneInfo_Event extends HttpEvent{

	public ServiceItem mServiceItem;
	public Http_getOrderDoneInfo_Event(String orderid) {
		super();
		
		//接口参数
		mReqEvent = 1048;
		mReqMethod = "/app/order/getOrderDoneInfo.do";
		isNeedToken = true;
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("orderId", orderid);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// The item is created before any key is read, so if getJSONObject or any getString throws
		// JSONException on a missing key, mServiceItem keeps a partly filled item.
		mServiceItem = new ServiceItem();
		JSONObject resultData = jsonObject.getJSONObject("resultData");
		mServiceItem.createOrderTime = resultData.getString("createTime");
		mServiceItem.payOrderTime = resultData.getString("payTime");
		mServiceItem.orderID = resultData.getString("orderNum");
		mServiceItem.orderType = resultData.getString("orderInfo");
		mServiceItem.connectID = resultData.getString("conId");
	}

}
