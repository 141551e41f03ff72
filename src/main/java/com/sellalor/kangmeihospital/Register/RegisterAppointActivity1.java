/*
 * Shows the department list for the single registration type named by the launching intent, and
 * opens a doctor schedule for the tapped department. onCreate reads the RegType extra, injects
 * views, starts one department request for that type, then adds the header row and wires the list.
 * The handler replaces groups with the returned departments and refreshes the adapter, which reads
 * groups on every call. regType is passed unchanged to the collected-doctor and schedule screens.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getDepartment_Event;
import com.sellalor.kangmeihospital.utils.CommonUtils;
import com.sellalor.kangmeihospital.utils.IntentKey;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegisterAppointActivity1 extends MyBaseActivity  {
	@ViewInject(R.id.tv_title_center)
	private TextView mTitleText;
	@ViewInject(R.id.iv_tools_left)
	private Button mLeftBtn;
	@ViewInject(R.id.iv_tools_right)
	private Button mRightBtn;

	private View headerView;
	@ViewInject(R.id.list_department)
	private ExpandableListView list_department;
	@ViewInject(R.id.imageview_right)
	private ImageView imageview_right;

	@ViewInject(R.id.search_field)
	private EditText search_field;
	private Department department;

	public String dept_id;
	public String dept_name;
	public String pycode;
	public String wbcode;
	List<Department> groups = new ArrayList<Department>();
	private Intent rIntent;
	/**
	 * Set from the RegType extra in onCreate and used as the request argument, the title choice
	 * and the forwarded value. It is null when the extra is absent.
	 */
	private String regType ;
	private ProgressDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before getDepartment, which sends it with the request.
		regType=getIntent().getStringExtra("RegType");
		setContentView(R.layout.activity_appointregister);

		ViewUtils.inject(this);
		// The request starts before the header and list are set up. The handler uses only adapter,
		// groups and the dialog, which already exist by this point.
		getDepartment();//获取科室列表
		initHeaderView();
		init();
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.depart_headview, null);
		imageview_right = (ImageView) headerView
				.findViewById(R.id.imageview_right);
		list_department.addHeaderView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("regType", regType);
				cIntent.putExtras(bundle);
				goActivity(mContext, RegisterCollectDoctorActivity.class,
						cIntent);
			}
		});
	}

	private void init() {
		// Any regType other than the appointment value, including null, gets the real-time title.
		if(IntentKey.REGINSTERTYPE_APPOINTString.equals(regType)){
			mTitleText.setText("预约挂号");
		}else{
			mTitleText.setText("实时挂号");
		}
		mRightBtn.setVisibility(View.GONE);
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.list_department);
		expandableListView.setGroupIndicator(null);
		// The adapter reads the groups field on each call, so it picks up the list the handler
		// assigns later when notified.
		expandableListView.setAdapter(adapter);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Passes the tapped department, its group position and regType to the
						// schedule screen. Returning false leaves default handling, and there is
						// nothing to expand.
						rIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("department",
								(Department) groups.get(groupPosition));
						bundle.putInt("position", groupPosition);
						bundle.putString("regType", regType);
						rIntent.putExtras(bundle);

						goActivity(mContext, DoctorSchedulActivity.class,
								rIntent);
						return false;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						return false;
					}
				});
	}

	private void getDepartment() {
		mLoadingDialog = ProgressDialog
				.show(this, null, "正在获取科室列表...");
		Http_getDepartment_Event department_Event = new Http_getDepartment_Event(
				regType);
		HttpClient httpClient = new HttpClient(mContext, handler,
				department_Event);
		httpClient.start();
	}

	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				if (msg.obj != null
						&& msg.obj instanceof Http_getDepartment_Event) {
					// The dialog is dismissed for any department event before its result is
					// checked.
					mLoadingDialog.dismiss();
					Http_getDepartment_Event department_Event = (Http_getDepartment_Event) msg.obj;
					if (department_Event.isValid && department_Event.mCode == 1) {
						Toast.makeText(mContext, "获取科室成功", 0);
						// A fresh list replaces the old one, so a repeated response does not
						// duplicate entries.
						groups = new ArrayList<Department>();
						groups.addAll(department_Event.departList);
						((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					} else if (department_Event.mMsg != null
							&& !"".equals(department_Event.mMsg)) {
						// Reached on failure. Only a non-null, non-empty server message is shown.
						Toast.makeText(mContext, department_Event.mMsg, 0)
								.show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Flat adapter: groups have no children, positions serve as ids, and the ViewHolder is kept in
	 * the row's tag.
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate and cache their views; recycled rows reuse the tagged holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(getBaseContext(),
						R.layout.item_department, null);
				holder.textview_department = (TextView) convertView
						.findViewById(R.id.textview_department);
				holder.imageview_left = (ImageView) convertView
						.findViewById(R.id.imageview_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			department = (Department) groups.get(groupPosition);
			holder.textview_department.setText(department.getDepartName());
			holder.imageview_left.setImageResource(R.drawable.department);
			return convertView;
		}

		// Every group has zero children, so the child methods are never asked for views.
		@Override
		public int getChildrenCount(int paramInt) {
			return 0;
		}

		@Override
		public long getChildId(int paramInt1, int paramInt2) {
			return 0;
		}

		@Override
		public Object getChild(int paramInt1, int paramInt2) {
			return null;
		}

		@Override
		public View getChildView(int paramInt1, int paramInt2,
				boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
			return null;
		}
	};

	@OnClick(R.id.iv_tools_left)
	private void onclickBack(View view) {
		finish();
	}

	@OnClick(R.id.TextViewSearchDepart)
	private void searchClick(View v) {
		// Only an empty or whitespace-only entry is acted on, with a hint toast. A non-empty query
		// does nothing here.
		String keyResult = search_field.getText().toString().trim();
		if (CommonUtils.isTextEmpty(keyResult)) {
			Toast.makeText(this, "输入医生名字搜索", 1).show();
		}
	}

	private class ViewHolder {
		TextView textview_department;
		ImageView imageview_left;
	}
}
