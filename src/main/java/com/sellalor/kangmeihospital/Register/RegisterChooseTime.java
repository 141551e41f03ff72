/*
 * Lets a patient pick one time slot in a doctor's session and register for it. On create, the
 * intent extras supply the department, doctor, date and session code. The date is reformatted, and
 * a schedule-detail request fills the slot list through handler. Tapping a slot whose count is not
 * "0" asks for confirmation. It then loads the patient's cards from the string kept by MyDataUtil
 * or from the network, offers them in a picker, and sends the register request with the chosen
 * card and the slot's reserId. Card and register responses both arrive on pHandler, and a
 * successful register closes the screen and broadcasts ACTION_RECORD_UPDATE.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.SettingCardListActivity;
import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.RegCardInfo;
import com.sellalor.kangmeihospital.model.RegDetailInfo;
import com.sellalor.kangmeihospital.model.httpevent.Http_cardlist_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getScheduleDetail_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_pushRegister_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.CTRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择时间挂号
 */
public class RegisterChooseTime extends MyBaseActivity {

	@ViewInject(R.id.iv_tools_left)
	private Button mLeftBtn;
	@ViewInject(R.id.tv_title_center)
	private TextView mTitleText;
	@ViewInject(R.id.iv_doctor_simple_head)
	private ImageView img_head;
	@ViewInject(R.id.tv_doctor_name)
	private TextView docName;
	@ViewInject(R.id.tv_doctor_depart)
	private TextView depart;
	@ViewInject(R.id.tv_doctor_job)
	private TextView title;
	@ViewInject(R.id.tv_doctor_dutyTime)
	private TextView dutyTime;
	@ViewInject(R.id.tv_reg_date)
	private TextView regdate;
	@ViewInject(R.id.rflist_time)
	private CTRefreshListView rListView;

	private ChooseAdapter chooseAdapter;
	private Department department;
	private DoctorInfo cdoctorInfo;
	private RegCardInfo cregCardInfo;
	/**
	 * Slot rows shown by the list; each successful schedule response replaces the whole list, and
	 * ChooseAdapter reads this field directly.
	 */
	private List<RegDetailInfo> regDetailInfos;
	/**
	 * Progress dialog for the schedule request only; the card and register requests use
	 * mLoadingDialog instead.
	 */
	private ProgressDialog nLoadingDialog;

	/**
	 * Session code from the extras; "01" selects the morning label and any other value the
	 * afternoon one, and it is sent unchanged with the schedule request.
	 */
	private String dutyTimeCode;
	private String dutytime = "";

