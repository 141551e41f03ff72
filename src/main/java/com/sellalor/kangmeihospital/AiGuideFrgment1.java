/*
 * Turns a tap on the body image into a row index in AiGuideFrgment2's part list and switches tabs;
 * three check boxes choose sex, age group and front or back view. The tap is scaled to fractions
 * of the image size and tested against rectangles, and a match writes the static part and calls
 * AiGuideActivity.set(). The other fragment reads the static sex and grade. Each check box click
 * redraws the image through setBodyImage.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sellalor.kangmeihospital.view.BodyImageView;

public class AiGuideFrgment1 extends Fragment implements View.OnClickListener {
	private CheckBox sex_check;
	private CheckBox grade_check;
	private CheckBox turn;
	private BodyImageView body_iv;
	/**
	 * Static so AiGuideFrgment2 can read them; onCreateView resets both to 男 and 成年 each time the
	 * view is built.
	 */
	public static String sex;
	public static String grade;
	/**
	 * 1 while the turn box is checked and 0 otherwise; the two back-only zones match only when it
	 * is 0.
	 */
	public int upOrDown = 1;
	/**
	 * AiGuideFrgment2 uses this as a list position, so 6 selects its 背部 row and 10 its 排泄部 row; it
	 * stays 0 (头部) until a tap matches.
	 */
	public static int part = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aiguide_1, null);
		initView(view);
		sex = "男";grade = "成年";
		return view;
	}
	private void initView(View view) {
		sex_check=(CheckBox) view.findViewById(R.id.sex_check_btn);
		sex_check.setOnClickListener(this);
		grade_check=(CheckBox) view.findViewById(R.id.grade_check_btn);
		grade_check.setOnClickListener(this);
		turn=(CheckBox) view.findViewById(R.id.turn_around_btn);
		turn.setOnClickListener(this);
		body_iv =(BodyImageView) view.findViewById(R.id.body_iv);
		body_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AiGuideActivity activity=(AiGuideActivity)AiGuideFrgment1.this.getActivity();
				// tap position as a fraction of the image size, mapped to a body part index
				double my_percent = (double)body_iv.getMy()/(double)body_iv.getH();
				double mx_percent = body_iv.getMx()/body_iv.getW();
				
				// The back-view zones are tried first; outside them the front tests below still
				// run, so on the back view a tap at y 0.05, x 0.45 still gives part 0.
				if(my_percent <= 0.415 && my_percent > 0.154 && 0.344 < mx_percent && mx_percent < 0.65  && upOrDown == 0){
					part = 6;
					activity.set();
					}
				else if(my_percent <= 0.527 && my_percent > 0.415 && 0.344 < mx_percent && mx_percent < 0.65  && upOrDown == 0){
					part = 10;
					activity.set();
					}
				else {
				// These rectangles do not overlap, so at most one part is chosen; for example, y
				// 0.2 and x 0.5 fall in the 0.170 to 0.275 band and give part 3. A tap outside
				// every zone leaves part unchanged and switches no tab.
				if(my_percent <= 0.118 && my_percent > 0 && 0.3862 < mx_percent && mx_percent < 0.5666){
					part = 0;
					activity.set();
					}
				if(my_percent > 0.118 && my_percent < 0.170 && 0.3862 < mx_percent && mx_percent < 0.5666){
					part = 2;
					activity.set();
					}
				if(my_percent > 0.170 && my_percent < 0.275 && 0.343 < mx_percent && mx_percent < 0.648){

					part = 3;
					activity.set();
				}
				if(my_percent > 0.275 && my_percent < 0.416 && 0.334 < mx_percent && mx_percent < 0.640){

					part = 4;
					activity.set();
				}
				if(my_percent > 0.178 && my_percent < 0.575 && ((0.115 < mx_percent && mx_percent < 0.310) || (0.665 < mx_percent && mx_percent < 0.858))){
					part = 8;
					activity.set();
					}
				if(my_percent > 0.539 && my_percent < 1 && 0.330 < mx_percent && mx_percent < 0.655){
					part = 9;
					activity.set();
					}
				else if(my_percent > 0.430 && my_percent < 0.530 && 0.424 < mx_percent && mx_percent < 0.512){
					part = 5;
					activity.set();
					}
				}
			}
		});
	}
	/**
	 * Each box flips its own value, and then the image is redrawn for the new combination.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.sex_check_btn:{
				if(sex_check.isChecked()){
					sex_check.setText("女");
					sex = "女";
				}else{
					sex_check.setText("男");
					sex = "男";
				}
					break;
			}
			case R.id.grade_check_btn:{
				// For this box, checked means 成年; for the sex box, checked means 女.
				if(grade_check.isChecked()){
					grade_check.setText("成年");
					grade = "成年";
				}else{
					grade_check.setText("小孩");
					grade = "小孩";
				}
				break;
			}
			case R.id.turn_around_btn:{
				if(turn.isChecked()){
					upOrDown = 1;
					turn.setText("正面");
				}else{
					upOrDown = 0;
					turn.setText("反面");
				}
				break;
			}
		}
		setBodyImage();
	}
	/**
	 * In this class sex, grade and upOrDown each take only two values, so exactly one of the eight
	 * tests matches; a 女 child uses the same drawables as a 女 adult.
	 */
	private void setBodyImage(){
		if("男".equals(sex) && "成年".equals(grade) && upOrDown == 1){
			body_iv.setImageResource(R.drawable.bg_symptom_man_body_up);
			}
		if("男".equals(sex) && "成年".equals(grade) && upOrDown == 0){
			body_iv.setImageResource(R.drawable.bg_symptom_man_body_down);
			}
		if("男".equals(sex) && "小孩".equals(grade) && upOrDown == 1){
			body_iv.setImageResource(R.drawable.bg_symptom_boy_body_up);
			}
		if("男".equals(sex) && "小孩".equals(grade) && upOrDown == 0){
			body_iv.setImageResource(R.drawable.bg_symptom_boy_body_down);
			}
		if("女".equals(sex) && "成年".equals(grade) && upOrDown == 1){
			body_iv.setImageResource(R.drawable.bg_symptom_women_body_up);
			}
		if("女".equals(sex) && "成年".equals(grade) && upOrDown == 0){
			body_iv.setImageResource(R.drawable.bg_symptom_women_body_down);
			}
		if("女".equals(sex) && "小孩".equals(grade) && upOrDown == 1){
			body_iv.setImageResource(R.drawable.bg_symptom_women_body_up);
			}
		if("女".equals(sex) && "小孩".equals(grade) && upOrDown == 0){
			body_iv.setImageResource(R.drawable.bg_symptom_women_body_down);
			}
	}
}
