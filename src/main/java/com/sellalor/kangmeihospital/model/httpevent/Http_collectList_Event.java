/*
 * Requests a user's stored list of doctors for one registration type and turns the reply into
 * doctor records, each carrying its own schedule entries. The constructor fills the inherited
 * request fields with event code 1021, the endpoint path, POST and two query parameters. parseData
 * then walks the resultData array, and for each doctor it walks the nested regDetail array. Both
 * public lists stay null until parseData has run.
 */
package com.sellalor.kangmeihospital.model.httpevent;

import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.ScheduleInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Http_collectList_Event extends HttpEvent {
    public List<DoctorInfo> doctorInfos;
    /**
     * Rebuilt for every doctor in parseData, so after parsing it refers to the schedule list of
     * the last doctor parsed and stays null when resultData is empty; each doctor's own list is
     * reached through its DoctorInfo.
     */
    public List<ScheduleInfo> scheduleInfos;
 
    public Http_collectList_Event(String userId,String regType) {
        mReqEvent=1021;
        mReqMethod="/app/storeDocList";
        mHttpMethod= HttpRequest.HttpMethod.POST;
        mParams = new RequestParams();
        mParams.addQueryStringParameter("userId", userId);
        mParams.addQueryStringParameter("regType",regType);
    }

    @Override
    public void parseData(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("resultData");
        doctorInfos = new ArrayList<DoctorInfo>();
        for(int i = 0;i<jsonArray.length();i++){
            JSONObject docObject = jsonArray.getJSONObject(i);
            DoctorInfo doctorInfo = new DoctorInfo();
            // getString throws JSONException when docId, docName, titleCode or title is missing,
            // which aborts the whole parse; the department and image values use optString and
            // become empty strings instead.
            doctorInfo.setDocId(docObject.getString("docId"));
            doctorInfo.setDocName(docObject.getString("docName"));
            doctorInfo.setTitleCode(docObject.getString("titleCode"));
            doctorInfo.setTitle(docObject.getString("title"));
            doctorInfo.setDeptId(docObject.optString("deptId"));
            doctorInfo.setDeptName(docObject.optString("deptName"));
            doctorInfo.setDocImg(docObject.optString("docImg"));
            // regDetail is required as well: a doctor entry without it stops parsing, keeping only
            // the doctors already added.
            JSONArray sduArray = docObject.getJSONArray("regDetail");
            scheduleInfos = new ArrayList<ScheduleInfo>();
            for(int j = 0;j < sduArray.length();j++){
                ScheduleInfo scheduleInfo = new ScheduleInfo();
                JSONObject sduObject = sduArray.getJSONObject(j);
                scheduleInfo.setRegdate(sduObject.getString("regDate"));
                scheduleInfo.setDutytimecode(sduObject.getString("dutyTimeCode"));
                scheduleInfo.setLimitcount(sduObject.getString("limitCount"));
                scheduleInfos.add(scheduleInfo);
            }
            doctorInfo.setScheduleInfos(scheduleInfos);
            doctorInfos.add(doctorInfo);
        }
    }
}