	/**
	 * Date in the compact form the schedule request takes, e.g. yyyy-MM-dd becomes yyyyMMdd.
	 */
	private String regDate;
	private String dept_id;
	private String docId;
	private MyCard mCurrentCard;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取某个医生某天的某个时间段的详细信息
			case 1008:
				if (msg.obj != null
						&& msg.obj instanceof Http_getScheduleDetail_Event) {
					// The dialog is dismissed only when the payload is the expected event type,
					// otherwise it stays up.
					nLoadingDialog.dismiss();
					Http_getScheduleDetail_Event scheduleDetail_Event = (Http_getScheduleDetail_Event) msg.obj;
					if (scheduleDetail_Event.isValid
							&& scheduleDetail_Event.mCode == 1) {
						// A new list is assigned to the field instead of filling the old one; this
						// works because ChooseAdapter reads the field on every call rather than
						// keeping the list passed to its constructor.
						regDetailInfos = new ArrayList<RegDetailInfo>();
						regDetailInfos.addAll(scheduleDetail_Event.detailInfos);
						Log.e("", "regDetailInfos=" + regDetailInfos.size());
						
						chooseAdapter.notifyDataSetChanged();
						
					} else if (scheduleDetail_Event.mMsg != null
							&& !"".equals(scheduleDetail_Event.mMsg)) {
						Toast.makeText(mContext, scheduleDetail_Event.mMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};
	/**
	 * Footer refresh is switched off in init, so this only redraws the current rows and makes no
	 * request.
	 */
	CTRefreshListView.OnFooterRefreshListener footerRefreshListener = new CTRefreshListView.OnFooterRefreshListener() {
		public void OnFooterRefresh() {
			chooseAdapter.notifyDataSetChanged();
		}
	};
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Click positions are taken as one ahead of the data index, so a tap reported as
			// position 3 reads regDetailInfos index 2.
			RegDetailInfo detailInfo = chooseAdapter.getItem(position - 1);
			// reserId is stored even for a full slot, but only a confirmed, non-full slot goes on
			// to registration, which sends this value.
			reserId = detailInfo.getReserId();
			// A limit count of exactly "0" marks a full slot; getView greys these rows and taps on
			// them do nothing.
			if(!"0".equals(detailInfo.getLimitCount())){
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("你确定选择该时段挂号吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getCardList();
					};
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					};
				}).create().show();
			}
		}
	};
	/**
	 * Slot id from the last tapped row; pushRegisterToHIS sends it, so a row must have been tapped
	 * first.
	 */
	private String reserId;
	private String cardNo;
	private List<MyCard> mCardList;
	/**
	 * Shared by the card-list and register requests; pHandler dismisses and clears it on each
	 * message it handles.
	 */
	private ProgressDialog mLoadingDialog;
	/**
	 * Registration flag sent with the push request; set to "A" when a card is picked.
	 */
	private String regPro = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.choosetime);
		// Binds the ViewInject fields, so init must run after this call.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Shows a blocking dialog and starts the request; handler case 1008 receives the result and
	 * dismisses the dialog.
	 */
	private void getScheduleDetail() {
		nLoadingDialog = ProgressDialog
				.show(RegisterChooseTime.this, null, "正在加载...");
		Http_getScheduleDetail_Event scheduleDetail_Event = new Http_getScheduleDetail_Event(
				dept_id, docId, regDate, dutyTimeCode);
		HttpClient httpClient = new HttpClient(this, handler,
				scheduleDetail_Event);
		httpClient.start();
	}

	private void init() {
		mTitleText.setText("选择时间");
		// The extras must hold regdate, doctorInfos and dutytimeCode; department may be absent and
		// is checked below.
		Bundle bundle = getIntent().getExtras();
		dutyTimeCode = bundle.getString("dutytimeCode");
		department = (Department) bundle.getParcelable("department");
		cdoctorInfo = (DoctorInfo) bundle.getParcelable("doctorInfos");
		dept_id = bundle.getString("deptId");
		docId = cdoctorInfo.getDocId();
		String regDateString = bundle.getString("regdate");
		// regdate must contain at least two hyphens, and its first three parts are concatenated,
		// so yyyy-MM-dd gives yyyyMMdd.
		String[] date = regDateString.split("-");
		regDate = date[0] + date[1] + date[2];
		if ("01".equals(dutyTimeCode)) {
			dutytime = "上午诊";
		} else {
			dutytime = "下午诊";
		}
		// Falls back to the default head image when the image URL is empty or null.
		if (!"".equals(cdoctorInfo.getDocImg())
				&& cdoctorInfo.getDocImg() != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(cdoctorInfo.getDocImg(), img_head);
		} else {
			img_head.setImageResource(R.drawable.default_doctor);
		}
		docName.setText(cdoctorInfo.getDocName());
		if (department != null) {
			depart.setText(department.getDepartName());
		}
		title.setText(cdoctorInfo.getTitle());
		regdate.setText(regDateString);
		dutyTime.setText(dutytime);
		// The request starts before the list and adapter below are created. Handler messages run
		// on the main thread, so the response cannot be handled before init returns.
		getScheduleDetail();
		regDetailInfos = new ArrayList<RegDetailInfo>();
		cregCardInfo = new RegCardInfo();
		chooseAdapter = new ChooseAdapter(RegisterChooseTime.this, regDetailInfos);
		rListView.setAdapter(chooseAdapter);
		// Both pull-to-refresh directions are off; the whole slot list comes from the single
		// request above.
		rListView.setHeaderRefreshEnable(false);
		rListView.setFooterRefreshEnable(false);
		rListView.setOnFooterRefreshListener(footerRefreshListener);
		rListView.setOnItemClickListener(mItemClickListener);
	}

	@OnClick(R.id.iv_tools_left)
	public void backClick(View v) {
		finish();
	}

	/**
	 * Both constructors ignore their arguments; getCount, getItem and getView all read the
	 * activity's regDetailInfos field.
	 */
	class ChooseAdapter extends BaseAdapter {
		public ChooseAdapter(Context context2,
				List<RegDetailInfo> regDetailInfos2) {
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with the ViewHolder kept in the view's tag
			// so findViewById runs only on inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_time, null);
				holder.ll_time = (LinearLayout) convertView
						.findViewById(R.id.ll_time);
				holder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.txt_source = (TextView) convertView
						.findViewById(R.id.txt_source);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RegDetailInfo detailInfo = regDetailInfos.get(position);
			holder.txt_time.setText(detailInfo.getRegPeriod());
			holder.txt_source
					.setText("可挂号数:" + regDetailInfos.get(position).getLimitCount());
			// Both branches set both colours because a recycled row may still carry the grey of a
			// full slot.
			if ("0".equals(regDetailInfos.get(position).getLimitCount())) {
				holder.txt_source.setTextColor(getResources().getColor(R.color.common_text4));
				holder.txt_time.setTextColor(getResources().getColor(R.color.common_text4));
			} else {
				holder.txt_source.setTextColor(Color.BLACK);
				holder.txt_time.setTextColor(Color.BLACK);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public ChooseAdapter(List<RegDetailInfo> regDetailInfos) {
		}

		@Override
		public RegDetailInfo getItem(int position) {
			return regDetailInfos.get(position);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so the list view can be drawn before any data arrives.
			return regDetailInfos == null ? 0 : regDetailInfos.size();
		}

	}

	class ViewHolder {
		LinearLayout ll_time;
		TextView txt_time;
		TextView txt_source;
	}
	/**
	 * Uses the saved card JSON when it is non-empty and goes to the network only otherwise; both
	 * paths end in chooseCard. A JSON error clears the list and shows nothing further.
	 */
	private void getCardList() {
		String mCardString = MyDataUtil.getUserCard(this);
		if (TextUtils.isEmpty(mCardString)) {
			mCardList = null;
			getNetCardList();
		} else {
			System.out.println("mcardstring---->" + mCardString);
			try {
				// An event with an empty user id is built here only to reuse its parser on the
				// saved JSON.
				Http_cardlist_Event event = new Http_cardlist_Event("");
				JSONObject object = new JSONObject(mCardString);
				event.parseData(object);
				mCardList = event.mCardList;
				chooseCard();
			} catch (JSONException e) {
				e.printStackTrace();
				mCardList = null;
			}
		}
	}

	/**
	 * 获取诊疗卡列表
	 */
	private void getNetCardList() {
		// The response reaches pHandler as code 1009, which calls chooseCard on success.
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取诊疗卡列表...");
		Http_cardlist_Event event = new Http_cardlist_Event(
				MyDataUtil.getConfig(mContext, "USERID"));
		HttpClient httpClient = new HttpClient(mContext, pHandler, event);
		httpClient.start();
	}

	private void chooseCard() {
		// With no card, the user is offered the card settings screen and registration stops; the
		// slot must be tapped again afterwards.
		if (mCardList == null || mCardList.size() == 0) {
			new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage("账号没有绑定诊疗卡，是否立即前往？")
					.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(RegisterChooseTime.this,
									SettingCardListActivity.class));
						}
					}).setNegativeButton("以后再说", null).create().show();
			return;
		}
		// Each picker entry is the card's name and number joined by a space, in mCardList order,
		// so the clicked index selects the card directly.
		String[] mCardItems = new String[mCardList.size()];
		for (int i = 0; i < mCardList.size(); i++) {
			MyCard mCard = mCardList.get(i);
			mCardItems[i] = mCard.mName + " " + mCard.mNumber;
		}
		new AlertDialog.Builder(this).setTitle("请选择诊疗卡")
				.setItems(mCardItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCurrentCard = mCardList.get(which);
						regPro = "A";
						pushRegisterToHIS(true);
					}
				}).create().show();
	}

	/**
	 * 推送挂号信息
	 */
	void pushRegisterToHIS(boolean needloading) {
		// Needs mCurrentCard set and a reserId from a tapped slot; needloading only decides
		// whether a dialog is shown. The response reaches pHandler as code 1011.
		if (needloading) {
			mLoadingDialog = ProgressDialog.show(this, null, "正在挂号...");
		}
		cardNo = mCurrentCard.mNumber;
		Http_pushRegister_Event pushRegister_Event = new Http_pushRegister_Event(cardNo, reserId,regPro);
		HttpClient httpClient = new HttpClient(mContext, pHandler,pushRegister_Event);
		httpClient.start();
	}

	
	@SuppressLint("HandlerLeak")
	Handler pHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The shared dialog is closed first, whatever the message code, so a response of
			// either kind takes it down.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			switch (msg.what) {

			// 获取诊疗卡的请求响应
			case 1009:
				if (msg.obj != null && msg.obj instanceof Http_cardlist_Event) {
					Http_cardlist_Event event = (Http_cardlist_Event) msg.obj;
					// A valid card response goes straight to the picker; this code does not write
					// it back to the saved copy.
					if (event.isValid && event.mCode == 1) {
						mCardList = event.mCardList;
						chooseCard();
					} else if (event.mMsg != null && !"".equals(event.mMsg)) {
						Toast.makeText(RegisterChooseTime.this, event.mMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1011:
				if (msg.obj != null
						&& msg.obj instanceof Http_pushRegister_Event) {
					Http_pushRegister_Event pushRegister_Event = (Http_pushRegister_Event) msg.obj;
					if (pushRegister_Event.isValid
							&& pushRegister_Event.mCode == 1) {
						// A success code is not enough on its own: only status "Y" closes the
						// screen and broadcasts ACTION_RECORD_UPDATE. Any other status leaves the
						// user on the slot list with the server's message.
						cregCardInfo = pushRegister_Event.regCardInfo;
						cregCardInfo.message = pushRegister_Event.regCardInfo.message;
						Toast.makeText(mContext, cregCardInfo.message,Toast.LENGTH_LONG).show();
						if ("Y".equals(cregCardInfo.getStatus())) {
							finish();
							Intent intent = new Intent("ACTION_RECORD_UPDATE");
							sendBroadcast(intent);
						}
					} else {
						// A failed request shows the server message for longer, and the screen
						// stays open so another slot or card can be tried.
						Toast.makeText(mContext, pushRegister_Event.mMsg,Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};
	}
