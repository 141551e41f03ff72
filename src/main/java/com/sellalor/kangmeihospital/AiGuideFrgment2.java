/*
 * Shows body parts on the left and the symptoms of the selected part on the right. onResume
 * rebuilds the part list, picking the chest, belly and genital body ids from AiGuideFrgment1.sex,
 * and selects the row held in AiGuideFrgment1.part. Selecting a row sets body_id, and
 * setSymptomList then loads the matching TreatGuide rows from the tables that AiGuideActivity
 * fills. Tapping a symptom opens AiSymptomDetailsActivity with that row's question and yes/no
 * branches.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sellalor.kangmeihospital.adapter.SymptomPartAdapter;
import com.sellalor.kangmeihospital.model.SymptomPart;
import com.sellalor.kangmeihospital.model.TreatGuide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AiGuideFrgment2 extends Fragment {
	private ListView lv_part ;
	private ListView lv_symptom;
	private SymptomPartAdapter partAdapter;
	private	List<SymptomPart> list;
	private AiSymptomAdapter symptomAdapter;
	private String body_id = "head";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_aiguide_2, null);
		lv_part=(ListView) view.findViewById(R.id.lv_part);
		lv_symptom=(ListView) view.findViewById(R.id.lv_symptom);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume, so a sex change or a new part picked on the body tab shows up
		// when this fragment comes back.
		symptomAdapter = new AiSymptomAdapter();
		lv_symptom.setAdapter(symptomAdapter);
		String sex = AiGuideFrgment1.sex;
		// The row order fixes the indexes that AiGuideFrgment1.part refers to: 13 rows, with head
		// at 0, back at 6, excreta at 10 and other at 12.
		list=new ArrayList<SymptomPart>();
		list.add(new SymptomPart("头部", R.drawable.head_up, R.drawable.head_down, "head"));
		list.add(new SymptomPart("眼耳口鼻", R.drawable.eyes_up, R.drawable.eyes_down, "eyes"));
		list.add(new SymptomPart("颈部", R.drawable.neck_up, R.drawable.neck_down, "neck"));
		// Any sex other than 男, including null, yields the _f body ids.
		if ("男".equals(sex)) {
			list.add(new SymptomPart("胸部", R.drawable.chest_up, R.drawable.chest_down, "chest_m"));
			list.add(new SymptomPart("腹部", R.drawable.belly_up, R.drawable.belly_down, "belly_m"));
			list.add(new SymptomPart("生殖器", R.drawable.genitals_up, R.drawable.genitals_down, "genitals_m"));
		} else {
			list.add(new SymptomPart("胸部", R.drawable.chest_up, R.drawable.chest_down, "chest_f"));
			list.add(new SymptomPart("腹部", R.drawable.belly_up, R.drawable.belly_down, "belly_f"));
			list.add(new SymptomPart("生殖器", R.drawable.genitals_up, R.drawable.genitals_down, "genitals_f"));
		}
		list.add(new SymptomPart("背部", R.drawable.back_up, R.drawable.back_down, "back"));
		list.add(new SymptomPart("四肢", R.drawable.limbs_up, R.drawable.limbs_down, "limbs"));
		list.add(new SymptomPart("上肢", R.drawable.uplimb_up, R.drawable.uplimb_down, "upLimb"));
		list.add(new SymptomPart("下肢", R.drawable.downlimb_up, R.drawable.downlimb_down, "downLimb"));
		list.add(new SymptomPart("排泄部", R.drawable.excreta_up, R.drawable.excreta_down, "excreta"));
		list.add(new SymptomPart("皮肤", R.drawable.skin_up, R.drawable.skin_down, "skin"));
		list.add(new SymptomPart("其他", R.drawable.other_up, R.drawable.other_down, "other"));
		partAdapter=new SymptomPartAdapter(getActivity(), list);
		lv_part.setAdapter(partAdapter);
		lv_part.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				setPartData(arg2);
			}
		});
		// part must lie within the 13 rows; every value that AiGuideFrgment1 writes (0, 2, 3, 4,
		// 5, 6, 8, 9, 10) does.
		lv_part.setSelection(AiGuideFrgment1.part);
		setPartData(AiGuideFrgment1.part);
	}
	/**
	 * Highlights the row, takes its body id and reloads the symptoms, so taps here and the preset
	 * from the body tab follow the same path.
	 */
	private void setPartData(int position) {
		partAdapter.setSelectItem(position);
		SymptomPart symptomPart = partAdapter.getItem(position);
		body_id = symptomPart.getBodyId();
		setSymptomList();
	}
	private void setSymptomList(){
		DbUtils db = DbUtils.create(getActivity());
    	try {
			// body_id is matched exactly, so each part id above must equal the value stored in the
			// downloaded rows.
			List<TreatGuide> tList = db.findAll(Selector.from(TreatGuide.class).where("body_id", "=", body_id));
			symptomAdapter.setData(tList);
			// The listener reads the adapter at click time, so it always uses the most recently
			// loaded list.
			lv_symptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					TreatGuide treatGuide = symptomAdapter.getItem(arg2);
					Intent intent = new Intent(getActivity(), AiSymptomDetailsActivity.class);
					// These extra keys must match the ones AiSymptomDetailsActivity reads in
					// onCreate.
					intent.putExtra("item_question", treatGuide.getItem_question());
					intent.putExtra("yes_prop", treatGuide.getYes_prop());
					intent.putExtra("yes_value", treatGuide.getYes_value());
					intent.putExtra("no_prop", treatGuide.getNo_prop());
					intent.putExtra("no_value", treatGuide.getNo_value());
					intent.putExtra("item_name", treatGuide.getItem_name());
					startActivity(intent);
				}
			});
		} catch (DbException e) {
			// On a query error the adapter keeps the previous part's list.
			e.printStackTrace();
		}
    	db.close();
	}
}
