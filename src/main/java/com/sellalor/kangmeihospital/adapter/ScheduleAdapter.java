/*
 * Renders doctor schedule entries as rows showing the date, the weekday in parentheses, a morning
 * or afternoon session label and a count. `upData` swaps in a new list and refreshes, and a null
 * list gives zero rows.
 */
package com.sellalor.kangmeihospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.ScheduleInfo;
import com.sellalor.kangmeihospital.utils.CalendarUtil;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private Context context;
	private List<ScheduleInfo> sdulist;
	/**
	 * This field is reused across `getView` calls and is reassigned before each use.
	 */
	private String current_day;

	public ScheduleAdapter(Context context, List<ScheduleInfo> sdulist) {
		this.context = context;
		this.sdulist = sdulist;
	}

	public void upData(List<ScheduleInfo> result) {
		this.sdulist = result;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return (sdulist == null) ? 0 : sdulist.size();
	}

	@Override
	public ScheduleInfo getItem(int position) {
		return sdulist.get(position);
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
			// Inflated with a null parent, so the row's root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule, null);

			holder.tv_date_AM = (TextView) convertView.findViewById(R.id.txt_date_am);
			holder.tv_week_AM = (TextView) convertView.findViewById(R.id.txt_week_am);
			holder.tv_time_AM = (TextView) convertView.findViewById(R.id.txt_time_am);

			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScheduleInfo scheduleInfo = sdulist.get(position);

		try {
			// If the date fails to parse, current_day is cleared and no weekday is shown.
			current_day = CalendarUtil.dayForWeek(scheduleInfo.getRegdate() + "");
		} catch (Exception e) {
			e.printStackTrace();
			current_day = "";
		}
		String dutytime;
		// The code is compared as a string after concatenation. "01" gives the morning label; any
		// other value, including null (which becomes "null"), gives the afternoon label.
		if ("01".equals(scheduleInfo.getDutytimecode() + "")) {
			dutytime = "上午诊";
		} else {
			dutytime = "下午诊";
		}
		holder.tv_date_AM.setText(scheduleInfo.getRegdate() + "");
		holder.tv_week_AM.setText("(" + current_day + ")");
		holder.tv_time_AM.setText(dutytime);
		holder.tv_count.setText((scheduleInfo.getLimitcount()));

		return convertView;
	}

	/**
	 * Holds the row's four text views so that recycled rows skip `findViewById`.
	 */
	public class ViewHolder {
		TextView tv_date_AM;
		TextView tv_week_AM;
		TextView tv_time_AM;

		TextView tv_count;

	}

}
