/*
 * Shows one examination report. The title and patient fields come straight from string extras, and
 * the conclusion and report text are fetched from the server by card number and pacsid. onCreate
 * fills the header and starts the request, and mHandler writes the reply into the two
 * JustifyTextViews. The loading dialog is shared: getCheckDetail opens it and mHandler closes it.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.CheckDetail;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getPacsDetails_Event;
import com.sellalor.kangmeihospital.view.JustifyTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/********************** 
 * 检查报告详情
 * 
 **********************/
public class ReportDetailActivity2 extends MyBaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mReportNameText;
    @ViewInject(R.id.tv_person)
    private TextView mUserNameText;
    @ViewInject(R.id.tv_group)
    private TextView mGroupNameText;
    @ViewInject(R.id.tv_doctor)
    private TextView mDoctorNameText;
    @ViewInject(R.id.tv_date)
    private TextView mTestDateText;
    private ProgressDialog mLoadingDialog;
    /**
     * Last list received from the server; only its first element is displayed.
     */
    private List<CheckDetail> checkDetails;
    private JustifyTextView result_tv;
    private JustifyTextView explain_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String cardNo = intent.getStringExtra("cardNo");
        String pacsid = intent.getStringExtra("pacsid");
        String studyname = intent.getStringExtra("studyname");
        String docname = intent.getStringExtra("docname");
        String deptname = intent.getStringExtra("deptname");
        String regdate = intent.getStringExtra("regdate");
        String patname = intent.getStringExtra("patname");

        // The layout must be set before initHead and ViewUtils.inject, since both look up views in
        // it.
        setContentView(R.layout.activity_check_detail);
        // 初始化标题
        initHead();
        ViewUtils.inject(this);
        mReportNameText.setText(studyname);
        mUserNameText.setText("姓名："+patname);
        mGroupNameText.setText("科室："+deptname);
        mDoctorNameText.setText("送检医生："+docname);
        mTestDateText.setText("日期："+regdate);

        result_tv = (JustifyTextView) findViewById(R.id.result_tv);
        explain_tv = (JustifyTextView) findViewById(R.id.explain_tv);

        getCheckDetail(cardNo, pacsid);

    }


    /**
     * Opens the loading dialog and starts an HttpClient that reports back through mHandler.
     */
    private void getCheckDetail(String cardnum, String pacsid) {
        mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取报告详情...");
        Http_getPacsDetails_Event mEvent = new Http_getPacsDetails_Event(cardnum,pacsid);
        HttpClient mClient = new HttpClient(mContext, mHandler, mEvent);
        mClient.start();
    }

    /*********************
     * 消息通知
     *********************/
    @SuppressLint({ "HandlerLeak", "InlinedApi" })
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 关闭对话框
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1028:
                    // A 1028 message without a Http_getPacsDetails_Event payload is ignored,
                    // leaving the text areas empty.
                    if(msg.obj == null || !(msg.obj instanceof Http_getPacsDetails_Event)) break;
                    Http_getPacsDetails_Event mEvent = (Http_getPacsDetails_Event) msg.obj;
                    if(!mEvent.isValid || mEvent.mCode != 1) {
                        // On failure a toast appears only when the server message has text, so an
                        // empty or null message fails with no notice.
                        if(mEvent.mMsg!=null&&!"".equals(mEvent.mMsg)){
                            Toast.makeText(mContext, mEvent.mMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    checkDetails = mEvent.checkDetails;
                    if(checkDetails!=null&&checkDetails.size()>0){
                        // conclusion and report are rendered as HTML; any further CheckDetail
                        // entries are not shown.
                        result_tv.setText(Html.fromHtml(checkDetails.get(0).conclusion));
                        explain_tv.setText(Html.fromHtml(checkDetails.get(0).report));
                    }
                    break;
            }
        }
    };

    /**
     * Sets the toolbar title and makes the left toolbar button close this screen.
     */
    private void initHead(){
        // 初始化标题
        mTitleText = (TextView) findViewById(R.id.tv_title_center);
        mTitleText.setText("检查详情");
        mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
