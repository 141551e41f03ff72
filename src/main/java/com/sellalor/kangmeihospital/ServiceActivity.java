/*
 * Hosts three ServiceFragment pages in a ViewPager and keeps them in step with a three-button
 * RadioGroup. Each page gets a "type" argument: 1 for image and text, 2 for voice, 3 for video.
 * Checking a button moves the pager, and swiping the pager checks the matching button. Destroying
 * the activity logs out of the chat manager.
 */
package com.sellalor.kangmeihospital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务
 */
public class ServiceActivity extends MyBaseActivity {
	/**
	 * These values match the "type" arguments given to the fragments, though initView writes the
	 * numbers directly.
	 */
	public static final  int IMAGE_TEXT = 1;//图文
	public static final int VOICE = 2;//语音
	public static final int VIDEO = 3;//视频
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_service);
		initView();
	}
	
	private void initView(){
		mTitleText = (TextView) findViewById(R.id.tv_title_center);
		mTitleText.setText("我的服务");
		mLeftBtn=(Button) findViewById(R.id.iv_tools_left);
		mRadioGroup=(RadioGroup) findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(mCheckedListener);
		// Arguments are set before the fragment is handed to the adapter, so ServiceFragment can
		// read its type once it is attached.
		ServiceFragment fragment1=new ServiceFragment();
		Bundle bundle1=new Bundle();
		bundle1.putInt("type", 1);//1--图文
		fragment1.setArguments(bundle1);
		ServiceFragment fragment2=new ServiceFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("type", 2);//2--语音
		fragment2.setArguments(bundle2);
		ServiceFragment fragment3=new ServiceFragment();
		Bundle bundle3=new Bundle();
		bundle3.putInt("type", 3);//3--视频
		fragment3.setArguments(bundle3);
		// Position in this list is the page index, and it must follow the button order rbtn1,
		// rbtn2, rbtn3 used by both listeners.
		mFragments=new ArrayList<Fragment>();
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		mFragments.add(fragment3);
		mViewPager=(ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mPageListener);
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
		// created while swiping.
		mViewPager.setOffscreenPageLimit(2);
	}
	
	private RadioGroup.OnCheckedChangeListener mCheckedListener=new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The two listeners call each other: a swipe checks a button, which calls
			// setCurrentItem on the page already shown, so the loop ends there.
			switch(checkedId){
			case R.id.rbtn1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rbtn2:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.rbtn3:
				mViewPager.setCurrentItem(2);
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mPageListener=new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			switch(arg0){
			case 0:
				// Page 0 maps to rbtn1, page 1 to rbtn2, page 2 to rbtn3, the reverse of the
				// mapping in mCheckedListener.
				mRadioGroup.check(R.id.rbtn1);
				break;
			case 1:
				mRadioGroup.check(R.id.rbtn2);
				break;
			case 2:
				mRadioGroup.check(R.id.rbtn3);
				break;
			}
		}
	};
	
	private FragmentPagerAdapter mPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()){
		@Override
		public int getCount() {return mFragments==null?0:mFragments.size();}
		@Override
		public Fragment getItem(int arg0) {return mFragments.get(arg0);}
	};
	
	@Override
	protected void onDestroy() {
		// The chat logout runs before the base class tears down, each time this activity is
		// destroyed.
		EMChatManager.getInstance().logout();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the left toolbar button then closes this screen.
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_tools_left:
			finish();
			break;
		}
	}
}
