/*
 * Shows the signed-in user's collected doctors and lets the user remove them. The list is fetched
 * through HttpClient, and its reply reaches `handler` as message 1043; the returned doctors are
 * appended to `mCollectList`, which also backs the `ColDocAda1` adapter. A row's remove button
 * goes through `btnBack` to `collectDoctor`, which sends a "del" request; `cHandler` takes the
 * 1042 reply and removes the row with that doctor id. Tapping a row opens `DoctorInfoActivity` and
 * stores the row index in `temp`. An "ACTION_CANCELCOL" broadcast then removes the row at that
 * index. The receiver is registered in `onCreate` and unregistered in `onDestroy`.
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
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.DoctorInfoActivity;
import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectDoc1_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_collectList1_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterCollectDoctorActivity1 extends MyBaseActivity implements AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.list_collectd)
	private ListView list_collect;
	@ViewInject(R.id.tv_title_center)
	private TextView mTitleText;
	@ViewInject(R.id.iv_tools_left)
	private Button mleftButton;

	/**
	 * Both handlers and the receiver change this list in place and then call
	 * `notifyDataSetChanged` on the adapter built from it.
	 */
	private List<FamousDoc> mCollectList;
	private ColDocAda1 cdoctorAdapter;
	private String userId;
	private ProgressDialog mLoadingDialog;
	/**
	 * Index of the row whose remove button was pressed last.
	 */
	private int position;
	/**
	 * Doctor id sent with each pending delete request, keyed by its event. The 1042 reply removes
	 * the row with that id.
	 */
	private Map<Http_collectDoc1_Event, String> pendingDeletes = new HashMap<Http_collectDoc1_Event, String>();
	/**
	 * Index of the row last tapped to open doctor details; the ACTION_CANCELCOL broadcast removes
	 * the row at this index.
	 */
	private int temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectdoctor);
		ViewUtils.inject(this);

		init();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ACTION_CANCELCOL");
		// This registration is paired with the unregister call in `onDestroy`.
		mContext.registerReceiver(mReceiver, mFilter);
	}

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

	private void init() {
		mTitleText.setText("我的收藏");
		userId = MyDataUtil.getConfig(mContext, "USERID");
		getIntent().getExtras();
		userId = MyDataUtil.getConfig(mContext, "USERID");
		mCollectList = new ArrayList<FamousDoc>();
		getCollectDoc();
		cdoctorAdapter = new ColDocAda1(mCollectList, mContext, btnBack);
		list_collect.setAdapter(cdoctorAdapter);
		list_collect.setOnItemClickListener(this);
	}

	private void getCollectDoc() {
		// The dialog stays up until `handler` receives its next message, whatever that message's
		// code is.
		mLoadingDialog = ProgressDialog.show(this, null, "正在获取收藏列表...");
		Http_collectList1_Event event = new Http_collectList1_Event(userId);
		HttpClient httpClient = new HttpClient(mContext, handler, event, "http://203.0.113.10:8089/jkyh_app");
		httpClient.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed for any message code and the field is reset, so a later message
			// skips this step.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			switch (msg.what) {
			// collect list loaded
			case 1043:
				if (msg.obj != null && (msg.obj instanceof Http_collectList1_Event)) {
					Http_collectList1_Event event = (Http_collectList1_Event) msg.obj;
					// On success the doctors are appended to what is already listed. On failure a
					// toast appears only when the server message is non-empty, so a failure with
					// an empty message shows nothing.
					if (event.isValid && event.mCode == 1) {
						mCollectList.addAll(event.famousDocs);
						cdoctorAdapter.notifyDataSetChanged();
					} else if (event.mMsg != null && !"".equals(event.mMsg)) {
						Toast.makeText(RegisterCollectDoctorActivity1.this.mContext, event.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};

	};

	private ColDocAda1.ColBtnback btnBack = new ColDocAda1.ColBtnback() {

		@Override
		public void click(View v) {

			// The button's tag is read as an Integer row index and kept in `position`.
			position = (Integer) v.getTag();
			FamousDoc doc = mCollectList.get(position);
			// The doctor id becomes a String here, and that same string is the key `cHandler`
			// matches rows against.
			collectDoctor("" + doc.docID);
		}
	};

	@OnClick({ R.id.iv_tools_left })
	private void onClickBack(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		temp = arg2;
		FamousDoc doc = mCollectList.get(arg2);
		Intent intent = new Intent(RegisterCollectDoctorActivity1.this.mContext, DoctorInfoActivity.class);
		intent.putExtra("TAG_DOCTORINFO", doc);
		startActivity(intent);
	}

	public void collectDoctor(String id) {
		// The "del" argument makes this a removal request for doctor `id` on behalf of the stored
		// user id.
		Http_collectDoc1_Event event = new Http_collectDoc1_Event(id, MyDataUtil.getUserID(this), "del");
		// The id is recorded per event, so the reply can tell which doctor it was about.
		pendingDeletes.put(event, id);
		HttpClient httpClient = new HttpClient(mContext, cHandler, event, "http://203.0.113.10:8089/jkyh_app");
		httpClient.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler cHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// collect removed
			case 1042:
				if (msg.obj != null && (msg.obj instanceof Http_collectDoc1_Event)) {
					Http_collectDoc1_Event event = (Http_collectDoc1_Event) msg.obj;
					// The entry is removed whether or not the request succeeded, so only
					// unanswered requests stay in the map.
					String id = pendingDeletes.remove(event);
					if (event.isValid && event.mCode == 1) {
						// Rows are matched by doctor id rather than by index, so earlier removals
						// cannot shift the target. For example, with docIDs [7, 9, 12], a
						// successful delete of "9" removes index 1 and leaves [7, 12]. Only the
						// first match is removed.
						for (int i = 0; i < mCollectList.size(); i++) {
							if (("" + mCollectList.get(i).docID).equals(id)) {
								mCollectList.remove(i);
								break;
							}
						}
						// The server's message is shown as a toast only on success.
						cdoctorAdapter.notifyDataSetChanged();

						String mMsg = event.mMsg;
						Toast.makeText(RegisterCollectDoctorActivity1.this, mMsg, Toast.LENGTH_SHORT).show();

					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
}
