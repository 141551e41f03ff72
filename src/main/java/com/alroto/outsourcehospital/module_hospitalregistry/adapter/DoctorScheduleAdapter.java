/*
 * Lists a doctor's schedule slots in a classic ListView. Each row shows the date with its optional
 * code, the remaining count, and a booking button that is disabled when nothing is left. Views are
 * recycled through a ViewHolder stored in the row's tag. A tap on an enabled button reports the
 * row position to the Register callback given at construction, and the booking itself is left to
 * that caller.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.ScheduDateBean;

import java.util.List;

public  class DoctorScheduleAdapter extends BaseAdapter {
	private Context context;
	private List<ScheduDateBean.ScheduDate> regDetailInfos;
	private Register register;
	public DoctorScheduleAdapter(Context context, List<ScheduDateBean.ScheduDate> objects1, Register register){
		this.regDetailInfos = objects1;
		this.context = context;
		this.register=register;
	}

	/**
	 * Holds the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder{
		TextView mTimeText;
		TextView numText;
		Button mCommitBtn;
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getView and getItem still expect a non-null list for any
		// position they are asked for.
		return regDetailInfos==null?0:regDetailInfos.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule1, null);
			holder.mTimeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.numText = (TextView) convertView
					.findViewById(R.id.num);
			holder.mCommitBtn = (Button) convertView
					.findViewById(R.id.btn_commit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty code only the date is shown; otherwise the date and code are joined by one
		// space.
		if(TextUtils.isEmpty(regDetailInfos.get(position).scheduleDateCode)) {
			holder.mTimeText.setText(regDetailInfos.get(position).scheduleDate);
		}else {
			holder.mTimeText.setText(regDetailInfos.get(position).scheduleDate+" "+regDetailInfos.get(position).scheduleDateCode);
		}
		ScheduDateBean.ScheduDate scheduDate =regDetailInfos.get(position);
		holder.numText.setText(scheduDate.regLeftNum+"");
		// A remaining count of zero disables the button and greys it out, so that branch sets no
		// click listener.
		if(Integer.valueOf(scheduDate.regLeftNum)==0) {
			holder.mCommitBtn.setEnabled(false);
			holder.mCommitBtn.setText(context.getResources().getString(R.string.r_full_register));
			holder.mCommitBtn.setBackgroundColor(context.getResources().getColor(R.color.button_gray));
		}else {
			holder.mCommitBtn.setEnabled(true);
			holder.mCommitBtn.setText("预约");
			holder.mCommitBtn.setBackgroundColor(context.getResources().getColor(R.color.common_blue));
			holder.mCommitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					register.onClick(position);
				}
			});
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return regDetailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface Register {
		void onClick(int position);
	}
}
