/*
 * Binds bills awaiting payment into a selectable row with number, project, patient, doctor, amount
 * and formatted date. The checkbox only mirrors item.selected; clicks on the checkbox and on the
 * row body are registered as child clicks, so selection changes are made by whoever handles those
 * clicks and then rebinds the row.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;

public class MultiSelectPayBillAdapter extends BaseQuickAdapter<BillItem, BaseViewHolder> {
    public MultiSelectPayBillAdapter() {
        super(R.layout.item_waitpay_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItem item) {
        if(BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
            helper.setText(R.id.tvOrderNum, "编号:  " + item.mOutPatNo);
        }else {
            helper.setText(R.id.tvOrderNum, "编号:  " + item.mBillsNo);

        }
        helper.setText(R.id.tv_orderName, item.projectName);
        helper.setText(R.id.tv_name, item.cardName);
        helper.setText(R.id.tv_doctorName, item.docName);
        helper.setText(R.id.tv_price, item.mCharge);
        helper.setText(R.id.tv_date, BaseUtils.convertTimeYYYYMMDD(item.mChargeDate));

        // Set in both branches so a recycled row never keeps the previous bill's check state.
        if (item.selected) {
            helper.setChecked(R.id.check_select, true);
        } else {
            helper.setChecked(R.id.check_select, false);
        }
        helper.addOnClickListener(R.id.check_select);
        helper.addOnClickListener(R.id.rl_body);
    }
}
