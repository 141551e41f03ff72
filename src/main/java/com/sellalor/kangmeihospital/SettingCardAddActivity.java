/*
 * Adds a treatment card to the user's account in two requests. getCode checks the name, card
 * number and phone fields, then asks for an SMS code and disables the code button. bindCard
 * repeats those checks, also requires the entered code, and sends the bind request with the stored
 * user ID. Both requests share one loading dialog and report to mHandler. There, case 1000 handles
 * the SMS reply and case 1005 the bind reply; a successful bind closes the screen.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_cardadd_Event;
import com.sellalor.kangmeihospital.model.httpevent.Http_getSmsCode_Event;
import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加就诊卡
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class SettingCardAddActivity extends MyBaseActivity {
	@ViewInject(R.id.btn_bind)
	private Button mBindBtn;
	@ViewInject(R.id.et_card)
	private EditText mCardEdit;
	@ViewInject(R.id.et_checkcode)
	private EditText mCodeEdit;
	@ViewInject(R.id.btn_getcode)
	private Button mGetCodeBtn;
	// One dialog is shared by both requests; whichever reply arrives first dismisses it.
	private ProgressDialog mLoadingDialog;
	@ViewInject(R.id.et_username)
	private EditText mNameEdit;
	@ViewInject(R.id.et_phone)
	private EditText mPhoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_addcard);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("添加诊疗卡");
		// inject fills every @ViewInject field, so the listener calls below need it done first.
		ViewUtils.inject(this);

		// Both buttons route to this activity's onClick, which dispatches on the view ID.
		mGetCodeBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_getcode:
			// The type string "4" is passed unchanged into Http_getSmsCode_Event along with the
			// phone and card number.
			getCode("4");
			break;
		case R.id.btn_bind:
			bindCard();
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before either case runs, so it closes whether the request
			// succeeded or failed.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			switch (msg.what) {
			case 1000: // 发送短信验证码
				if (msg.obj != null
						&& msg.obj instanceof Http_getSmsCode_Event) {
					Http_getSmsCode_Event codeEvent = (Http_getSmsCode_Event) msg.obj;
					if (codeEvent.isValid && codeEvent.mCode == 1) {
						Toast.makeText(mContext, "验证码发送成功，请注意查收!",
								Toast.LENGTH_SHORT).show();
						// MyDataUtil.getTimer receives the button with a 60000 ms total and a 1000
						// ms interval, giving 60 one-second ticks. What it shows on the button is
						// up to that helper.
						MyDataUtil.getTimer(mGetCodeBtn, 60000, 1000).start();
					} else {
						Toast.makeText(mContext, codeEvent.mMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
				// This runs on success and failure alike and undoes the disable done in getCode.
				// It is skipped only when the payload is missing or of another type.
				mGetCodeBtn.setEnabled(true);
				break;
			case 1005: // 绑定诊疗卡
				if (msg.obj != null && msg.obj instanceof Http_cardadd_Event) {
					Http_cardadd_Event addcard_Event = (Http_cardadd_Event) msg.obj;
					if (addcard_Event.isValid && addcard_Event.mCode == 1) {
						Toast.makeText(SettingCardAddActivity.this, "绑定成功",
								Toast.LENGTH_LONG).show();
						// The screen closes only on success; on failure the fields stay filled so
						// the user can try again.
						finish();
					} else {
						// The failure toast has fixed text; the event's mMsg is not shown here.
						Toast.makeText(SettingCardAddActivity.this, "绑定失败",
								Toast.LENGTH_LONG).show();
					}
				}
				break;

			default:
				break;
			}

		}
	};

	private void getCode(String type) {
		String name = mNameEdit.getText().toString().trim();
		// The checks run in the order name, card, phone; the first failure toasts and returns
		// before anything is sent.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "就诊人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String cardid = mCardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardid)) {
			Toast.makeText(this, "诊疗卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String mPhoneNum = mPhoneEdit.getText().toString().trim();
		// Exactly 11 digits starting with 1 are required. For example, "10000000000" passes, while
		// "1000000000" (10 digits) or "20000000000" fails.
		if (!mPhoneNum.matches("^[1][0-9]{10}$")) {
			Toast.makeText(mContext, "手机号码不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		mLoadingDialog = ProgressDialog.show(mContext, null, "正在请求发送验证码...");
		Http_getSmsCode_Event userEvent = new Http_getSmsCode_Event(mPhoneNum,
				type, cardid);
		HttpClient httpClient = new HttpClient(mContext, mHandler, userEvent);
		httpClient.start();
		// The button is disabled only after the request has started, and case 1000 in the handler
		// enables it again.
		mGetCodeBtn.setEnabled(false);
	}

	private void bindCard() {
		// The user ID is read from stored config and is not checked before it goes into the
		// request.
		String uid = MyDataUtil.getConfig(mContext, "USERID");
		String name = mNameEdit.getText().toString().trim();
		String id = mCardEdit.getText().toString().trim();
		String mNum = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "就诊人不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, "诊疗卡号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mNum.matches("^[1][0-9]{10}$")) {
			Toast.makeText(mContext, "手机号码不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only non-emptiness of the code is checked here.
		String mCheckCode = mCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mCheckCode)) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		mLoadingDialog = ProgressDialog.show(mContext, null, "正在绑定诊疗卡...");
		// The arguments go in as user ID, name, card number, phone and code; the event's
		// constructor depends on this order.
		Http_cardadd_Event cardadd_Event = new Http_cardadd_Event(uid, name,
				id, mNum, mCheckCode);
		HttpClient httpClient = new HttpClient(mContext, mHandler,
				cardadd_Event);
		httpClient.start();

	}
}
