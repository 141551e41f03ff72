/*
 * Downloads the data for guided triage: a list of departments and a list of symptom question
 * items, both taken from one resultData object. The request carries no parameters. parseData
 * replaces both lists on each call and fills them in the order the server lists the entries.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.Dept_Data;
import com.sellalor.kangmeihospital.model.TreatGuide;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getAiGuide_db_Event extends HttpEvent {
	public List<Dept_Data> dept_Datas;
	public List<TreatGuide> tList;

	public Http_getAiGuide_db_Event() {
		mReqEvent = 1025;
		mReqMethod = "/app/zndy/queryZndyList?";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// Both lists are created before any key is read, so a failed parse leaves them empty or
		// partly filled rather than null.
		dept_Datas = new ArrayList<Dept_Data>();
		tList = new ArrayList<TreatGuide>();

		JSONObject resultData = jsonObject.getJSONObject("resultData");

		// 解析科室信息
		JSONArray dept_Data = resultData.getJSONArray("Dept_Data");

		 
		// Keys are read with getString, so a missing dept_id or dept_name throws JSONException and
		// stops parsing, keeping the entries added so far.
		for (int i = 0; i < dept_Data.length(); i++) {
			String dept_id = dept_Data.getJSONObject(i).getString("dept_id");
			String dept_name = dept_Data.getJSONObject(i).getString("dept_name");
			dept_Datas.add(new Dept_Data(dept_id, dept_name));
		}

		// 解析症状检查结果

		JSONArray treatGuide_Detail = resultData.getJSONArray("TreatGuide_Detail");
		for (int i = 0; i < treatGuide_Detail.length(); i++) {

			// All eight values are required. They are passed to the TreatGuide constructor in the
			// order they are read, so any change to that constructor's parameter order must be
			// mirrored here.
			String item_id = treatGuide_Detail.getJSONObject(i).getString("item_id");
			String item_name = treatGuide_Detail.getJSONObject(i).getString("item_name");
			String yes_prop = treatGuide_Detail.getJSONObject(i).getString("yes_prop");
			String yes_value = treatGuide_Detail.getJSONObject(i).getString("yes_value");
			String no_prop = treatGuide_Detail.getJSONObject(i).getString("no_prop");
			String no_value = treatGuide_Detail.getJSONObject(i).getString("no_value");
			String body_id = treatGuide_Detail.getJSONObject(i).getString("body_id");
			String item_question = treatGuide_Detail.getJSONObject(i).getString("item_question");
			tList.add(new TreatGuide(item_id, item_name, yes_prop, yes_value, no_prop, no_value, body_id, item_question));

		}

	}
}
