/*
 * Shows up to five schedule days as radio-button cells in a grid, each labelled with a weekday
 * name and the short date. Built views are kept in CommonAdapter's per-position cache and reused.
 * Tapping a cell stores its position in selectID and forwards it to the optional CallBack.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alroto.appbase.CommonAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;

import java.util.List;

public  class GridViewAdapter extends CommonAdapter<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> {
CallBack callBack;

	/**
	 * Position of the selected cell, or -1 when none is selected yet.
	 */
	int selectID = -1;


	public GridViewAdapter(Context context, List<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> list) {
		super(context, list);

	}

	@Override
	public int getCount() {
		// Caps the cell count at five: eight schedule days give 5 cells, three give 3.
		return getData().size() <= 5 ? getData().size() : 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cached view is returned as is, so the selection and label below are set only when a
		// position's view is first built.
		View view = getViewCache().get(position);
		if (view == null) {
			NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean bean = getData().get(position);
			view = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item, null);
			final RadioButton tvWeek= (RadioButton) view.findViewById(R.id.tv_week);
			tvWeek.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectID = position;
					if (callBack != null){
						callBack.SendOn(selectID);
					}
				}
			});

			// With no selection (-1), the cells keep their layout's default selected state.
			if (selectID != -1){
				if (position == selectID){
					tvWeek.setSelected(true);
				}else {
					tvWeek.setSelected(false);
				}
			}
			String weekStr = "";
			// Weekday numbers 1 to 7 map to Monday through Sunday labels. Any other number leaves
			// the label blank, and non-numeric text makes parseInt throw.
			switch (Integer.parseInt(bean.getScheduleWeek().toString())){
				case 1:
					weekStr = "周一\n";
					break;
				case 2:
					weekStr = "周二\n";
					break;
				case 3:
					weekStr = "周三\n";
					break;
				case 4:
					weekStr = "周四\n";
					break;
				case 5:
					weekStr = "周五\n";
					break;
				case 6:
					weekStr = "周六\n";
					break;
				case 7:
					weekStr = "周日\n";
					break;
			}
			String shortDate = bean.getScheduleDate();
			tvWeek.setText(weekStr+shortDate);
			view.setTag(bean);
		}
		return view;
	}

	public interface CallBack{
		public void SendOn(int position);
	}

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public int getSelectID() {
		return selectID;
	}

	public void setSelectID(int selectID) {
		this.selectID = selectID;
	}
}
