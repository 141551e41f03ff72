/*
 * Shows one lab report. The ReportBean passed under TAG_REPORT fills the header, then a request
 * chosen by the running app's name fetches the report's result lines. Those lines go to a
 * DetectionReportAdapter behind an InsideListView. The request runs on a new thread with results
 * delivered on the main thread, and a progress dialog covers it until completion, error or
 * destruction. getReportDetail reads the stored mReport for its parameters, so initView must set
 * mReport before calling it.
 */
package com.alroto.outsourcehospital.module_report.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.InsideListView;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.adapter.DetectionReportAdapter;
import com.alroto.outsourcehospital.module_report.bean.ReportBean;
import com.alroto.outsourcehospital.module_report.bean.ReportItem;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @dw 报告详情
 */
public class MedicalDetectionReportDetailActivity extends NBaseNetActivity {

    /**
     * Intent extra key under which callers pass the ReportBean.
     */
    public static final String TAG_REPORT = "TAG_REPORT";
    public static final String MY_CARD = "MY_CARD";

    private static final String TAG = "MedicalDetectionReportDetailActivity";

    /**
     * Set in initView from the intent. getReportDetail builds its request from these fields.
     */
    private ReportBean mReport;

    InsideListView mListView;
    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);
    TextView tvInfoTitle, tvPatient, tvDoctor, tvCheckTime, tvCheckDepartment, tv_title_center;
    private ProgressDialog mLoadingDialog;
    private DetectionReportAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detectionreport_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
        tvPatient = (TextView) findViewById(R.id.tvPatient);
        tvDoctor = (TextView) findViewById(R.id.tvDoctor);
        tvCheckTime = (TextView) findViewById(R.id.tvCheckTime);
        tvCheckDepartment = (TextView) findViewById(R.id.tvCheckDepartment);
        mListView = (InsideListView) findViewById(R.id.lVCheckPro);

        Button iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        iv_tools_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mReport = (ReportBean) getIntent().getSerializableExtra(TAG_REPORT);
        tv_title_center.setText("报告详情");
        tvInfoTitle.setText(mReport.mName);
        tvPatient.setText(mReport.mUserName);
        tvDoctor.setText(mReport.mDoctorName);
        tvCheckDepartment.setText(mReport.mGroupName);
        tvCheckTime.setText(mReport.mDate);

        // Starts empty. onNext later supplies the fetched items.
        adapter = new DetectionReportAdapter(this, new ArrayList<>());
        mListView.setAdapter(adapter);

        getReportDetail(mReport.mCardID, mReport.mName);
    }

    private void getReportDetail(String cardNo, String name) {
        mLoadingDialog = ProgressDialog.show(context, null, "正在获取报告详情...");

        // The running app's name picks one of three parameter sets.
        String flavor = BaseEnvironment.Companion.reflectAppName();
        Observable<BaseResponseBean<List<ReportItem>>> observable = null;

        // GDSZYY sends an encoded empty lis id together with the card number and test name. POCKET
        // sends all three values. PNHQYY sends only the lis id, with card number and test name as
        // encoded empty strings. Every value passes through Des3.encode.
        if (BaseEnvironment.Companion.getGDSZYY().equals(flavor))
            observable = netApiClient.getDetectionDetail(                                                      // 请求网络
                    Des3.encode(""), Des3.encode(mReport.mCardID), Des3.encode(mReport.mName));

        else if (BaseEnvironment.Companion.getPOCKET().equals(flavor))
            observable = netApiClient.getDetectionDetail(                                                      // 请求网络
                    Des3.encode(mReport.mID), Des3.encode(mReport.mCardID), Des3.encode(mReport.mName));

        else if (BaseEnvironment.Companion.getPNHQYY().equals(flavor))
            observable = netApiClient.getDetectionDetail(                                                      // 请求网络
                    Des3.encode(mReport.mID), Des3.encode(""), Des3.encode(""));

        // Runs the request on a new thread and delivers results on the main thread, where the
        // adapter is updated.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<ReportItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to the base activity through addSubscription.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<ReportItem>> bean) {
                        // The whole returned list replaces the adapter's data, whereas the check
                        // and ECG detail screens keep only the first element.
                        adapter.setData(bean.data);
                        adapter.clearCache();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the screen is left while the request is still running.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        // The null check and reset allow repeated calls from the callbacks and from onDestroy.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
