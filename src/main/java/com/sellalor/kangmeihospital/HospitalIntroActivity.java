/*
 * Hosts two tabs on one screen, labelled 医院简介 on radio0 and 名医荟萃 on radio1. HospitalIntroFragment
 * and FamousDocListFragment are handed, in that order, to FragmentTabAdapter along with the
 * container R.id.fg and the radio group. The header carries a fixed title and a back button that
 * finishes the activity.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalor.kangmeihospital.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含医院简介和名医荟萃两个内容
 */

public class HospitalIntroActivity extends MyBaseActivity{

	private TextView mTitleText;
	private View mLeftBtn;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.activity_tab2_fragment);
    	 RadioGroup rg = (RadioGroup) this.findViewById(R.id.rg_title);
    	 RadioButton left_rb = (RadioButton) this.findViewById(R.id.radio0);
    	 RadioButton right_rb = (RadioButton) this.findViewById(R.id.radio1);
    	 left_rb.setText("医院简介");
    	 right_rb.setText("名医荟萃");
         // Fragments are added in the same order in which the radio buttons are labelled, and that
         // is the pairing the adapter receives.
         List<Fragment> fragments = new ArrayList<Fragment>();
         fragments.add(new HospitalIntroFragment());         
         fragments.add(new FamousDocListFragment());
    	 // The adapter is created only for its setup, and the activity keeps no reference to it.
    	 new FragmentTabAdapter(this, fragments, R.id.fg, rg);
    	 mTitleText = (TextView) findViewById(R.id.tv_title_center);
    	 mTitleText.setText("示例诊疗中心");
    	 mLeftBtn = (Button) findViewById(R.id.iv_tools_left);
    	 mLeftBtn.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			HospitalIntroActivity.this.finish();
    		}
    	});
     }
 }
