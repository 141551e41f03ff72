/*
 * Binds bills into the common bill row, choosing the number field by app build and coloring the
 * status label by status code. Unlike BillListAdapter, an unpaid bill shows the pay button in
 * every build, and its click is only registered as a child click for the adapter's owner to handle
 * rather than starting payment here.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;

public class SingleSelectPayBillAdapter extends BaseQuickAdapter<BillItem, BaseViewHolder> {
    public SingleSelectPayBillAdapter() {
        super(R.layout.common_listitem_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillItem item) {
        if(BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
            helper.setText(R.id.tvOrderNum, item.mOutPatNo);
        }else {
            helper.setText(R.id.tvOrderNum, item.mBillsNo);

        }
        helper.setText(R.id.tvPatientName, item.cardName);
        helper.setText(R.id.tvBillingDoctorName, item.docName);
        helper.setText(R.id.tvBillDate, item.mChargeDate);
        helper.setText(R.id.tvTotal, item.mCharge);
        // Hidden first because a recycled holder may carry a visible button from an earlier unpaid
        // bill.
        helper.setVisible(R.id.tvImmediatePayment, false);
        if (item.mStatus.equals("Y")) {
            helper.setText(R.id.tvIsPayment, "已支付");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.common_blue));
        } else if (item.mStatus.equals("B")) {
            helper.setText(R.id.tvIsPayment, "已退费");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.common_text1));
        } else if (item.mStatus.equals("N")) {
            helper.setText(R.id.tvIsPayment, "未支付");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext, R.color.no_payment));
            helper.setVisible(R.id.tvImmediatePayment, true);
            // Registered only in the unpaid branch, where the button has just been made visible.
            helper.addOnClickListener(R.id.tvImmediatePayment);

        }
    }
}
