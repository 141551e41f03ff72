/*
 * Shows a registration screen whose department list switches between two lists fetched at
 * start-up, one per registration type, and opens a doctor schedule for the tapped department.
 * onCreate injects views, adds a header row, wires the list and three buttons, then starts two
 * department requests whose handlers fill yygh_departList and ssgh_departList. The groups list
 * backs the adapter. The type buttons clear it and copy in the cached list for the chosen type,
 * and regType is passed to each screen this one opens. A third button offers two phone lines, one
 * of which is dialled only after a confirmation dialog.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RegisterAppointActivity extends MyBaseActivity  {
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
	/**
	 * Overwritten by getGroupView with the department of the row being bound, so it holds the last
	 * row drawn, not a selection.
	 */
	private Department department;

	public String dept_id;
	public String dept_name;
	public String pycode;
	public String wbcode;
	/**
	 * Backing list read by every adapter method. The handlers and type buttons refill it in place,
	 * so its contents depend on which type is selected and which responses have arrived.
	 */
	List<Department> groups = new ArrayList<Department>();
	private Intent rIntent;
	/**
	 * Starts as the appointment type, which is what yyghHandler checks before it adds its
	 * departments to groups.
	 */
	private String regType = IntentKey.REGINSTERTYPE_APPOINTString;
	private String regMsg = "正在获取科室列表...";
	private ProgressDialog mLoadingDialog;
	/**
	 * Cached result of each request, so the type buttons can swap lists without fetching again.
	 * Both stay empty until their response arrives.
	 */
	private List<Department> yygh_departList = new ArrayList<Department>();
	private List<Department> ssgh_departList = new ArrayList<Department>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointregister);

		// Injection must run before initHeaderView and init, which use list_department, mTitleText
		// and mRightBtn.
		ViewUtils.inject(this);
		initHeaderView();
		init();
		getDepartment();
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.depart_headview, null);
		// Re-points imageview_right at the header's own image view, because the header is inflated
		// separately from the layout that injection filled.
		imageview_right = (ImageView) headerView
				.findViewById(R.id.imageview_right);
		// The header becomes the list's first row. Tapping it opens the collected-doctor screen
		// with the current regType.
		list_department.addHeaderView(headerView);
		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("regType", regType);
				cIntent.putExtras(bundle);
				goActivity(RegisterAppointActivity.this,
						RegisterCollectDoctorActivity.class, cIntent);
			}
		});
	}

	private void init() {
		mTitleText.setText("挂号");
		mRightBtn.setVisibility(View.GONE);
		// Looks up the same list view that injection stored in list_department.
		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.list_department);
		tv_tyep = (TextView) findViewById(R.id.tv_type);
		// All three buttons route to this activity's onClick, which switches on the view id.
		findViewById(R.id.btn_yygh).setOnClickListener(this);
		findViewById(R.id.btn_ssgh).setOnClickListener(this);
		findViewById(R.id.btn_yjgh).setOnClickListener(this);
		expandableListView.setGroupIndicator(null);
		// Replaces the initial list before the adapter is attached; the handlers and buttons fill
		// this new instance.
		groups = new ArrayList<Department>();
		expandableListView.setAdapter(adapter);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Passes the tapped department, its group position and the current regType
						// to the schedule screen. Returning false keeps the list's default group
						// handling, which has nothing to expand because every group has zero
						// children.
						rIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("department",
								(Department) groups.get(groupPosition));
						bundle.putInt("position", groupPosition);
						bundle.putString("regType", regType);
						rIntent.putExtras(bundle);

						goActivity(RegisterAppointActivity.this,
								DoctorSchedulActivity.class, rIntent);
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

	private TextView tv_tyep;
	private String phoneNum;

	/**
	 * Both requests start at once and share one loading dialog. Only ssghHandler dismisses it, so
	 * the dialog's lifetime follows the real-time request alone.
	 */
	private void getDepartment() {
		mLoadingDialog = ProgressDialog.show(this, null, regMsg);
		//预约挂号
		Http_getDepartment_Event yyghEvent = new Http_getDepartment_Event("1");
		HttpClient yyghHttpClient = new HttpClient(this, yyghHandler, yyghEvent);
		yyghHttpClient.start();
		//实时挂号
		Http_getDepartment_Event ssghEvent = new Http_getDepartment_Event("0");
		HttpClient ssghHttpClient = new HttpClient(this, ssghHandler, ssghEvent);
		ssghHttpClient.start();
	}

	Handler yyghHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what is 1006 and whose obj is a department event are handled;
			// anything else is ignored.
			switch (msg.what) {
			case 1006:
				if (msg.obj != null
						&& msg.obj instanceof Http_getDepartment_Event) {
					Http_getDepartment_Event department_Event = (Http_getDepartment_Event) msg.obj;
					if (department_Event.isValid && department_Event.mCode == 1) {
						// The list is cached whatever the current type, so a later tap on the
						// appointment button can show it.
						yygh_departList = department_Event.departList;
						// Appends to groups only while the appointment type is selected. This handler never
						// dismisses the loading dialog.
						if (IntentKey.REGINSTERTYPE_APPOINTString.equals(regType)) {
							groups.addAll(yygh_departList);
							((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	};
	Handler ssghHandler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				if (msg.obj != null
						&& msg.obj instanceof Http_getDepartment_Event) {
					// Dismissed for any department event, valid or not, before the result is
					// checked.
					mLoadingDialog.dismiss();
					Http_getDepartment_Event department_Event = (Http_getDepartment_Event) msg.obj;
					if (department_Event.isValid && department_Event.mCode == 1) {
						Toast.makeText(RegisterAppointActivity.this, "获取科室成功", 0);
						// The real-time list is only cached here and reaches the screen when the
						// real-time button is tapped. A tap before this response arrives shows the
						// still-empty list, and this handler does not refresh it afterwards.
						ssgh_departList = department_Event.departList;
					} else if (department_Event.mMsg != null
							&& !"".equals(department_Event.mMsg)) {
						// Reached on failure. A null or empty server message produces no toast.
						Toast.makeText(mContext, department_Event.mMsg, 0)
								.show();
					}
				}
				break;
			}
		}

	};

	/**
	 * Flat adapter over groups. Each department is a group with no children, group ids are
	 * positions, and group views reuse a ViewHolder stored in the row's tag.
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
			// Only a new row is inflated and has its two views cached. Recycled rows reuse the
			// holder from their tag.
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

		// With a child count of zero the list never asks for child views, so the child methods
		// below return placeholders.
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
		// triggers nothing here.
		String keyResult = search_field.getText().toString().trim();
		if (CommonUtils.isTextEmpty(keyResult)) {
			Toast.makeText(this, "输入医生名字搜索", 1).show();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_yygh:
			regType = IntentKey.REGINSTERTYPE_APPOINTString;
			tv_tyep.setText("预约挂号:");
			// Each type button clears groups, copies in that type's cached list and notifies the
			// adapter. For example, tapping the real-time button after both responses have arrived
			// shows only the real-time departments, and the new regType goes to any screen opened
			// next.
			groups.clear();
			groups.addAll(yygh_departList);
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			break;
		case R.id.btn_ssgh:
			regType = IntentKey.REGINSTERTYPE_CURRENTString;
			tv_tyep.setText("实时挂号:");
			groups.clear();
			groups.addAll(ssgh_departList);
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			break;
		case R.id.btn_yjgh:
			// Opens the phone-line chooser.
			OneKeyDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Item 0 reads the number stored under jkytp and asks for confirmation before dialling. Item 1
	 * reads hsptp and dials at once with ACTION_CALL, which needs the call-phone permission. Both
	 * store the number in phoneNum, which createAlertDialog reads.
	 */
	public void OneKeyDialog() {
		final String[] items = new String[] { "健康云专线", "医院人工挂号" };

		new AlertDialog.Builder(this.mContext)
				.setTitle("选择方式").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							phoneNum = MyDataUtil.getConfig(mContext,
									"jkytp");
							createAlertDialog();
							break;
						case 1:
							phoneNum = MyDataUtil.getConfig(mContext,
									"hsptp");
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + phoneNum));
							startActivity(intent);
							break;
						default:
							break;
						}
					}
				}).show();

	}
	
	/**
	 * Must run after phoneNum is set. The negative button carries the confirm label and places the
	 * call; the positive button carries the cancel label and only closes the dialog.
	 */
	public void createAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("健康云挂号专线每分钟1元，是否继续挂号");

		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phoneNum));
						startActivity(intent);
					}
				});

		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private class ViewHolder {
		TextView textview_department;
		ImageView imageview_left;
	}
}
