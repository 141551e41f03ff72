/*
 * Builds the home screen from an endlessly cycling image banner, a list of well-known doctors
 * fetched from the server, and buttons that open other screens. onCreateView wires all six buttons
 * to onClick, attaches the banner adapter and starts the doctor request. The reply in mHandler
 * builds a FamousDocAdapter and a click listener that opens the chosen doctor's details.
 * onActivityCreated starts mLoopRunnable, which advances the banner every five seconds through the
 * same handler, and onDestroyView cancels it.
 */
package com.sellalor.kangmeihospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalor.kangmeihospital.Register.RegisterAppointActivity;
import com.sellalor.kangmeihospital.adapter.FamousDocAdapter;
import com.sellalor.kangmeihospital.model.FamousDoc;
import com.sellalor.kangmeihospital.model.HttpClient;
import com.sellalor.kangmeihospital.model.httpevent.Http_getHotDoctors_Event;
import com.sellalor.kangmeihospital.utils.ActivityUtil;
import com.sellalor.kangmeihospital.view.MyListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MianHomeFragment extends MyBaseFragment {

	// 知名医生
	private FamousDocAdapter mAdapter;
	MyListView mListView;
	private List<FamousDoc> mListData;

	/**
	 * Taken from the container in onCreateView, and used afterwards for the request, the adapter,
	 * the toast and the doctor intents.
	 */
	private Context mContext;
	private String phoneNum;

	// 图片轮播
	private ViewPager mViewPager;
	// 图片轮播图片附录
	private static final String[] IMAGE_GUIDE = { "assets/image_ad1.png",
			"assets/image_ad2.png", "assets/image_ad3.png",
			"assets/image_ad4.png" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home1, null);
		mContext = container.getContext();

		mTitleText = (TextView) view.findViewById(R.id.tv_title_center);
		mTitleText.setText("示例掌上医院");

		mLeftBtn = (Button) view.findViewById(R.id.iv_tools_left);
		mLeftBtn.setVisibility(View.INVISIBLE);

		mRightBtn = (Button) view.findViewById(R.id.iv_tools_right);
		mRightBtn.setText("登录/注册");

		// All six buttons share this fragment's onClick, which chooses the target screen by view
		// id.
		view.findViewById(R.id.btn_gh).setOnClickListener(this);
		view.findViewById(R.id.btn_zx).setOnClickListener(this);
		view.findViewById(R.id.btn_1).setOnClickListener(this);
		view.findViewById(R.id.btn_2).setOnClickListener(this);
		view.findViewById(R.id.btn_3).setOnClickListener(this);
		view.findViewById(R.id.btn_4).setOnClickListener(this);

		mListView = (MyListView) view.findViewById(R.id.listview);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(mPageAdapter);

		// The list stays empty until a successful reply replaces it.
		mListData = new ArrayList<FamousDoc>();
		getHotDocList();

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		// Makes the page open scrolled to the top.
		scrollView.scrollTo(0, 0);

		return view;
	}

	// 轮播适配器
	private PagerAdapter mPageAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// A huge page count lets the banner keep moving forward without reaching an end, with
			// the images repeating every four pages.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			ImageView image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(params);
			BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
			// The index uses % 4, so IMAGE_GUIDE needs at least four entries and only the first
			// four are shown. For example, position 5 gives 5 % 4 = 1 and shows image_ad2.png.
			bitmapUtils.display(image, IMAGE_GUIDE[position % 4]);

			((ViewPager) container).addView(image, 0);

			return image;
		}

		@Override
		public void destroyItem(View container, int position, Object objects) {
			((ViewPager) container).removeView((View) objects);
		}
	};

	// 刷新图片轮播
	private Runnable mLoopRunnable = new Runnable() {

		@Override
		public void run() {

			// 程序不在后台时才运行
			if (!ActivityUtil.isAppOnBackground(mActivity)) {
				// The banner advances only while the app is in the foreground. The repost below
				// runs either way, so the loop keeps ticking in the background without moving the
				// pager.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}

			// Each run schedules the next one, so the loop continues until removeCallbacks stops
			// it.
			mHandler.postDelayed(mLoopRunnable, 5000);
		}
	};

	/**
	 * Fetches the hot-doctor list asynchronously, and mHandler handles the reply under code 1032.
	 */
	private void getHotDocList() {
		Http_getHotDoctors_Event event = new Http_getHotDoctors_Event();
		HttpClient httpClient = new HttpClient(mContext, mHandler, event,
				"http://203.0.113.10:8089/jkyh_app");
		httpClient.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1032:
				if (msg.obj != null
						&& msg.obj instanceof Http_getHotDoctors_Event) {
					Http_getHotDoctors_Event event = (Http_getHotDoctors_Event) msg.obj;
					if (event.isValid && event.mCode == 1) {
						// Each successful reply builds a new adapter and listener. The listener
						// reads mListData at tap time, so it indexes the list that was just shown.
						mListData = event.famousDocs;
						mAdapter = new FamousDocAdapter(mListData, mContext);
						mListView.setAdapter(mAdapter);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {
								// The whole FamousDoc goes into the intent under "TAG_DOCTORINFO",
								// which requires the model to be Serializable or Parcelable for
								// putExtra to accept it.
								FamousDoc info = mListData.get(pos);
								Intent intent = new Intent(mContext,
										DoctorInfoActivity.class);
								intent.putExtra("TAG_DOCTORINFO", info);
								startActivity(intent);
							}
						});
					} else {
						Toast.makeText(mContext, event.mMsg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Removing any pending run first keeps only one loop scheduled on the handler if this
		// method is called again.
		mHandler.removeCallbacks(mLoopRunnable);
		mHandler.postDelayed(mLoopRunnable, 5000);
	};

	@Override
	public void onDestroyView() {
		// Cancelling before the view is torn down stops the runnable from touching a pager that no
		// longer exists.
		mHandler.removeCallbacks(mLoopRunnable);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to exactly one screen, and unknown ids are ignored.
		switch (v.getId()) {
		case R.id.btn_gh:
			this.startActivity(new Intent(mActivity,
					RegisterAppointActivity.class));// 预约挂号
			break;

		case R.id.btn_zx:
			this.startActivity(new Intent(mActivity, DoctorListActivity.class));// 健康咨询
			break;
		case R.id.btn_1:
			this.startActivity(new Intent(mActivity, ServiceActivity.class));
			break;
		case R.id.btn_2:
			this.startActivity(new Intent(mActivity, BillActivity.class));// 门诊缴费
			break;
		case R.id.btn_3:
			this.startActivity(new Intent(mActivity, MianReportActivity.class));// 检验报告
			break;
		case R.id.btn_4:
			this.startActivity(new Intent(mActivity, AiGuideActivity.class));// 就医指南
			break;

		default:
			break;
		}
	}

}
