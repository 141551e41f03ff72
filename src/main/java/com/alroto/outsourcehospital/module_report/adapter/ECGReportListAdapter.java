/*
 * Binds each ECGItem to the shared item_detection_report row; the test name is always the fixed
 * ECG examination text rather than a field of the item, and the report date fills the time slot.
 */
package com.alroto.outsourcehospital.module_report.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.bean.ECGItem;

public class ECGReportListAdapter extends BaseQuickAdapter<ECGItem, BaseViewHolder> {

    public ECGReportListAdapter() {
        super(R.layout.item_detection_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, ECGItem item) {
        helper.setText(R.id.tvPatientName, item.patname);
        helper.setText(R.id.tvDiseaseName, "心电图检查");
        helper.setText(R.id.tvDiseaseTime, item.reportDate);
        helper.setText(R.id.tvDoctorName, item.docname);
        helper.setText(R.id.tvDepartmentName, item.deptname);

        // Status Y in any case shows the issued label in common_blue with tvSeePresentation
        // visible; other values, null included, show the not-issued label in no_payment color with
        // it hidden.
        if ("Y".equalsIgnoreCase(item.status)) {
            helper.setText(R.id.tvIsPayment, "已出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.common_blue));
            helper.setVisible(R.id.tvSeePresentation, true);
        } else {
            helper.setText(R.id.tvIsPayment, "未出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.no_payment));
            helper.setVisible(R.id.tvSeePresentation, false);
        }
    }
}
