/*
 * Requests the time-slot breakdown of one doctor's duty session, identified by department, doctor,
 * registration date and duty time code. The response's resultData holds a JSON object encoded as a
 * string. parseData parses that string a second time and splits it into a Department, a
 * DoctorInfo, a ScheduleInfo and a list of RegDetailInfo slots. All four public fields are
 * reassigned on each parse. If a required key is missing, JSONException stops the parse and the
 * fields assigned so far keep their new, partial values.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import android.util.Log;

import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.RegDetailInfo;
import com.sellalor.kangmeihospital.model.ScheduleInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取分时段的排班信息
 */
public class Http_getScheduleDetail_Event extends HttpEvent{

	public Department department;
	public DoctorInfo doctorInfo;
	public ScheduleInfo scheduleInfo;
	/**
	 * One entry per element of the regDetailInfo array, in array order.
	 */
	public List<RegDetailInfo> detailInfos;
	public Http_getScheduleDetail_Event(String deptId, String docId, String regDate, String dutyTimeCode) {
		super();
		//接口参数
		mReqEvent = 1008; 
		mReqMethod ="/app/his/getScheduleDetail";
		mHttpMethod = HttpRequest.HttpMethod.POST;
		//请求参数
		mParams = new RequestParams();
		mParams.addQueryStringParameter("deptId", deptId);
		mParams.addQueryStringParameter("docId", docId);
		mParams.addQueryStringParameter("regDate", regDate);
		mParams.addQueryStringParameter("dutyTimeCode", dutyTimeCode);
	}
	
	@Override
	public void parseData(JSONObject jsonObject) throws JSONException {
		// resultData is read as text and parsed again by the JSONObject constructor below, which
		// throws JSONException if the text is not a JSON object.
		String resultString=jsonObject.getString("resultData");			
		
		JSONObject jsObject=new JSONObject(resultString);
		department=new Department();
		doctorInfo=new DoctorInfo();
		scheduleInfo=new ScheduleInfo();
	
		// Department, doctor and schedule values all come from the top level of the parsed object.
		// Every read uses getString, so each key is required.
		department.setDepartID(jsObject.getString("deptId"));
		department.setDepartName(jsObject.getString("deptName"));
	
		doctorInfo.setDocName(jsObject.getString("docName"));
		doctorInfo.setTitle(jsObject.getString("title"));		
		
		scheduleInfo.setDutytime(jsObject.getString("dutyTime"));
		scheduleInfo.setDutytimecode(jsObject.getString("dutyTimeCode"));
		scheduleInfo.setRegdate(jsObject.getString("regDate"));
		
		detailInfos=new ArrayList<RegDetailInfo>();
		// Slots come from the regDetailInfo array, one RegDetailInfo per element. An empty array
		// gives an empty list, and the log line below then reports zero.
		JSONArray docArray=jsObject.getJSONArray("regDetailInfo");
		for(int i=0;i<docArray.length();i++){
			JSONObject timeObject=docArray.getJSONObject(i);
			RegDetailInfo detailInfo=new RegDetailInfo();
			detailInfo.setRegPeriodId(timeObject.getString("regPeriodId"));
			detailInfo.setReserId(timeObject.getString("reserId"));
			detailInfo.setRegPeriod(timeObject.getString("regPeriod"));
			// limitCount is kept as a string and is not converted to a number.
			detailInfo.setLimitCount(timeObject.getString("limitCount"));
			
			detailInfos.add(detailInfo);
		}
		Log.e("", "时间段个数="+detailInfos.size());
		Log.e("", "doctorInfo.getDocName()="+doctorInfo.getDocName());
	}
}
