/*
 * Shows the user's saved doctors for one registration type and lets the user open a doctor's
 * schedule or cancel a saved doctor. init reads regType from the extras and the user id from
 * config, then requests the list; the response handler appends the doctors to mCollectList. A
 * row's cancel button goes through btnBack to collectDoctor, which records the targeted doctor
 * against its request in mCancelling, so cHandler can remove that exact doctor when the reply
 * succeeds. A receiver registered in onCreate and removed in onDestroy drops the row last opened
 * when ACTION_CANCELCOL arrives.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectDoc_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectList_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的医生
 */
public class RegisterCollectDoctorActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_tools_left)
	private Button mleftButton;
	@ViewInject(R.id.tv_title_center)
	private TextView mTitleText;
	@ViewInject(R.id.list_collectd)
	private ListView list_collect;

	private List<DoctorInfo> mCollectList;
	private ColDocAda cdoctorAdapter;
	private String userId;
	private ProgressDialog mLoadingDialog;
	private String regType;
	/**
	 * Index of the row whose cancel button was last pressed.
	 */
	private int position;
	/**
	 * Doctor each pending cancel request refers to; its response removes that doctor.
	 */
	private Map<Http_collectDoc_Event, DoctorInfo> mCancelling = new HashMap<Http_collectDoc_Event, DoctorInfo>();
	/**
	 * Index of the row last opened through onItemClick; the ACTION_CANCELCOL receiver removes the
	 * list entry at this index.
	 */
	private int temp;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_CANCELCOL".equals(action)) {

				mCollectList.remove(temp);
				cdoctorAdapter.notifyDataSetChanged();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取收藏列表
			case 1021:
				if (msg.obj != null && msg.obj instanceof Http_collectList_Event) {
					// The dialog is dismissed only when the payload is the expected event type.
					mLoadingDialog.dismiss();
					Http_collectList_Event http_collectList_Event = (Http_collectList_Event) msg.obj;
					if (http_collectList_Event.isValid
							&& http_collectList_Event.mCode == 1) {
						// Appends rather than replaces, so each doctor appears once only because
						// getCollectDoc is called once, from init.
						mCollectList.addAll(http_collectList_Event.doctorInfos);
						cdoctorAdapter.notifyDataSetChanged();
					} else if (http_collectList_Event.mMsg != null
							&& !"".equals(http_collectList_Event.mMsg)) {
						Toast.makeText(mContext,
								http_collectList_Event.mMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectdoctor);
		ViewUtils.inject(this);
		init();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ACTION_CANCELCOL");
		// Registered here and unregistered in onDestroy, which ties the receiver to this
		// activity's lifetime.
		mContext.registerReceiver(mReceiver, mFilter);
	}

	private void init() {
		mTitleText.setText("我的收藏");
		
		Bundle bundle = getIntent().getExtras();
		// The extras must be present and hold regType, which goes to both the list request and the
		// schedule screen.
		regType = bundle.getString("regType");
		userId = MyDataUtil.getConfig(mContext, "USERID");
		mCollectList = new ArrayList<DoctorInfo>();
		// The request starts before the adapter exists; handler runs on the main thread, so the
		// response is handled only after init returns.
		getCollectDoc();
		cdoctorAdapter = new ColDocAda(mCollectList, mContext, btnBack);
		list_collect.setAdapter(cdoctorAdapter);
		list_collect.setOnItemClickListener(this);

	}

	private void getCollectDoc() {
		mLoadingDialog = ProgressDialog.show(RegisterCollectDoctorActivity.this,
				null, "正在获取收藏列表...");
		Http_collectList_Event collectList_Event = new Http_collectList_Event(
				userId, regType);
		HttpClient httpClient = new HttpClient(mContext, handler,
				collectList_Event);
		httpClient.start();
	}

	// 返回
	@OnClick(R.id.iv_tools_left)
	private void onClickBack(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
		// Remembered so that a later ACTION_CANCELCOL broadcast removes this row.
		temp = index;
		DoctorInfo doctor = cdoctorAdapter.getItem(index);
		String dept_id = doctor.getDeptId();
		String docId = doctor.getDocId();
		String deptName = doctor.getDeptName();
		Intent intent = new Intent(mContext, DoctorSchedulActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("regType", regType);
		bundle.putString("dept_id", dept_id);
		bundle.putString("deptName", deptName);
		bundle.putString("docId", docId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private ColDocAda.ColBtnback btnBack = new ColDocAda.ColBtnback() {
		@Override
		public void click(View v) {
			// Each cancel button carries its row index as an Integer tag, which the adapter has to
			// set.
			position = (Integer) v.getTag();
			DoctorInfo doctor = mCollectList.get(position);
			String dept_id = doctor.getDeptId();
			String docId = doctor.getDocId();
			collectDoctor(docId, dept_id);
		}
	};

	/**
	 * Sends a cancel request and maps it to the first doctor matching both ids. If no doctor
	 * matches, the request is still sent, and on success only the adapter is refreshed.
	 */
	public void collectDoctor(String docId, String dept_id) {
		Http_collectDoc_Event collectDoc_Event = new Http_collectDoc_Event(
				dept_id, docId, userId, "Cancle");
		for (DoctorInfo d : mCollectList) {
			if (TextUtils.equals(docId, d.getDocId()) && TextUtils.equals(dept_id, d.getDeptId())) {
				mCancelling.put(collectDoc_Event, d);
				break;
			}
		}
		HttpClient httpClient = new HttpClient(mContext, cHandler,
				collectDoc_Event);
		httpClient.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 取消收藏的请求响应
			case 1019:
				if (msg.obj != null && msg.obj instanceof Http_collectDoc_Event) {
					Http_collectDoc_Event collectDoc_Event = (Http_collectDoc_Event) msg.obj;
					// The mapping is removed whether or not the cancel succeeded, so no entries
					// pile up; a failed cancel shows no message.
					DoctorInfo doctor = mCancelling.remove(collectDoc_Event);
					if (collectDoc_Event.isValid
							&& collectDoc_Event.mCode == 1) {
						if (doctor != null) {
							// Removal is by object, not index. If rows 1 and 2 are both cancelled
							// and row 1 answers first, row 2's doctor is still found even though
							// its index has become 1.
							mCollectList.remove(doctor);
						}
						cdoctorAdapter.notifyDataSetChanged();
						String message = collectDoc_Event.msg;
						Toast.makeText(RegisterCollectDoctorActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
}
