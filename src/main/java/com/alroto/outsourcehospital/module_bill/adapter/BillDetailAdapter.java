/*
 * Renders one fee line of a bill per position: item name, total, unit price and count, with "~"
 * shown where price or count is missing. Each row is inflated once and stored in the inherited
 * view cache by position, and convertView is not used, so a cached position is returned without
 * rebinding.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroto.appbase.CommonAdapter;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillDetailItem;

import java.util.List;

public class BillDetailAdapter extends CommonAdapter<BillDetailItem> {
    public BillDetailAdapter(Context context, List<BillDetailItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        view = (View) getViewCache().get(position);
        if (view == null) {
            final BillDetailItem item = this.getData().get(position);
            view = LayoutInflater.from(getContext()).inflate(R.layout.common_listitem_table2, null);

            TextView tvBillItem = (TextView) view.findViewById(R.id.tvBillItem);//费用名称
            TextView tvBillItemPrice = (TextView) view.findViewById(R.id.tvBillItemPrice);//费用价格
            TextView tvBillUnitPrice = (TextView) view.findViewById(R.id.tvBillUnitPrice);//费用当前费用单价
            TextView tvBillCount = (TextView) view.findViewById(R.id.tvBillCount);//费用项目数量
            tvBillItem.setText(item.mOrderName);
            tvBillItemPrice.setText(String.valueOf(item.mOrderTotal));
            // TextUtils.isEmpty treats null and "" alike, so either shows the "~" placeholder; a
            // price of "12.5" shows as "单价：12.5元/次".
            if(TextUtils.isEmpty(item.orderPrice)){
                tvBillUnitPrice.setText("单价：~ 元/次");
            }else{
                tvBillUnitPrice.setText("单价："+item.orderPrice+"元/次");
            }
            if(TextUtils.isEmpty(item.mOrderCount)){
                tvBillCount.setText("数量：~");
            }else{
                tvBillCount.setText("数量："+item.mOrderCount);
            }
            view.setTag(item);
            // Caching after binding means the next call for this position skips both inflation and
            // binding.
            getViewCache().put(position, view);
        }
        return view;

    }
}
