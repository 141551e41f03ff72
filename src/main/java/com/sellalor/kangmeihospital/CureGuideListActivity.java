/*
 * Shows a fixed list of five hospital-guide entries and opens CureGuideActivity for the tapped
 * one, passing its id and title as extras. The entries are built in code and differ only in title
 * and in the last constructor argument, which runs from 0 to 4.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.adapter.HealthMsgAdapter;
import com.sellalor.kangmeihospital.model.HealthMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 就医指南列表：id对应CureGuideActivity显示的内容
 */
public class CureGuideListActivity extends MyBaseActivity {

	private ListView lv;
	private HealthMsgAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets mContext, which the click listener below needs to build its
		// intent.
		super.onCreate(savedInstanceState);
		// The title view must exist in this layout before it is looked up.
		this.setContentView(R.layout.activity_hospital_list);
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("就医指南");

		List<HealthMessages> list = new ArrayList<HealthMessages>();
		list.add(new HealthMessages("化验检验须知", "", "", 1, "", 0));
		list.add(new HealthMessages("入院须知", "", "", 1, "", 1));
		list.add(new HealthMessages("门诊须知", "", "", 1, "", 2));
		list.add(new HealthMessages("交通指南", "", "", 1, "", 3));
		list.add(new HealthMessages("医院平面图", "", "", 1, "", 4));

		lv = (ListView) findViewById(R.id.lv);
		mAdapter = new HealthMsgAdapter();
		mAdapter.setData(list);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the entry at the tapped position; its getId and getTitle values become
				// the "id" and "title" extras.
				HealthMessages guide = mAdapter.getItem(position);
				Intent intent = new Intent(mContext, CureGuideActivity.class);
				intent.putExtra("id", guide.getId());
				intent.putExtra("title", guide.getTitle());
				startActivity(intent);
			}
		});
	}
}
