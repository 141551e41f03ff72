/*
 * Base fragment that keeps its host activity and the shared title-bar fields; its click handler is
 * empty, for subclasses to override.
 */
package com.sellalor.kangmeihospital;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 所有页签的基类：宿主页面和标题栏控件
 */
public class MyBaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mActivity;
	protected TextView mTitleText;
	protected Button mLeftBtn;
	protected Button mRightBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so subclasses can reach the host activity.
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
