/*
 * Lists collected doctors with photo, name, and department plus title, and gives each row a cancel
 * button. Each button is tagged with its row position and its clicks are forwarded to ColBtnback.
 * A handler can therefore read the tag from the view alone to find the row.
 */
package com.sellalor.kangmeihospital.Register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyApplication;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.DoctorInfo;

import java.util.List;

/**
 * 挂号收藏的医生列表，每行的取消收藏按钮带行号
 */
public class ColDocAda extends BaseAdapter {
	private List<DoctorInfo> doctors;
	private Context context;
	private ColBtnback btnback;

	public ColDocAda(List<DoctorInfo> doctors, Context context, ColBtnback btnback) {
		this.doctors = doctors;
		this.context = context;
		this.btnback = btnback;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public DoctorInfo getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_doctor, parent, false);
		}
		DoctorInfo doctor = doctors.get(position);
		// Uses the loader and display options that MyApplication sets up.
		MyApplication.imageLoader.displayImage(doctor.getDocImg(), (ImageView) convertView.findViewById(R.id.iv_face), MyApplication.options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(doctor.getDocName());
		((TextView) convertView.findViewById(R.id.tv_dept)).setText(doctor.getDeptName() + "  " + doctor.getTitle());
		Button button = (Button) convertView.findViewById(R.id.btn_cancel);
		// Retagged on every bind, because a recycled row's button would otherwise keep its old
		// position; row 2's button carries the Integer 2.
		button.setTag(position);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes only the view; the position travels in its tag.
				btnback.click(v);
			}
		});
		return convertView;
	}

	public interface ColBtnback {
		void click(View v);
	}
}
