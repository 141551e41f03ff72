/*
 * Shows the signed-in user's bound treatment cards in a pull-to-refresh list and lets the user
 * unbind one by long-pressing it. Loading and deleting both build an HTTP event carrying the
 * stored USERID and start an HttpClient with mHandler. The finished event comes back to mHandler,
 * which replaces mListData and redraws on a card-list reply, or reloads the list after a
 * successful delete. mLoadingDialog is shared by both requests: whichever request starts sets it,
 * and the handler dismisses it on any reply. The Add button opens SettingCardAddActivity, and
 * onResume reloads the list, so cards added there appear on return.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.httpevent.Http_carddel_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_cardlist_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.sellalor.kangmeihospital.view.CTRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的诊疗卡列表
 * 
 */
public class SettingCardListActivity extends MyBaseActivity {
	private List<MyCard> mListData;
	private CTRefreshListView mListView;
	/**
	 * True only until the first onResume, so only the first load shows a blocking progress dialog;
	 * later resumes reload quietly.
	 */
	private boolean isFrist = true;

	private ProgressDialog mLoadingDialog;

	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog closes on every reply, including failures
			// and unknown message codes.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case 1009:// 获取卡列表
				if (msg.obj != null
						&& msg.obj instanceof Http_cardlist_Event) {
					Http_cardlist_Event httpEvent = (Http_cardlist_Event) msg.obj;
					// On failure the old list stays on screen, and the server message is shown
					// only when it is non-empty.
					if (!httpEvent.isValid || httpEvent.mCode != 1) {
						if (httpEvent.mMsg != null && !"".equals(httpEvent.mMsg)) {
							Toast.makeText(mContext, httpEvent.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						// The event's list replaces the old one wholesale; if it is null, getCount
						// reports zero rows instead of failing.
						mListData = ((Http_cardlist_Event) msg.obj).mCardList;
						mListAdapter.notifyDataSetChanged();
					}
					// Runs for success and failure alike, so the pull-down header stops refreshing
					// whether or not the load worked.
					mListView.onHeaderRefreshComplete();
				}
				break;
			case 1010:// 删除卡
				if (msg.obj != null
						&& msg.obj instanceof Http_carddel_Event) {
					Http_carddel_Event httpEvent = (Http_carddel_Event) msg.obj;
					if (httpEvent.isValid && httpEvent.mCode == 1) {
						Toast.makeText(mContext, "解绑成功", 0).show();
						// Reloads with a dialog so the unbound card disappears; the delete dialog
						// was already dismissed at the top of handleMessage, so the two never
						// overlap.
						getCardList(true);
					}else{
						Toast.makeText(mContext, httpEvent.mMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setting_mycards);

		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("我的诊疗卡");
		mRightBtn = (Button) findViewById(R.id.iv_tools_right);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("添加");
		mListView = (CTRefreshListView) findViewById(R.id.refreshlistview);
		mListView.setOnItemLongClickListener(mLongClickListener);
		mListView
				.setOnHeaderRefreshListener(new CTRefreshListView.OnHeaderRefreshListener() {

					@Override
					public void OnHeaderRefresh() {
						// Passes false so no progress dialog covers the list during a pull-down
						// refresh.
						getCardList(false);
					}
				});
		mListView.setFooterRefreshEnable(false);
		mListData = new ArrayList<MyCard>();
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCardList(isFrist);
		isFrist = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tools_left:
			this.finish();
			break;
		case R.id.iv_tools_right:
			Intent intent = new Intent(SettingCardListActivity.this, SettingCardAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * isReq only controls the progress dialog; the request is sent either way.
	 */
	private void getCardList(boolean isReq) {
		String mUserID = MyDataUtil.getConfig(mContext, "USERID");
		if (isReq) {
			mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取诊疗卡列表...");
		}
		Http_cardlist_Event httpEvent = new Http_cardlist_Event(mUserID);
		HttpClient mHttpClient = new HttpClient(mContext, mHandler,
				httpEvent);
		mHttpClient.start();
	}

	private void deleteCard(String cardNum) {
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在删除...");
		String mUserID = MyDataUtil.getConfig(mContext, "USERID");
		Http_carddel_Event httpEvent = new Http_carddel_Event(mUserID, cardNum);
		HttpClient mHttpClient = new HttpClient(mContext, mHandler,
				httpEvent);
		mHttpClient.start();
	}

	/**
	 * The card number is read when the row is pressed and captured as final, so confirming deletes
	 * that card even if the list reloads while the dialog is open. Returning true consumes the
	 * long press.
	 */
	private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// 列表带有头部视图，位置需减一
			final String cardNum = mListData.get(position - 1).mNumber;
			new AlertDialog.Builder(mContext)
			.setTitle("系统提示")
			.setMessage("是否要删除该卡？")
			.setNegativeButton("取消", null)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteCard(cardNum);
				}
			})
			.create().show();
			return true;
		}
	};
	/**
	 * Each row shows the card holder's name and card number; the time field of the shared row
	 * layout is hidden.
	 */
	private BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				v = View.inflate(mContext, R.layout.common_listitem, null);
				holder = new ViewHolder();
				holder.mTitleText = (TextView) v.findViewById(R.id.tv_title);
				holder.mTimeText = (TextView) v.findViewById(R.id.tv_time);
				holder.mContentText = (TextView) v.findViewById(R.id.tv_content);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			MyCard entity = mListData.get(position);
			holder.mTitleText.setText("姓名：" + entity.mName);
			holder.mTimeText.setVisibility(View.GONE);
			holder.mContentText.setText("卡号：" + entity.mNumber);
			return v;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return (mListData == null) ? 0 : mListData.size();
		}
	};

	/**
	 * Stored in each row's tag so recycled rows reuse their TextViews instead of calling
	 * findViewById again.
	 */
	private class ViewHolder {
		public TextView mTitleText;
		public TextView mTimeText;
		public TextView mContentText;
	}
}
