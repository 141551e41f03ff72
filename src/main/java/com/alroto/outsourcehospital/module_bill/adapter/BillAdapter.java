/*
 * Builds one bill row per position for a list, filling order number, patient, doctor, formatted
 * charge date and total, then styling a payment-status label from the bill's status code. Rows are
 * inflated once and kept in the inherited view cache keyed by position, so later calls for the
 * same position return the stored view as it was built. For unpaid bills in two specific app
 * builds, a pay button opens PaymentActivity with the bill attached.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.CommonAdapter;
import com.alroto.outsourcehospital.module_bill.PaymentActivity;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;

import java.util.List;

public class BillAdapter extends CommonAdapter<BillItem> {
    public BillAdapter(Context context, List<BillItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // convertView is ignored and the cache is the only reuse path, so this method never
        // re-reads the item for a position that already has a cached view.
        view = (View) getViewCache().get(position);
        if (view == null) {
            final BillItem item = this.getData().get(position);
            view = LayoutInflater.from(getContext()).inflate(R.layout.common_listitem_bill, null);
            TextView tvOrderNum = (TextView) view.findViewById(R.id.tvOrderNum);//订单号
            TextView tvPatientName = (TextView) view.findViewById(R.id.tvPatientName);//收费人姓名
            TextView tvBillingDoctorName = (TextView) view.findViewById(R.id.tvBillingDoctorName);//收费医生姓名

            TextView tvImmediatePayment = (TextView) view.findViewById(R.id.tvImmediatePayment);//立即支付
            TextView tvBillDate = (TextView) view.findViewById(R.id.tvBillDate);//收费日期
            TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);//合计
            TextView tvIsPayment = (TextView) view.findViewById(R.id.tvIsPayment);//是否支付

            tvOrderNum.setText(item.mBillsNo);
            tvPatientName.setText(item.cardName);
            tvBillingDoctorName.setText(item.docName);

            tvBillDate.setText(BaseUtils.convertTimeYYYYMMDD(item.mChargeDate));
            tvTotal.setText(item.mCharge);
            // Hidden by default so only the unpaid branch can reveal it; INVISIBLE rather than
            // GONE keeps the row the same size either way.
            tvImmediatePayment.setVisibility(View.INVISIBLE);//默认先隐藏

            // Status codes are "Y" paid, "N" unpaid and "B" refunded; any other code leaves the
            // label as inflated, and a null status throws here.
            if (item.mStatus.equals("Y")) {
                tvIsPayment.setText("已支付");
                tvIsPayment.setTextColor(getContext().getResources().getColor(R.color.common_blue));
            } else if (item.mStatus.equals("N")) {
                tvIsPayment.setText("未支付");
                tvIsPayment.setTextColor(getContext().getResources().getColor(R.color.no_payment));
                // 仅指定应用开放立即支付
                if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())
                        || BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())) {
                    tvImmediatePayment.setVisibility(View.VISIBLE);
                    tvImmediatePayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PaymentActivity.class);
                            // The whole bill is passed under the "BillItem" key for the payment
                            // screen to read.
                            intent.putExtra("BillItem", item);
                            getContext().startActivity(intent);
                        }
                    });
                }
            //已退费记录
            } else if (item.mStatus.equals("B")) {
                tvIsPayment.setText("已退费");
                tvIsPayment.setTextColor(getContext().getResources().getColor(R.color.common_text1));
            }
            view.setTag(item);
            getViewCache().put(position, view);
        }
        return view;

    }


}
