/*
 * Requests one page of featured doctors by page number and converts the response's resultData
 * array into FamousDoc objects built from image, name, department, description and detail-page
 * fields. Every read uses an opt method, so absent keys give empty values instead of exceptions.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class Http_getStarDocList_Event extends HttpEvent{
	public List<FamousDoc> famousDocs;
	public Http_getStarDocList_Event(String pageNum) {
		super();
		
		/*接口参数*/
		mReqEvent=1026;
		mReqMethod="/app/starDoc/getStarDocList";
		mHttpMethod=HttpRequest.HttpMethod.POST;
		/*请求参数*/
		mParams=new RequestParams();
		mParams.addQueryStringParameter("pageNum", pageNum);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// optJSONArray returns null when resultData is missing or is not an array. The loop
		// condition checks for null, so famousDocs then stays an empty list instead of the parse
		// throwing.
		JSONArray jsonArray=jsonObject.optJSONArray("resultData");
		famousDocs=new ArrayList<FamousDoc>();
		for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
			JSONObject famousDocObject=jsonArray.optJSONObject(i);
			String img=famousDocObject.optString("docImg");
			String name=famousDocObject.optString("docName");
			String dept_name=famousDocObject.optString("deptName");
			String information=famousDocObject.optString("docInfo");
			String detailsUrl=famousDocObject.optString("detailHtml");
			// Arguments reach the FamousDoc constructor in this order: image, name, department,
			// info, detail URL. Absent keys arrive as empty strings.
			famousDocs.add(new FamousDoc(img,name,dept_name,information, detailsUrl));
		}
		
	}

}
