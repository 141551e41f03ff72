/*
 * Sends a POST to registerUserHx.do with the given id as the registerName query parameter. No
 * token flag is changed here, and parseData ignores the reply, so the event carries no result
 * fields.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_registerUserHx_Event extends HttpEvent {

    public Http_registerUserHx_Event(String huanxinID) {
        mReqEvent = 1051;
        mReqMethod = "/app/user/registerUserHx.do";
        mHttpMethod = HttpRequest.HttpMethod.POST;
        mParams = new RequestParams();
        mParams.addQueryStringParameter("registerName", huanxinID);
    }

    @Override
    public void parseData(JSONObject jsonObject) throws JSONException {
    }
}
