/*
 * Requests the doctors available for registration, filtered by registration type, department, user
 * and doctor id. It builds one DoctorInfo per doctor, with that doctor's list of ScheduleInfo
 * entries attached. resultData is a JSON string that is parsed again. Its docData array drives an
 * outer loop over doctors, and each doctor's regDetail array drives an inner loop over schedule
 * entries. Read the combined result from doctorInfos.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import android.util.Log;

import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.ScheduleInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取开设的医生数据
 */
public class Http_getScheduleInfo_Event extends HttpEvent{

	/**
	 * One entry per docData element, in array order. Each entry carries its own schedule list, set
	 * through setScheduleInfos.
	 */
	public List<DoctorInfo> doctorInfos;
	/**
	 * Starts null and stays null when docData is empty, because it is assigned only inside the
	 * doctor loop.
	 */
	public List<ScheduleInfo> scheduleInfos;
	
	public Http_getScheduleInfo_Event(String regType, String deptId, String userId, String docId) {
		super();
		
		//接口参数
		mReqEvent = 1007; 
		mReqMethod = "/app/his/getScheduleInfo";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("regType", regType);
		mParams.addQueryStringParameter("deptId", deptId);
		mParams.addQueryStringParameter("userId",userId);
		mParams.addQueryStringParameter("docId", docId);
	}

	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		
		String resultData = jsonObject.getString("resultData");
		// The JSONObject constructor throws JSONException if resultData is not text for a JSON
		// object.
		JSONObject rdObject = new JSONObject(resultData); 
		
		JSONArray docArray = rdObject.getJSONArray("docData");
		doctorInfos = new ArrayList<DoctorInfo>();
		for(int i=0;i<docArray.length();i++){
			DoctorInfo doctorInfo = new DoctorInfo();
			JSONObject docObject = docArray.getJSONObject(i);
			
			// colTag is read with optString, so a doctor without it gets an empty string. The
			// other doctor keys use getString and are required.
			doctorInfo.setColStat(docObject.optString("colTag"));
			doctorInfo.setDocName(docObject.getString("docName"));
			doctorInfo.setDocId(docObject.getString("docId"));
			doctorInfo.setDocImg(docObject.getString("docImg"));
			doctorInfo.setTitleCode(docObject.getString("titleCode"));
			doctorInfo.setTitle(docObject.getString("title"));
			
			JSONArray sduArray = docObject.getJSONArray("regDetail");
			// Each doctor gets a fresh list. After the outer loop, the scheduleInfos field refers
			// only to the last doctor's list.
			scheduleInfos = new ArrayList<ScheduleInfo>();
			for(int j=0;j<sduArray.length();j++){
				ScheduleInfo scheduleInfo = new ScheduleInfo();
				JSONObject sduObject = sduArray.getJSONObject(j);
				
				// Only the date, duty time code and limit count are taken from each schedule
				// entry, and limitCount stays a string.
				scheduleInfo.setRegdate(sduObject.getString("regDate"));
				scheduleInfo.setDutytimecode(sduObject.getString("dutyTimeCode"));
				scheduleInfo.setLimitcount(sduObject.getString("limitCount"));

				scheduleInfos.add(scheduleInfo);
			}
			doctorInfo.setScheduleInfos(scheduleInfos);
			doctorInfos.add(doctorInfo);
		}
		// Logs the last doctor's schedule list, or null when docData was empty (string
		// concatenation prints it as null), followed by the doctor count.
		Log.d("parseData", "解析后数据="+scheduleInfos);
		Log.d("parseData", "解析后数据="+doctorInfos.size());
	}
}
