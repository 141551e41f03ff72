/*
 * Walks a yes/no question chain stored in TreatGuide rows. The first question and its two branches
 * arrive as intent extras from AiGuideFrgment2. When an answer's prop is "D", it opens
 * RecommenDepartmentActivity with dept_id. Otherwise it loads the TreatGuide whose item_id equals
 * the value and replaces the question text and both branches in place, so the same screen asks the
 * next question.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.kangmeihospital.model.TreatGuide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class AiSymptomDetailsActivity extends MyBaseActivity implements
		View.OnClickListener {
	private Button yes_btn, no_btn;
	private String item_question;
	private String yes_prop;
	private String yes_value;
	private String no_prop;
	private String no_value;
	private TextView tv;
	/**
	 * Title taken from item_name; it stays fixed while later questions replace the text.
	 */
	private String key;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_symptom_details);
		Intent intent = getIntent();
		item_question = intent.getStringExtra("item_question");
		yes_prop = intent.getStringExtra("yes_prop");
		yes_value = intent.getStringExtra("yes_value");
		no_value = intent.getStringExtra("no_value");
		no_prop = intent.getStringExtra("no_prop");
		item_question = intent.getStringExtra("item_question");
		key = intent.getStringExtra("item_name");
		initView();
	}
	private void initView(){
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mTitleText.setText(key);
		tv = (TextView) findViewById(R.id.question_content);
		tv.setText(item_question);
		yes_btn = (Button) findViewById(R.id.yes_btn);
		no_btn = (Button) findViewById(R.id.no_btn);
		yes_btn.setOnClickListener(this);
		no_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but started only when the answer leads to a department.
		Intent intent = new Intent(this, RecommenDepartmentActivity.class);
		switch (v.getId()) {
		case R.id.yes_btn: {
			// "D" means the answer leads to a department, otherwise to the next question
			if ("D".equals(yes_prop)) {
				intent.putExtra("dept_id",yes_value);
				startActivity(intent);
			}else{
				getTreatGuide(yes_value);
			}
			break;
		}
		case R.id.no_btn: {
			if ("D".equals(no_prop)) {
				intent.putExtra("dept_id",no_value);
				startActivity(intent);
			}else{
				getTreatGuide(no_value);
			}
			break;
		}
		}
	}
	/**
	 * When no row has that item_id nothing changes, so pressing the same button repeats the same
	 * lookup.
	 */
	public void getTreatGuide(String item_id){
		DbUtils db = DbUtils.create(mContext);
		try {
			TreatGuide treatGuide = db.findFirst(Selector.from(TreatGuide.class).where("item_id","=",item_id));
			if(treatGuide != null){
				yes_prop = treatGuide.getYes_prop();
				yes_value = treatGuide.getYes_value();
				no_prop = treatGuide.getNo_prop();
				no_value = treatGuide.getNo_value();
				tv.setText(treatGuide.getItem_question());
			}
			db.close();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Both the title button and the system back key end here, so the screen closes instead of
	 * stepping back through earlier questions.
	 */
	private void back(){
		finish();
	}
}
