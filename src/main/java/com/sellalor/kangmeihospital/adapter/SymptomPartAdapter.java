/*
 * Lists body parts as plain TextViews. The selected part is drawn with its pressed icon and all
 * others with the normal one.
 */
package com.sellalor.kangmeihospital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.kangmeihospital.model.SymptomPart;

import java.util.List;

//智能导诊身体部位列表的适配器，选中的部位用按下的图标
public class SymptomPartAdapter extends BaseAdapter {
	private Context context;
	private List<SymptomPart> list;
	/**
	 * -1 matches no position, so no part is marked until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SymptomPartAdapter(Context context, List<SymptomPart> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Redraws the list so the old and new selections swap icons.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SymptomPart getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(context);
		}
		TextView tv = (TextView) convertView;
		SymptomPart part = list.get(position);
		// Styling is reapplied on each bind because the view may be a recycled one.
		tv.setTextSize(18f);
		tv.setPadding(20, 15, 10, 15);
		tv.setCompoundDrawablePadding(10);
		// Takes drawable resource ids; the zeros leave the top, right and bottom positions empty.
		tv.setCompoundDrawablesWithIntrinsicBounds(position == selectItem ? part.getDownDrawable() : part.getUpDrawable(), 0, 0, 0);
		tv.setText(part.getName());
		return convertView;
	}
}
