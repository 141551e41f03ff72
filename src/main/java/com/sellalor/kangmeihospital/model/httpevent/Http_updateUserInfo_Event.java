/*
 * Sends a POST that updates a user's name and avatar. The user id, nickname and face go in the
 * query string as userId, userName and portait, the same avatar key the login reply is read with.
 * parseData ignores the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Http_updateUserInfo_Event extends HttpEvent {
    public Http_updateUserInfo_Event(String userID, String nickname, String face) {
        mReqEvent = 1045;
        mReqMethod = "/app/user/updateUserInfo.do";
        mHttpMethod = HttpRequest.HttpMethod.POST;
        mParams = new RequestParams();
        mParams.addQueryStringParameter("userId", userID);
        mParams.addQueryStringParameter("userName", nickname);
        mParams.addQueryStringParameter("portait", face);
    }

    @Override
    public void parseData(JSONObject jsonObject) throws JSONException {

    }
}
