/*
 * Binds each CheckBean to an item_detection_report row, copying patient, study name, registration
 * date, doctor and department into text views, while the status field picks the report label, its
 * color and whether the view-report control shows.
 */
package com.alroto.outsourcehospital.module_report.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.bean.CheckBean;

public class CheckListAdapter extends BaseQuickAdapter<CheckBean, BaseViewHolder> {
    public CheckListAdapter() {
        super(R.layout.item_detection_report);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckBean item) {
        helper.setText(R.id.tvPatientName, item.patname);
        // Only a status of Y, in either case, marks the report as issued; any other value, null
        // included, gives the not-issued label in no_payment color and hides tvSeePresentation.
        if ("Y".equalsIgnoreCase(item.status)) {
            helper.setText(R.id.tvIsPayment, "已出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.common_blue));
            helper.setVisible(R.id.tvSeePresentation, true);
        } else {
            helper.setText(R.id.tvIsPayment, "未出报告");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.no_payment));
            helper.setVisible(R.id.tvSeePresentation, false);
        }
        helper.setText(R.id.tvDiseaseName, item.studyname);
        helper.setText(R.id.tvDiseaseTime, item.regdate);
        helper.setText(R.id.tvDoctorName, item.docname);
        helper.setText(R.id.tvDepartmentName, item.deptname);
    }
}
