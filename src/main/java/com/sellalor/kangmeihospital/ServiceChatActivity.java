/*
 * One-to-one text chat with a doctor through the chat library. The doctor's account, the doctor's
 * name and whether sending is allowed all come from the intent. The conversation's messages are
 * shown through an inner adapter, and each line is prefixed with the doctor's name or 我. Sending a
 * non-blank message refreshes the list and scrolls to its last row.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 图文咨询：与医生的一对一文字聊天（环信）
 */
public class ServiceChatActivity extends MyBaseActivity {

	private String mUserId;// 医生的环信账号
	private String mDocName;
	/**
	 * The conversation's message list, read once in onCreate and shown by mAdapter.
	 */
	private List<EMMessage> mMessages;
	private ListView mListView;
	private EditText mContentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_chat);
		mUserId = getIntent().getStringExtra("userId");
		mDocName = getIntent().getStringExtra("docName");
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText(mDocName);

		EMConversation conversation = EMChatManager.getInstance().getConversation(mUserId);
		mMessages = conversation.getAllMessages();
		mListView = (ListView) findViewById(R.id.lv_chat);
		mListView.setAdapter(mAdapter);

		mContentEdit = (EditText) findViewById(R.id.et_content);
		Button sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		// 咨询已结束时只能查看记录
		boolean isEnable = getIntent().getBooleanExtra("isEnable", false);
		// isEnable defaults to false, so without the extra the screen is read-only.
		mContentEdit.setEnabled(isEnable);
		sendBtn.setEnabled(isEnable);
	}

	@Override
	public void onClick(View v) {
		// Keeps the base class's back-button handling.
		super.onClick(v);
		if (v.getId() == R.id.btn_send) {
			String text = mContentEdit.getText().toString().trim();
			// trim turns whitespace-only input into an empty string, so such input is not sent.
			if (text.length() > 0) {
				EMChatManager.getInstance().sendTextMessage(mUserId, text);
				mContentEdit.setText("");
				mAdapter.notifyDataSetChanged();
				// Moves the list to the last row after the refresh.
				mListView.setSelection(mMessages.size() - 1);
			}
		}
	}

	/**
	 * Created with the activity, before onCreate runs, so setAdapter already has an instance to
	 * use.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setPadding(20, 15, 20, 15);
			}
			EMMessage message = mMessages.get(position);
			// Messages from the doctor's account get the doctor's name as their label; all others
			// get 我.
			String from = mUserId.equals(message.getFrom()) ? mDocName : "我";
			((TextView) convertView).setText(from + "：" + message.getText());
			return convertView;
		}
	};
}
