/*
 * Base screen that holds the shared title-bar fields and closes itself when the left title-bar
 * button is clicked.
 */
package com.sellalor.kangmeihospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 所有页面的基类：标题栏控件，返回按钮关闭页面
 */
public class MyBaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected TextView mTitleText;
	protected Button mLeftBtn;
	protected Button mRightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so subclasses must call super.onCreate before they use mContext.
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick call super to keep this back behaviour.
		if (v.getId() == R.id.iv_tools_left) {
			finish();
		}
	}

	public void goActivity(Context context, Class<?> cls, Intent intent) {
		// Sets the target class on the caller's own intent, so any extras already put on it are
		// kept.
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
}
