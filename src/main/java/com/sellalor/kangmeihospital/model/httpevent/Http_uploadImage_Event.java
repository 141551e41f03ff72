/*
 * Uploads local images in one POST, attaching each path as a file body part named by its list
 * position: picture0, picture1 and so on. The reply is not parsed.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传事件。
 * 
 *
 */
public class Http_uploadImage_Event extends HttpEvent {
	
	public List<FamousDoc> famousDocs;
	public Http_uploadImage_Event(List<String> pathList) {
		mReqEvent = 1035;
		mReqMethod = "/message/savepicturebyandroid.do";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		for (int i=0; i<pathList.size(); i++) {
			// An empty pathList adds no parts. Each path is wrapped in a File without checking
			// that the file exists.
			File mFile = new File(pathList.get(i));
			mParams.addBodyParameter("picture"+i,mFile);
		}
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		
	}
}
