/*
 * Shows a fixed health-information list built in code from three HealthMessages entries. Tapping
 * an entry opens HealthMsgDetailActivity and passes that entry's id and title as intent extras.
 * The left header button closes the screen.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.adapter.HealthMsgAdapter;
import com.sellalor.kangmeihospital.model.HealthMessages;

import java.util.ArrayList;
import java.util.List;

public class HealthMsgActivity extends MyBaseActivity {

	private ListView lv;
	private HealthMsgAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the hospital list layout, which must contain the header views and a ListView with
		// id lv.
		this.setContentView(R.layout.activity_hospital_list);
		this.initView();
	}

	private void initView() {
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("健康信息");
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HealthMsgActivity.this.finish();
			}
		});

		lv = (ListView) findViewById(R.id.lv);

		// The list is filled before being handed to the adapter through setData. Nothing here
		// reloads or changes it afterwards.
		list = new ArrayList<HealthMessages>();
		list.add(new HealthMessages("健康的继续是营养", "", "", 1, "2014-03-04", 0));
		list.add(new HealthMessages("紧急医疗救护常识", "", "", 1, "2014-03-03", 1));
		list.add(new HealthMessages("更改生物钟的害处", "", "", 1, "2014-03-02", 2));

		mAdapter = new HealthMsgAdapter();
		mAdapter.setData(list);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as the adapter index, because no header row is
				// added to this ListView.
				HealthMessages de = mAdapter.getItem(position);
				int hid = de.getId();
				String htitle = de.getTitle();
				Intent intent = new Intent(HealthMsgActivity.this,HealthMsgDetailActivity.class);
				intent.putExtra("id", hid);
				intent.putExtra("title", htitle);
				HealthMsgActivity.this.startActivity(intent);

			}
		});

	}

	List<HealthMessages> list;

}
