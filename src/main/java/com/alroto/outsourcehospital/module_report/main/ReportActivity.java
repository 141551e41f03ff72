/*
 * Hosts the report list screen as tabs. A RadioGroup switches between a lab (检验) fragment, a check
 * (检查) fragment and, only in the POCKET build, an ECG (心电图) fragment. findViewById labels the
 * radio buttons and reveals the third one. initView then builds the fragment list in the matching
 * order and hands it, with the R.id.fg container and the radio group, to a FragmentTabAdapter.
 */
package com.alroto.outsourcehospital.module_report.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.baseview.fmtabadapter.FragmentTabAdapter;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.main.fragment.ECGReportFragment;
import com.alroto.outsourcehospital.module_report.main.fragment.MedicalCheckReportFragment;
import com.alroto.outsourcehospital.module_report.main.fragment.MedicalDetectionReportFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends NBaseNetActivity {
    TextView tv_title_center;
    RadioGroup rg_title;
    RadioButton left_rb, right_rb, radio3;

    private MedicalDetectionReportFragment detectionReportFragment;
    private MedicalCheckReportFragment checkReportFragment;
    private ECGReportFragment mECGReportFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("报告列表");

        // On this layout the back control is a TextView. Tapping it closes the screen.
        TextView iv_tools_left = (TextView) findViewById(R.id.iv_tools_left);
        iv_tools_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        left_rb = (RadioButton) findViewById(R.id.radio0);
        left_rb.setText("检验");

        right_rb = (RadioButton) findViewById(R.id.radio2);
        right_rb.setText("检查");

        // The third radio button is revealed only when the running app is POCKET, which is the
        // same test that adds the ECG fragment in initView.
        if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            radio3 = (RadioButton) findViewById(R.id.radio3);
            radio3.setText("心电图");
            radio3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Fragments are added in the order detection, check, then ECG. This is the same order as
        // radio0, radio2 and radio3 labeled in findViewById.
        List<Fragment> list = new ArrayList<>();

        checkReportFragment = new MedicalCheckReportFragment();
        detectionReportFragment = new MedicalDetectionReportFragment();

        list.add(detectionReportFragment);
        list.add(checkReportFragment);

        if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            mECGReportFragment = new ECGReportFragment();
            list.add(mECGReportFragment);
        }

        // The fragment list, the R.id.fg container and rg_title go to the FragmentTabAdapter. The
        // extra checked-change listener does nothing.
        new FragmentTabAdapter(this, list, R.id.fg, rg_title)
                .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                    }
                });
    }
}
