/*
 * Loads the user's treatment cards, from the stored card JSON or from the server when nothing is
 * stored, and reports a card to the caller's Handler. Each report is a MESSAGE_SELECTCARD message
 * with the MyCard in obj and arg1 set to 0 for the automatic default or 1 for a user tap.
 * Construction starts loading at once and sends the first card as the default whenever the list is
 * non-empty. show() rebuilds the list only from stored JSON, not from the list fetched at
 * construction. It lists the cards as "name number", or offers to open SettingCardListActivity
 * when there are none.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.MyCard;
import com.sellalor.kangmeihospital.model.httpevent.Http_cardlist_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySelectCardDialog {

	public static final int MESSAGE_SELECTCARD = 10001;

	private Context mContext;
	private Handler mHandler;
	/**
	 * Shared by the loading path and show(). send() indexes into it, so it must be non-null and
	 * hold the index passed.
	 */
	private List<MyCard> mCardList;
	private ProgressDialog mLoadingDialog;

	public MySelectCardDialog(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		getCardList();
	}

	/**
	 * Index 0 with flag 0 is used for the default pick. A dialog tap passes the tapped row with
	 * flag 1.
	 */
	private void send(int select,int flag) {
		Message msg = new Message();
		msg.what = MESSAGE_SELECTCARD;
		msg.arg1 = flag;//0:默认，1.点击
		msg.obj = mCardList.get(select);
		mHandler.sendMessage(msg);
	}

	@SuppressLint({"HandlerLeak", "InlinedApi"})
	private Handler mCardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply closes the loading dialog opened in getCardList.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 1009:// 获取卡列表
				if (msg.obj != null && msg.obj instanceof Http_cardlist_Event) {
					Http_cardlist_Event event = (Http_cardlist_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						// The list is replaced even when empty; only a non-empty list produces the
						// default message.
						mCardList = event.mCardList;
						if(mCardList != null && mCardList.size()>0){
							send(0, 0);
						}
					} else {
						// Failure toasts are shown only when the server supplied a non-empty
						// message.
						if(event.mMsg != null && !"".equals(event.mMsg)){
							Toast.makeText(mContext, event.mMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 获取卡列表，本地没有保存时从服务器请求
	 */
	private void getCardList() {
		String mCardString = MyDataUtil.getUserCard(mContext);
		if (TextUtils.isEmpty(mCardString)) {
			mCardList = null;
			mLoadingDialog = ProgressDialog.show(mContext, null, "正在获取诊疗卡数据...");
			Http_cardlist_Event paramEvent = new Http_cardlist_Event(MyDataUtil.getUserID(mContext));
			HttpClient httpClient = new HttpClient(mContext, mCardHandler, paramEvent);
			httpClient.start();
		} else {
			System.out.println("mcardstring---->" + mCardString);
			try {
				// Created with an empty user id only to reuse its parseData for the stored JSON.
				Http_cardlist_Event event = new Http_cardlist_Event("");
				event.parseData(new JSONObject(mCardString));
				mCardList = event.mCardList;
				if(mCardList != null && mCardList.size()>0){
					send(0, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCardList = null;
			}
		}
	}

	/**
	 * 选择卡对话框
	 */
	@SuppressLint("NewApi")
	public void show() {

		String mCardString = MyDataUtil.getUserCard(mContext);
		System.out.println("mcardstring---->" + mCardString);
		if (!TextUtils.isEmpty(mCardString)) {
			try {
				Http_cardlist_Event event = new Http_cardlist_Event("");
				event.parseData(new JSONObject(mCardString));
				mCardList = event.mCardList;
				System.out.println(mCardList);
			} catch (JSONException e) {
				e.printStackTrace();
				mCardList = null;
			}
		} else {
			mCardList = null;
		}

		if (mCardList != null && mCardList.size() >0) {
			// Built in list order, so the row index the dialog returns is also the index into
			// mCardList.
			final String[] mCardItems = new String[mCardList.size()];
			for (int i = 0; i < mCardList.size(); i++) {
				MyCard mCard = mCardList.get(i);
				mCardItems[i] = mCard.mName + " " + mCard.mNumber;
			}
			new AlertDialog.Builder(mContext)
				.setTitle("请选择诊疗卡")
				.setItems(mCardItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(which,1);
					}
				}).create().show();
		} else {
			// Shown when stored data is empty or unparsable. "Later" only dismisses, and no
			// message goes to the caller.
			new AlertDialog.Builder(mContext)
				.setTitle("系统提示")
				.setMessage("您还没有绑定诊疗卡，是否立即前往？")
				.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(mContext, SettingCardListActivity.class));
					}
				})
				.setNegativeButton("以后再说", null).create().show();
		}
	}
}
