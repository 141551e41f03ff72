/*
 * Lists TreatGuide item names as plain text rows for AiGuideFrgment2; setData swaps in a new list
 * and refreshes the view.
 */
package com.sellalor.kangmeihospital;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalor.kangmeihospital.model.TreatGuide;

import java.util.ArrayList;
import java.util.List;

public class AiSymptomAdapter extends BaseAdapter{
	private List<TreatGuide> tlList = new ArrayList<TreatGuide>();
	public void setData(List<TreatGuide> symptoms){
		// The list is kept by reference, and getCount shows a null list as zero rows.
		tlList = symptoms;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views are restyled every time, so each row gets the same size and padding.
			convertView = new TextView(parent.getContext());
		}
		TextView tv = (TextView) convertView;
		tv.setTextSize(20f);
		tv.setPadding(50,15,10,15);
		tv.setText(tlList.get(position).getItem_name());
		return convertView;
	}
	@Override
	public int getCount() {
		return tlList == null?0:tlList.size();
	}
	@Override
	public TreatGuide getItem(int position) {
		return tlList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
