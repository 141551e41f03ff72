/*
 * Shows one ECG report. The header is filled at once from the ECGItem passed in the intent, then a
 * detail request runs on a new thread. Its first result overwrites the header and fills heart
 * rate, findings, diagnosis and conclusion. mLoadingDialog is shown from the start of the request
 * until it completes or fails, or until the activity is destroyed. initView depends on the views
 * bound in findViewById.
 */
package com.alroto.outsourcehospital.module_report.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.JustifyTextView;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.bean.ECGDetail;
import com.alroto.outsourcehospital.module_report.bean.ECGItem;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @dw 检查详情
 */
public class ECGReportDetaliActivity extends NBaseNetActivity {

    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);
    TextView tv_title_center, tv_person, tv_group, tv_doctor, tv_date, tv_heart_rate;
    JustifyTextView tv_findings, tv_diagnosis, tv_conclusion;
    /**
     * Non-null only between ProgressDialog.show in getECGDetail and the next dismissLoadDialog
     * call.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heart_rate);
        tv_findings = (JustifyTextView) findViewById(R.id.tv_findings);
        tv_diagnosis = (JustifyTextView) findViewById(R.id.tv_diagnosis);
        tv_conclusion = (JustifyTextView) findViewById(R.id.tv_conclusion);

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
        // The caller must put an ECGItem under the "ECGItem" key. Its values stay on screen if the
        // detail request returns nothing.
        ECGItem ecgItem = (ECGItem) getIntent().getSerializableExtra("ECGItem");

        tv_title_center.setText("检查详情");
        tv_person.setText(ecgItem.patname);
        tv_group.setText(ecgItem.deptname);
        tv_doctor.setText(ecgItem.docname);
        tv_date.setText(ecgItem.reportDate);

        getECGDetail(ecgItem.cardNo, ecgItem.ecgNo);
    }

    private void getECGDetail(String cardNo, String ecgNo) {
        mLoadingDialog = ProgressDialog.show(context, null, "正在获取报告详情...");
        // Both keys pass through Des3.encode before sending. The work runs on a new thread and
        // callbacks come back on the main thread, so onNext can touch views directly.
        netApiClient.getECGDetail(                                                      // 请求网络
                Des3.encode(cardNo), Des3.encode(ecgNo))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<ECGDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to the base activity through addSubscription.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<ECGDetail>> bean) {
                        // Only the first element is used. Null or empty data leaves the header
                        // from the list row and leaves the detail views blank.
                        if (bean.data != null && bean.data.size() > 0)
                            updateView(bean.data.get(0));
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

    /**
     * The detail reply carries patient, department, doctor and date again, so the last four lines
     * replace the values first copied from ECGItem.
     */
    private void updateView(ECGDetail detail) {
        tv_heart_rate.setText(detail.heartrate);
        tv_findings.setText(detail.findings);
        tv_diagnosis.setText(detail.diagnosis);
        tv_conclusion.setText(detail.conclusion);

        tv_person.setText(detail.patName);
        tv_group.setText(detail.deptName);
        tv_doctor.setText(detail.docName);
        tv_date.setText(detail.reportDate);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing when the screen is left before the request ends.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        // The null check and reset let this run more than once, since both a completion or error
        // callback and onDestroy can call it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
