/*
 * Lists health news items as `item_health_message` rows, each showing an item's title and time.
 * `setData` swaps in a new list and redraws it.
 */
package com.sellalor.kangmeihospital.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.HealthMessages;

import java.util.ArrayList;
import java.util.List;

//消息资讯页面的适配器
public class HealthMsgAdapter extends BaseAdapter {
	List<HealthMessages> news = new ArrayList<HealthMessages>();

	// 替换数据源并刷新列表
	public void setData(List<HealthMessages> list) {
		// The caller's list becomes the data source itself, so `getData` returns that same list
		// object.
		news = list;
		this.notifyDataSetChanged();
	}

	// 获取负责管理数据源的对象
	public List<HealthMessages> getData() {
		return news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public HealthMessages getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			// Inflating with the parent and `false` applies the row's layout params without
			// attaching the row yet.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_health_message, parent, false);
			viewHolder.titel = (TextView) convertView
					.findViewById(R.id.tv_titel);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}
		// The holder is read back from the tag for both new and recycled rows; the one created
		// above is used only when the row was just inflated.
		viewHolder = (ViewHolder) convertView.getTag();

		HealthMessages m = news.get(position);
		viewHolder.titel.setText(m.getTitle());
		viewHolder.time.setText(m.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView titel;
		TextView time;
	}
}
