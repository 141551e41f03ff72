/*
 * Binds each ReportBean to an item_detection_report row for the lab-test report list, copying user
 * name, test name, date, doctor and group name into text views, with the status field choosing the
 * label and whether the view-report control is shown.
 */
package com.alroto.outsourcehospital.module_report.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.bean.ReportBean;

/**
 * Description :检验报告 适配器
 */

public class DetectionListAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {
    public DetectionListAdapter() {
        super(R.layout.item_detection_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBean item) {
        helper.setText(R.id.tvPatientName, item.mUserName);
        // A status of Y, ignoring case, shows the issued label in common_blue and reveals
        // tvSeePresentation; every other value, null included, shows the not-issued label in
        // no_payment color and hides it, and both branches set all three properties so a recycled
        // row never keeps a previous item's state.
        if ("Y".equalsIgnoreCase(item.mStatus)) {
            helper.setText(R.id.tvIsPayment, "已出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.common_blue));
            helper.setVisible(R.id.tvSeePresentation, true);
        } else {
            helper.setText(R.id.tvIsPayment, "未出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.no_payment));
            helper.setVisible(R.id.tvSeePresentation, false);
        }
        helper.setText(R.id.tvDiseaseName, item.mName);
        helper.setText(R.id.tvDiseaseTime, item.mDate);
        helper.setText(R.id.tvDoctorName, item.mDoctorName);
        helper.setText(R.id.tvDepartmentName, item.mGroupName);
    }
}
