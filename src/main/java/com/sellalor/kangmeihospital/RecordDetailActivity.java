/*
 * Shows the registration-detail screen with its title, and its click handler closes the screen
 * when the left toolbar button is pressed.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RecordDetailActivity extends MyBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recorddetail);
		// 初始化标题
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("挂号详情");
	}

	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_tools_left:
			finish();
			break;
		}
	}

}
