/*
 * Fetches the departments open for registration of a given type (event 1006, POST) and builds a
 * Department for each entry of the reply.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import android.util.Log;

import com.sellalor.kangmeihospital.model.Department;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_getDepartment_Event extends HttpEvent {
	public List<Department> departList;

	public Http_getDepartment_Event(String regType) {
		mReqEvent = 1006;
		mReqMethod = "/app/his/getEnableRegDept";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		mParams = new RequestParams();
		mParams.addQueryStringParameter("regType", regType);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// resultData is taken in string form and parsed again into an array; text that does not
		// hold a JSON array throws JSONException.
		String resultData = jsonObject.getString("resultData");
		JSONArray jsonArray = new JSONArray(resultData);
		departList = new ArrayList<Department>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			// Each raw entry, and then the resulting id and name, is written to the log.
			Log.d("jsonobject2", jsonObject2 + "");
			Department department = new Department();
			// Appending an empty string accepts a dept_id of any JSON type, so the number 12
			// becomes "12". The other three keys must be present, or JSONException is thrown.
			department.setDepartID(jsonObject2.get("dept_id") + "");
			department.setDepartName(jsonObject2.getString("dept_name"));
			department.setPYCode(jsonObject2.getString("pycode"));
			department.setWBCode(jsonObject2.getString("wbcode"));
			Log.i("部门json数据", department.getDepartID() + department.getDepartName());
			departList.add(department);
		}

	}
}
