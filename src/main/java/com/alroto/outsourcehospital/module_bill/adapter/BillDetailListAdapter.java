/*
 * Binds bill fee lines to the same four fields as the cached detail adapter, but with the standard
 * recycling pattern. A row view is inflated only when the list has none to recycle, its text views
 * are looked up once and kept in a ViewHolder stored as the view's tag, and every call rebinds all
 * four fields from the item at that position. The list passed in is held by reference, so the
 * count and items follow whatever that list holds when the widget asks.
 */
package com.alroto.outsourcehospital.module_bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.bean.BillDetailItem;

import java.util.List;

public class BillDetailListAdapter extends BaseAdapter{


    private List<BillDetailItem> detailList;
    private Context context;
    private LayoutInflater inflate;

    public BillDetailListAdapter(Context context, List<BillDetailItem> detailList) {
        this.detailList = detailList;
        this.context = context;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public BillDetailItem getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            //加载布局文件
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.item_bill_detail, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);


            //打标记
            convertView.setTag(holder);
        }else{
            //取标记
            holder = (ViewHolder) convertView.getTag();
        }

        BillDetailItem item = detailList.get(position);
        holder.tv_name.setText(item.mOrderName);
        holder.tv_price.setText(item.mOrderTotal);
        // Both branches of each check write the field, so a recycled row never keeps the previous
        // item's price or count.
        if(TextUtils.isEmpty(item.orderPrice)){
            holder.tv_unit.setText("单价：~ 元/次");
        }else{
            holder.tv_unit.setText("单价："+item.orderPrice+"元/次");
        }
        if(TextUtils.isEmpty(item.mOrderCount)){
            holder.tv_count.setText("数量：~");
        }else{
            holder.tv_count.setText("数量："+item.mOrderCount);
        }

        return convertView;
    }


    class ViewHolder{
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_unit;
        public TextView tv_count;

    }
}
