/*
 * Builds the request that places the patient in a consultation room for one registration,
 * identified by regId; the reply is not parsed.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入诊室
 */
public class Http_IntoRoom_event extends HttpEvent{
    public Http_IntoRoom_event(String regId){
        mReqEvent=REQ_IntoRoom_EVENT;
        mReqMethod = "/app/order/patientIntoRoom.do";
        mHttpMethod= HttpRequest.HttpMethod.POST;
        mParams = new RequestParams();
        mParams.addQueryStringParameter("regId",regId);
    }
    /**
     * The body is empty, so the event keeps no result after the reply arrives.
     */
    @Override
    public void parseData(JSONObject json) throws JSONException {
    }
}
