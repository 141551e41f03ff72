/*
 * Binds bills into a recycler list row using the same layout as BillAdapter, showing the number,
 * names, the raw charge date, the total and a colored payment-status label. Rows are recycled, so
 * each call resets the pay button before deciding on it. For unpaid bills in two specific app
 * builds the pay button starts PaymentActivity with the bill itself instead of reporting a click
 * to the adapter's owner.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.PaymentActivity;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;

public class BillListAdapter extends BaseQuickAdapter<BillItem, BaseViewHolder> {

    public BillListAdapter() {
        super(R.layout.common_listitem_bill);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BillItem item) {
        // In the build matching this environment name the row shows mOutPatNo; every other build
        // shows mBillsNo.
        if(BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
            helper.setText(R.id.tvOrderNum, item.mOutPatNo);
        }else {
            helper.setText(R.id.tvOrderNum, item.mBillsNo);

        }
        helper.setText(R.id.tvPatientName, item.cardName);
        helper.setText(R.id.tvBillingDoctorName, item.docName);
        // Unlike BillAdapter, the date is shown without BaseUtils.convertTimeYYYYMMDD.
        helper.setText(R.id.tvBillDate, item.mChargeDate);
        helper.setText(R.id.tvTotal, item.mCharge);
        // Reset first because a recycled holder may still show the button from an earlier unpaid
        // row.
        helper.setVisible(R.id.tvImmediatePayment,false);
        // A status other than "Y", "B" or "N" leaves the label text and color from the bill the
        // holder showed before.
        if (item.mStatus.equals("Y")) {
            helper.setText(R.id.tvIsPayment, "已支付");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext,R.color.common_blue));
        } else if (item.mStatus.equals("B")) {
            helper.setText(R.id.tvIsPayment, "已退费");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext,R.color.common_text1));
        } else if (item.mStatus.equals("N")) {
            helper.setText(R.id.tvIsPayment, "未支付");
            helper.setTextColor(R.id.tvIsPayment, ViewUtils.getResourceColor(mContext,R.color.no_payment));
            if(BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())
                    ||BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())){
                helper.setVisible(R.id.tvImmediatePayment, true);
                helper.setOnClickListener(R.id.tvImmediatePayment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PaymentActivity.class);
                        intent.putExtra("BillItem", item);
                        mContext.startActivity(intent);
                    }
                });
            }
        }


    }
}
