/*
 * Sends a POST with the card number, reserId and regPro as query parameters, then turns the
 * reply's resultData object into a RegCardInfo held in regCardInfo.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.RegCardInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_pushRegister_Event extends HttpEvent{
    public RegCardInfo regCardInfo;

    public Http_pushRegister_Event(String cardno,String reserId,String regproName){
        // isNeedToken is not set here, unlike in the login and register events, so the value from
        // HttpEvent applies.
        mReqEvent = 1011;
        mReqMethod = "/app/his/pushRegister";
        mHttpMethod = HttpRequest.HttpMethod.POST;
        mParams = new RequestParams();
        mParams.addQueryStringParameter("cardNo",cardno);
        mParams.addQueryStringParameter("reserId",reserId);
        mParams.addQueryStringParameter("regPro",regproName);
    }

    @Override
    public void parseData(JSONObject jsonObject) throws JSONException {
        JSONObject mCardData = jsonObject.getJSONObject("resultData");
        // A new RegCardInfo is assigned before its fields are filled. If a key is missing,
        // JSONException leaves a partly filled object in regCardInfo; before any parse the field
        // is null.
        regCardInfo = new RegCardInfo();
        regCardInfo.setCardno(mCardData.getString("cardno"));
        regCardInfo.setOutpatno(mCardData.getString("outpatno"));
        regCardInfo.setRegno(mCardData.getString("regno"));
        regCardInfo.setCharge(mCardData.getString("charge"));
        regCardInfo.setStatus(mCardData.getString("status"));
        regCardInfo.message = mCardData.getString("message");
    }
}
