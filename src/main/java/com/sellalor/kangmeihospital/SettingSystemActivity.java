/*
 * Shows the installed version and, when the update button is pressed, asks the update library
 * whether a newer build exists. A progress dialog is shown before checkUpdate and dismissed in the
 * library's callback. The callback then shows the library's update dialog or a toast, depending on
 * the returned status.
 */
package com.sellalor.kangmeihospital;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.utils.ActivityUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 系统设置
 * 
 */
public class SettingSystemActivity extends MyBaseActivity {
	private ProgressDialog mLoadingDialog;
	private TextView mUpdateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_user_set);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("设置");
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		mUpdateText = (TextView) findViewById(R.id.tv_update);
		mUpdateText.setText("当前版本: " + ActivityUtil.getVersionName(mContext));
		findViewById(R.id.btn_update).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.btn_update:
			mLoadingDialog = ProgressDialog.show(SettingSystemActivity.this, null, "正在检测...");
			checkUpdate();
			break;
		}
	}

	private void checkUpdate() {
		// The automatic popup is turned off so the listener below alone decides what the user
		// sees; the listener is registered before update() so the reply reaches it.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}

				System.out.println("updateStatus--->" + updateStatus);
				// Statuses other than the three handled cases only close the progress dialog and
				// show nothing to the user.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}
}
