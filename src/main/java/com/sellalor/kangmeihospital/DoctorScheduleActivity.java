/*
 * Shows one doctor's schedule on a calendar covering the current or the next month, and lets the
 * user pick a day and a morning or afternoon slot. onCreate works out three yyyyMMdd boundaries:
 * today, the first of next month and the first of the month after. It requests the schedule from
 * the first two. Each reply is merged into mArrageMap and mArrageList, and the calendar is then
 * rebuilt for the checked month tab. Picking a date shows the slot buttons only for scheduled
 * dates. The select button looks up the slot's id and forwards the incoming intent to
 * DoctorBuyActivity with that id and a time label.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getDocArrageInfo_Event;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DoctorScheduleActivity extends MyBaseActivity {
	public static final String TAG_DOCTORINFO = "TAG_DOCTORSCHEDULE";
	private CalendarPickerView mCalendar; // 日历控件
	private Date mSelectDate; // 日历选定时间
	private RadioGroup mMonthGroup, mTimeGroup; // 选择月份与时间RadioGroup
	private RadioButton mAmBtn, mPmBtn; // 选择上下午Button
	private Button  mSelectBtn; //点击选择Button
	private String mSelectTime; // 选择时间（上午、下午）

	private ProgressDialog mLoadingDialog; // 等待框
	/**
	 * Keys are a yyyy-MM-dd date plus "_am" or "_pm". Values are the slot ids sent on as the "id"
	 * extra.
	 */
	private HashMap<String, String> mArrageMap; // 排班表
	/**
	 * Holds yyyy-MM-dd strings. They are parsed with sdf1 and matched against sdf1.format of the
	 * selected date.
	 */
	private ArrayList<String> mArrageList; // 排班日期
	private FamousDoc mDoctorInfo; // 医生信息

	private String mParamDate1,mParamDate2,mParamDate3; // 日期参数

	private static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorschedule);

		mDoctorInfo = (FamousDoc) getIntent().getSerializableExtra(
				"TAG_DOCTORINFO");

		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("医生排班");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);

		mTimeGroup = (RadioGroup) findViewById(R.id.rg_select);
		mSelectBtn = (Button) findViewById(R.id.btn_select);
		mAmBtn = (RadioButton) findViewById(R.id.rb_am);
		mPmBtn = (RadioButton) findViewById(R.id.rb_pm);

		mArrageMap = new HashMap<String, String>(); // 排班信息
		mArrageList = new ArrayList<String>(); // 排班日期
		
		Calendar mDate = Calendar.getInstance();
		mParamDate1 = sdf2.format(mDate.getTime()); // 今天
		mDate.add(Calendar.MONTH, 1);
		// Adding a month keeps the day of month, then subtracting (day - 1) moves to day 1. For
		// example, day 15 of month M becomes day 15 of M+1, then 14 days are taken off to reach
		// day 1. On the 31st the month add clamps to the last day of the next month, and the
		// subtraction still lands on day 1.
		mDate.add(Calendar.DAY_OF_MONTH, 1 - mDate.get(Calendar.DAY_OF_MONTH));
		mParamDate2 = sdf2.format(mDate.getTime()); // 下个月1日
		// Adding a month to a day-1 date gives day 1 of the following month. This value only
		// bounds the calendar and is never requested.
		mDate.add(Calendar.MONTH, 1);
		mParamDate3 = sdf2.format(mDate.getTime()); // 下下个月1日
		
		// Both requests run at once and only the first shows the dialog. Whichever reply arrives
		// first dismisses it, and replies may arrive in either order.
		getDocArrage(mParamDate1, true);
		getDocArrage(mParamDate2, false);

		// Must be set before the month tab is checked, because initCalendar calls compareTime,
		// which reads mSelectDate.
		mSelectDate = new Date();

		mCalendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		mCalendar.setOnDateSelectedListener(mSelectedListener);
		mCalendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
			@Override
			public void onInvalidDateSelected(Date date) {}
		});

		// 月份选择事件
		mMonthGroup = (RadioGroup) findViewById(R.id.rg_month);
		mMonthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						initCalendar(checkedId);
					}
				});
		// Checking the tab fires the listener, so the calendar is built at once for the current
		// month, before any schedule has arrived.
		mMonthGroup.check(R.id.rb_this);

		// Called directly to set up the slot controls for today. With the schedule still empty,
		// this hides them.
		mSelectedListener.onDateSelected(mSelectDate); // 默认选择今天
	}

	// 根据月份选择初始化日历控件
	private void initCalendar(int checkedId) {
		try {
			ArrayList<Date> mList = new ArrayList<Date>(); // 高亮显示时间列表
			Date startDate, endDate;
			// The current-month tab spans today to the first of next month and highlights
			// scheduled dates before that first. The other tab spans the two month firsts and
			// highlights dates from next month's first onward.
			if (checkedId == R.id.rb_this) {
				startDate = sdf2.parse(mParamDate1); // 今天
				endDate = sdf2.parse(mParamDate2); // 下月1号
				for (String s : mArrageList) {
					Date date = sdf1.parse(s);
					if (date.getTime() < endDate.getTime()) {
						mList.add(date);// 高亮显示时间列表
					}
				}
			} else {
				startDate = sdf2.parse(mParamDate2); // 下月1号
				endDate = sdf2.parse(mParamDate3); // 下下月1号
				for (String s : mArrageList) {
					Date date = sdf1.parse(s);
					if (date.getTime() >= startDate.getTime()) {
						mList.add(date);
					}
				}
			}
			// The stored date is preselected only if it lies within the shown range. Switching
			// tabs away from the selected day's month shows the calendar with nothing selected.
			if (compareTime(startDate, endDate)) {
				mCalendar.init(startDate, endDate)
						.inMode(CalendarPickerView.SelectionMode.SINGLE).withHighlightedDates(mList)
						.withSelectedDate(mSelectDate);

			} else {
				mCalendar.init(startDate, endDate)
						.inMode(CalendarPickerView.SelectionMode.SINGLE).withHighlightedDates(mList);
			}

		} catch (ParseException e) {
			// A parse failure leaves the calendar as it was.
			e.printStackTrace();
		}
	}

	// 日历选定日期事件
	private CalendarPickerView.OnDateSelectedListener mSelectedListener = new CalendarPickerView.OnDateSelectedListener() {
		@Override
		public void onDateUnselected(Date date) {}

		@Override
		public void onDateSelected(Date date) {
			mSelectDate = date; // 保存选中时间
			String mSelect = sdf1.format(date);
			// The slot controls are shown only for dates that appear in the schedule list.
			if (mArrageList.contains(mSelect)) {
				mSelectBtn.setVisibility(View.VISIBLE);
				mTimeGroup.setVisibility(View.VISIBLE);
				// When both slots exist, the morning slot is checked by default. When only one
				// exists, it is enabled and checked and the other is disabled with a "booked up"
				// label.
				if (mArrageMap.containsKey(mSelect + "_am") && mArrageMap.containsKey(mSelect + "_pm")) {
					mAmBtn.setEnabled(true);
					mPmBtn.setEnabled(true);
					mAmBtn.setChecked(true);
					mAmBtn.setText("上午");
					mPmBtn.setText("下午");
				} else {
					if (mArrageMap.containsKey(mSelect + "_am")) {
						mAmBtn.setEnabled(true);
						mAmBtn.setChecked(true);
						mAmBtn.setText("上午");
					} else {
						mAmBtn.setEnabled(false);
						mAmBtn.setText("上午（约满）");
					}
					if (mArrageMap.containsKey(mSelect + "_pm")) {
						mPmBtn.setEnabled(true);
						mPmBtn.setChecked(true);
						mPmBtn.setText("下午");
					} else {
						mPmBtn.setEnabled(false);
						mPmBtn.setText("下午（约满）");
					}
				}
			} else {
				mSelectBtn.setVisibility(View.GONE);
				mTimeGroup.setVisibility(View.GONE);
			}
		}
	};

	private void getDocArrage(String date, boolean isShowLoading) {
		if (isShowLoading) {
			mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取医生排班...");
		}
		Http_getDocArrageInfo_Event docArrage = new Http_getDocArrageInfo_Event(
				mDoctorInfo.docID + "", date);
		HttpClient client = new HttpClient(mContext, mHandler, docArrage,"http://203.0.113.10:8089/jkyh_app");
		client.start();
	}

	/*******
	 * 
	 * 
	 * 事件处理
	 * 
	 * 
	 *******/

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);

			switch (msg.what) {
			case 1040: // 医生排班
				if(msg.obj != null && msg.obj instanceof Http_getDocArrageInfo_Event){
					Http_getDocArrageInfo_Event docArrage = (Http_getDocArrageInfo_Event) msg.obj;
					if(docArrage.isValid && docArrage.mCode == 1){
						// Replies for both months accumulate here. A repeated key is overwritten,
						// but a repeated date is added to the list again.
						mArrageMap.putAll(docArrage.mArrageMap);
						mArrageList.addAll(docArrage.mArrageList);
						// Rebuilds the calendar for whichever tab is checked now, so the newly
						// arrived dates are highlighted.
						initCalendar(mMonthGroup.getCheckedRadioButtonId());
					}else{
						Toast toast = Toast.makeText(mContext, docArrage.mMsg, Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				break;
			default:

				break;
			}
		}

	};

	// 比较时间
	private boolean compareTime(Date startDate, Date endDate) {
		// Both ends count as inside the range.
		System.out.println(mSelectDate.getTime());
		long time = mSelectDate.getTime();
		if (time >= startDate.getTime() && time <= endDate.getTime()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_select:
			String mTime, mid;
			Set<Map.Entry<String, String>> mArraySet = mArrageMap.entrySet();
			for (Map.Entry<String, String> entry  : mArraySet) {
				System.out.println(entry.getKey()+":"+entry.getValue());
			}
			// The date is read from the calendar widget rather than mSelectDate, and nothing
			// happens if none is selected.
			Date date = mCalendar.getSelectedDate();
			if (date == null) {
				break;
			}
			System.out.println();
			// Any state other than the morning button being checked is treated as afternoon.
			if(R.id.rb_am == mTimeGroup.getCheckedRadioButtonId()){
				mTime = sdf1.format(date) +" 上午";
				mid =  mArrageMap.get(sdf1.format(date)+"_am").toString();
			}else{
				mTime = sdf1.format(date) +" 下午";
				mid =  mArrageMap.get(sdf1.format(date)+"_pm").toString();
			}
			Toast.makeText(mContext, mTime, Toast.LENGTH_SHORT).show();
			// The incoming intent is reused, so the doctor extra it carried goes on to the buy
			// screen along with "id". "time" is added as the date followed by the morning or
			// afternoon word.
			Intent intent = getIntent();
			intent.setClass(mContext, DoctorBuyActivity.class);
			intent.putExtra("id",mid);
			intent.putExtra("time", mTime);
			startActivity(intent);
			break;
		}

	}
}
