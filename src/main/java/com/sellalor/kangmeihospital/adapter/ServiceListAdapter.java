/*
 * Shows the user's consultation orders: doctor photo, name, phone, order time, a colored status
 * label and, for some statuses, a refund button. Two status-code schemes exist. A non-null
 * `orderType` selects the helpers ending in 1, and a null `orderType` selects the others. The same
 * code can mean different things in each scheme, so this choice drives both the label and
 * refundability. The refund button opens `ServiceRefundActivity` with the order id.
 */
package com.sellalor.kangmeihospital.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyApplication;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.ServiceRefundActivity;
import com.sellalor.kangmeihospital.model.ServiceItem;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter{

	private  Context context;
	/**
	 * The list is kept by reference, and a null list gives zero rows.
	 */
	private List<ServiceItem> serviceItems;
	public ServiceListAdapter(Context context ,List<ServiceItem> items){
		this.context=context;
		this.serviceItems=items;
		
	}
	
	@Override
	public int getCount() {
		return (serviceItems==null)?0:serviceItems.size();
	}

	@Override
	public ServiceItem getItem(int position) {
		return serviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_service, null);

			holder.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.ph_tv= (TextView) convertView.findViewById(R.id.ph_tv);
			holder.time_tv= (TextView) convertView.findViewById(R.id.time_tv);
			holder.status_tv= (TextView) convertView.findViewById(R.id.status_tv);
			holder.refundBtn=(Button)convertView.findViewById(R.id.Btn_refund);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ServiceItem serviceItem= serviceItems.get(position);
		
		
		// The photo is loaded from the doctor's face URL using the application-wide image loader
		// and options.
		MyApplication.imageLoader.displayImage(serviceItem.docFace,holder.head_iv, MyApplication.options);
		
		holder.name_tv.setText(serviceItem.docName);
		holder.ph_tv.setText(serviceItem.docMobile);
		holder.time_tv.setText(serviceItem.createOrderTime);
		// Only whether `orderType` is null is checked; its value is never inspected.
		if(serviceItem.orderType != null){
			//status_new
			//-1：未付款，0：未咨询，1：已咨询，2：网络中断，3：退款申请中，4：退款中，5：已结束，6：已退款
			holder.status_tv.setText(getStatusText1(serviceItem.orderStatus));
			holder.status_tv.setTextColor(context.getResources().getColor(getStatusColor1(serviceItem.orderStatus)));
			// Visibility is set on every bind in both branches, because a recycled row would
			// otherwise keep the previous item's button state.
			if(isCanRefund1(serviceItem.orderStatus)){
				holder.refundBtn.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind; it captures this bind's final
				// `serviceItem`, so a recycled row never refunds the wrong order.
				holder.refundBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ServiceRefundActivity.class);
						intent.putExtra("orderid", serviceItem.orderID);
						context.startActivity(intent);
						
					}
				});
			}else{
				holder.refundBtn.setVisibility(View.GONE);
			}
		}else{
			//status_old
			//0未付款，1未咨询，2退款中，3已退款，4、5已结束，6已咨询
			holder.status_tv.setText(getStatusText(serviceItem.orderStatus));
			holder.status_tv.setTextColor(context.getResources().getColor(getStatusColor(serviceItem.orderStatus)));
			if(isCanRefund(serviceItem.orderStatus)){
				holder.refundBtn.setVisibility(View.VISIBLE);
				holder.refundBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ServiceRefundActivity.class);
						intent.putExtra("orderid", serviceItem.orderID);
						context.startActivity(intent);
						
					}
				});
			}else{
				holder.refundBtn.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}

	
	//status_old
	//0未付款，1未咨询，2退款中，3已退款，4、5已结束，6已咨询
	public static  String getStatusText(String orderStatus){
		String statusText = "未知";
		switch(orderStatus){
		case "0":
			statusText = "未付款";
			break;
		case "1":
			statusText = "未咨询";
			break;
		case "6":
			statusText = "已咨询";
			break;
		case "2":
			statusText = "退款中";
			break;
		case "3":
			statusText = "已退款";
			break;
		case "4":
		case "5":
			statusText = "已结束";
			break;
		default:
			statusText = "未知";
			break;
		}
		return statusText;
	}
	
	/**
	 * Returns a color resource id, not a color; the caller resolves it with `getColor`. Old-scheme
	 * 0 is red, 1 and 6 are green, 2 uses `custom_background_today`, and anything else uses
	 * `common_stroke`.
	 */
	public static  int getStatusColor(String orderStatus){
		int statusColor;
		switch(orderStatus){
		case "0":
			statusColor = R.color.app_red_color;
			break;
		case "1":
		case "6":
			statusColor = R.color.app_green_color;
			break;
		case "2":
			statusColor = R.color.custom_background_today;
			break;
		case "3":
		case "4":
		case "5":
		default:
			statusColor = R.color.common_stroke;
			break;
		}
		return statusColor;
	}
	
	/**
	 * Old-scheme codes 1, 4 and 6 allow a refund. The comparisons call `equals` on the literal, so
	 * null yields false instead of throwing.
	 */
	public static Boolean isCanRefund(String orderStatus){
		if("1".equals(orderStatus) || "4".equals(orderStatus) || "6".equals(orderStatus)){
			return true;
		}else {
			return false;
		}
	}

	//status_new
	//-1：未付款，0：未咨询，1：已咨询，2：网络中断，3：退款申请中，4：退款中，5：已结束，6：已退款
	public static  String getStatusText1(String orderStatus){
		String statusText = "未知";
		switch(orderStatus){
		case "-1":
			statusText = "未付款";
			break;
		case "0":
			statusText = "未咨询";
			break;
		case "1":
			statusText = "已咨询";
			break;
		case "2":
			statusText = "网络中断";
			break;
		case "3":
			statusText = "退款申请中";
			break;
		case "4":
			statusText = "退款中";
			break;
		case "5":
			statusText = "已结束";
			break;
		case "6":
			statusText = "已退款";
			break;
		default:
			statusText = "未知";
			break;
		}
		return statusText;
	}
	
	/**
	 * New-scheme colors: -1 is red, 0 and 1 are green, 2 and 4 use `custom_background_today`, and
	 * 3, 5 and any other code use `common_stroke`. Like `getStatusColor`, it returns a resource id
	 * and throws on null.
	 */
	public static  int getStatusColor1(String orderStatus){
		int statusColor;
		switch(orderStatus){
		case "-1":
			statusColor = R.color.app_red_color;
			break;
		case "0":
		case "1":
			statusColor = R.color.app_green_color;
			break;
		case "2":
		case "4":	
			statusColor = R.color.custom_background_today;
			break;
		case "3":
		case "5":
		default:
			statusColor = R.color.common_stroke;
			break;
		}
		return statusColor;
	}
	
	/**
	 * New-scheme codes 0, 1 and 2 allow a refund, and null yields false. For example, "4" is
	 * refundable under the old scheme but not here.
	 */
	public static Boolean isCanRefund1(String orderStatus){
		if("0".equals(orderStatus) || "1".equals(orderStatus) || "2".equals(orderStatus)){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Caches the row's views, including the refund button, whose visibility and listener are reset
	 * on each bind.
	 */
	class ViewHolder{
		ImageView head_iv;
		TextView name_tv;
		TextView ph_tv;
		TextView time_tv;
		TextView status_tv;
		Button refundBtn;
	}
	
	
}
