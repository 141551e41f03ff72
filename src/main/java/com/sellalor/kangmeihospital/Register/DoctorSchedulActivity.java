/*
 * Lists a department's doctors with their schedules. An HttpClient request delivers the schedules
 * to handler, which builds a DoctorAdapter from the returned list. The screen opens either with a
 * Department parcelable, or without one using the dept_id, deptName and docId extras, in which
 * case the department header is hidden. DoctorAdapter calls collectDoctor to favorite or
 * unfavorite a doctor, and cHandler only toasts the response. An ACTION_RECORD_UPDATE broadcast
 * refetches without a dialog. Going back after an unfavorite was the latest favorite action
 * broadcasts ACTION_CANCELCOL.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectDoc_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getScheduleInfo_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

import java.util.ArrayList;

public class DoctorSchedulActivity extends MyBaseActivity {

    private TextView txt_count;
    private TextView txt_depart;

    private ListView lv;
    private String docId;
    private DoctorAdapter maAdapter;
    private ArrayList<DoctorInfo> doctors;
    private Department department;
    private ProgressDialog mLoadingDialog;
    private String regType;
    private String dept_id;
    private String deptName;
    /**
     * Static, so it is shared by every instance, and reset from the "USERID" config in each
     * onCreate.
     */
    private static String userId;
    private ViewGroup ll_title;
    /**
     * True when opened without a Department; it hides the department header.
     */
    private boolean isFromCollectedList = false;
    /**
     * Whether the latest collectDoctor call was a cancel; onBackPressed reads it.
     */
    private boolean isCancelCol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取部门id和名字
        Bundle bundle = getIntent().getExtras();
        regType = bundle.getString("regType");
        department = bundle.getParcelable("department");
        if (department != null) {
            dept_id = department.getDepartID();
            deptName = department.getDepartName();
        } else {
            dept_id = bundle.getString("dept_id");
            deptName = bundle.getString("deptName");
            docId = bundle.getString("docId");
            isFromCollectedList = true;
        }
        // Must follow the extras parsing, because initView reads deptName and isFromCollectedList.
        setContentView(R.layout.activity_doctor_details_layout);
        initView();
        doctors = new ArrayList<>();
        //登陆用户id
        userId = MyDataUtil.getConfig(mContext, "USERID");
        // userId must already be read, since the request is built from it.
        getScheduleInfo(true);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_RECORD_UPDATE");
        // Registered here and unregistered in onDestroy.
        mContext.registerReceiver(mReceiver,mFilter);
    }
    //提交收藏或取消收藏医生的请求
    public void collectDoctor(String docId,String isCancel){
        // Only the exact string "Cancle" counts as a cancel; DoctorAdapter passes "Cancle" or
        // "Sure".
        if("Cancle".equals(isCancel)){
            isCancelCol = true;
        }else{
            isCancelCol = false;
        }
        // In favorites mode, dept_id comes from the dept_id extra.
        Http_collectDoc_Event collectDoc_Event = new Http_collectDoc_Event(dept_id, docId,userId,isCancel);
        HttpClient httpClient = new HttpClient(mContext, cHandler, collectDoc_Event);
        httpClient.start();
    }

    private Handler cHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1019:
                    // Ignores messages whose obj is not a collect event.
                    if (null == msg.obj || !(msg.obj instanceof Http_collectDoc_Event)) {
                        return;
                    }
                    Http_collectDoc_Event collectDoc_Event = (Http_collectDoc_Event) msg.obj;
                    // Success requires isValid and mCode 1, and then the server's msg is toasted.
                    // On failure, mMsg is toasted only when it is non-empty, so a failure without
                    // a message shows nothing.
                    if (collectDoc_Event.isValid && 1 == collectDoc_Event.mCode) {
                        String message = collectDoc_Event.msg;
                        Toast.makeText(DoctorSchedulActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        String message;
                        if (null != collectDoc_Event.mMsg && !"".equals(collectDoc_Event.mMsg)){
                            message = collectDoc_Event.mMsg;
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取排班信息
     */
    private void getScheduleInfo(boolean showDialog) {
        // Refreshes pass false. The handler still dismisses mLoadingDialog, which on a refresh is
        // the dialog from the first load.
        if (showDialog) {
            mLoadingDialog = ProgressDialog.show(this, null, "正在获取医生排班信息...");
        }
        Http_getScheduleInfo_Event scheduleInfo_Event = new Http_getScheduleInfo_Event(regType, dept_id, userId,docId);
        HttpClient httpClient = new HttpClient(this, handler, scheduleInfo_Event);
        httpClient.start();
    }

    private void initView() {
        initTitle();
        txt_depart = (TextView) findViewById(R.id.txt_depart);
        txt_depart.setText(deptName);
        txt_count = (TextView) findViewById(R.id.txt_count);
        lv = (ListView) findViewById(R.id.list_doctor);
        ll_title = (ViewGroup) findViewById(R.id.ll_title);
        //如果是收藏，隐藏头部科室信息
        if(isFromCollectedList){
            ll_title.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        mTitleText = (TextView) findViewById(R.id.tv_title_center);
        mTitleText.setText("医生排班");
        mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoctorSchedulActivity.this.onBackPressed();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    if (null == msg.obj || !(msg.obj instanceof Http_getScheduleInfo_Event)) {
                        return;
                    }
                    // Dismissed before the validity check, so the dialog also closes on failure.
                    mLoadingDialog.dismiss();
                    Http_getScheduleInfo_Event scheduleInfo_Event = (Http_getScheduleInfo_Event) msg.obj;
                    if (scheduleInfo_Event.isValid && 1 == scheduleInfo_Event.mCode) {
                        // Each successful load replaces the list and the adapter and rebinds all
                        // rows. The cast requires doctorInfos to be an ArrayList.
                        doctors = (ArrayList<DoctorInfo>) scheduleInfo_Event.doctorInfos;
                        txt_count.setText(doctors.size() + "名");
                        maAdapter = new DoctorAdapter(doctors, DoctorSchedulActivity.this, dept_id, department,userId);
                        lv.setAdapter(maAdapter);

                    } else {
                        // Any failure shows the same no-slots message and leaves the previous list
                        // in place.
                        Toast.makeText(DoctorSchedulActivity.this, "目前已没有可供挂号时段", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Sent only when the last favorite action on this screen was a cancel.
        if(isCancelCol){
            Intent intent = new Intent("ACTION_CANCELCOL");
            sendBroadcast(intent);
        }
        this.finish();
    }

    //广播接收，重新刷新页面
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context arg0, Intent intent) {
            final String action = intent.getAction();
            // Refetches without showing a progress dialog.
            if("ACTION_RECORD_UPDATE".equals(action)){
                getScheduleInfo(false);
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }
}
