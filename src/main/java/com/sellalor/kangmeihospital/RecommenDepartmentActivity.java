/*
 * Shows one department, found in the local xUtils database by the "dept_id" extra, and lets the
 * user go on to DoctorSchedulActivity with it. onCreate loads dept_Data once and onClick reads
 * that shared field. If the lookup fails or finds nothing, the name stays blank and both booking
 * buttons do nothing.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.kangmeihospital.Register.DoctorSchedulActivity;
import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.Dept_Data;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class RecommenDepartmentActivity extends MyBaseActivity{
	private TextView dept_tv;
	private Dept_Data dept_Data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String dept_id = intent.getStringExtra("dept_id");
		DbUtils dbUtils = DbUtils.create(mContext);
		try {
			// findFirst gives null when no row has this dept_id; on a DbException the trace is
			// printed and dept_Data also stays null.
			dept_Data = dbUtils.findFirst(Selector.from(Dept_Data.class).where("dept_id","=",dept_id));
			dbUtils.close();
		} catch (DbException e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_recommen_deartment);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("挂号推荐");
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		dept_tv = (TextView) findViewById(R.id.department_name_tv);
		if(dept_Data !=null){
			dept_tv.setText(dept_Data.getDept_name());
		}
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onClick(View v) {
		Intent intent = new Intent(this,DoctorSchedulActivity.class);
		String regType = "";
		// today_btn maps to regType "0" and order_btn to "1"; any other view id leaves it as the
		// empty string.
		switch (v.getId()){
			case R.id.today_btn:
				regType = "0";
				break;
			case R.id.order_btn:
				regType = "1";
				break;
		}
		if(dept_Data != null) {
			// Only the id and name are known here, so the other two Department fields are passed
			// as empty strings.
			Department department = new Department(dept_Data.getDept_id(),dept_Data.getDept_name(),"","");
			Bundle bundle = new Bundle();
			bundle.putParcelable("department", department);
			bundle.putString("regType", regType);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
