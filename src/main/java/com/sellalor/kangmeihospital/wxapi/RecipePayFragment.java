/*
 * Payment screen for a prescription bill, with cascading province, city and district spinners and
 * a choice of Alipay or WeChat. onCreateView loads the province tree and binds each spinner to a
 * list of names. Its listeners refill the lower lists whenever a higher level is chosen. The pay
 * button maps the checked radio button to PayUtils' type code and hands the bill's price, time and
 * number to a new PayUtils.
 */
package com.sellalor.kangmeihospital.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyBaseFragment;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.Bill;
import com.sellalor.kangmeihospital.model.CityModel;
import com.sellalor.kangmeihospital.model.DistrictModel;
import com.sellalor.kangmeihospital.model.ProvinceModel;
import com.sellalor.kangmeihospital.utils.GetProvinceDatas;
import com.sellalor.kangmeihospital.utils.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipePayFragment extends MyBaseFragment {

	/**
	 * Must be set before the pay button is pressed, since onClick reads it; only the one-argument
	 * constructor sets it.
	 */
	private Bill drug;

	private Activity mActivity;
	private Context mContext;
	private ProgressDialog mLoadingDialog;
	private RadioGroup rg_py;
	
	private Spinner province_spinner, city_spinner, county_spinner;

	private ArrayAdapter<String> province_adapter, city_adapter, county_adapter;

	/**
	 * Cities of the province chosen last; only the province listener assigns it, and the city
	 * listener reads it to find districts.
	 */
	List<CityModel> cityList;

	private List<DistrictModel> districtList;

	List<ProvinceModel> provinceList;

	public RecipePayFragment() {
	}

	/**
	 * 接收要支付的药方账单
	 **/
	public RecipePayFragment(Bill drug) {
		this.drug = drug;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_recipe_pay, null);
		// container is dereferenced for the context, so it must be non-null; the same context is
		// later passed to PayUtils.
		mContext = container.getContext();
		mActivity = getActivity();

		provinceList = GetProvinceDatas.getProviencs(mContext);

		// The adapters show these same three list instances, so clearing and refilling them and
		// then calling notifyDataSetChanged updates the spinners without new adapters.
		final List<String> provinceNames = new ArrayList<String>();
		final List<String> cityNames = new ArrayList<String>();
		final List<String> districtNames = new ArrayList<String>();

		for (int i = 0; i < provinceList.size(); i++) {
			provinceNames.add(provinceList.get(i).getName());
		}
		initView(provinceNames, cityNames,districtNames, rootView);

		province_spinner.setSelection(0);
		province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a province rebuilds the city names and then shows the districts of its
				// first city; picking position 3, for example, fills cities from
				// provinceList.get(3) and districts from that province's city 0, which must exist.
				cityList = provinceList.get(position).getCityList();
				cityNames.clear();
				for (int i = 0; i < cityList.size(); i++) {
					cityNames.add(cityList.get(i).getName());
				}
				city_adapter.notifyDataSetChanged();

				districtList = cityList.get(0).getDistrictList();
				districtNames.clear();
				for (int i = 0; i < districtList.size(); i++) {
					districtNames.add(districtList.get(i).getName());
				}
				county_adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes cityList, which lines up with cityNames because the province
				// listener filled both in the same order.
				districtList = cityList.get(position).getDistrictList();
				districtNames.clear();
				for (int i = 0; i < districtList.size(); i++) {
					districtNames.add(districtList.get(i).getName());
				}
				county_adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return rootView;
	}

	private void initView(List<String> provinceNames, List<String> cityNames,
			List<String> districtNames, View rootView) {
		/* 选择支付方式的单选按钮 */
		rg_py = (RadioGroup) rootView.findViewById(R.id.rg_pay);
		mTitleText = (TextView) rootView.findViewById(R.id.tv_title_center);
		mTitleText.setText("账单支付");
		mLeftBtn = (Button) rootView.findViewById(R.id.iv_tools_left);
		mLeftBtn.setOnClickListener(this);
		Button pay_btn = (Button)rootView. findViewById(R.id.btn_pay);
		pay_btn.setOnClickListener(this);
		
		province_spinner = (Spinner) rootView.findViewById(R.id.sp1);
		city_spinner = (Spinner) rootView.findViewById(R.id.sp2);
		county_spinner = (Spinner) rootView.findViewById(R.id.sp3);

		province_spinner.setPrompt("请选择省份");
		city_spinner.setPrompt("请选择城市");
		county_spinner.setPrompt("请选择区域");

		province_adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, provinceNames);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(province_adapter);

		city_adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, cityNames);
		city_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city_spinner.setAdapter(city_adapter);

		county_adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, districtNames);
		county_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		county_spinner.setAdapter(county_adapter);

	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tools_left:
			mActivity.finish();
			break;
		case R.id.btn_pay:
			// Starts as "2", so WeChat is used when neither radio button is checked; "1" selects
			// Alipay in PayUtils.pay.
			String type="2";
			int checkid = rg_py.getCheckedRadioButtonId();
			switch (checkid) {
			case R.id.rb_alipay:
				type="1";
				break;
			case R.id.rb_wexinpay:
				type="2";
				break;
			default:
				break;
			}
			//去支付
			PayUtils payUtils=new PayUtils(mContext, mLoadingDialog, mActivity, "药方账单", drug.getPrice(), drug.getTime(), drug.getBillNo());
			payUtils.pay(type);
			break;

		default:
			break;
		}
	}

}
