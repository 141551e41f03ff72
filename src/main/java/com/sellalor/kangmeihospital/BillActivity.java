/*
 * Hosts a two-page bill screen: a ViewPager holding two BillFragment instances, one for offline
 * card-based bills and one for online orders, kept in step with a two-button RadioGroup. The
 * header's right button opens a card-picking dialog. The card that dialog reports back through
 * mHandler is stored in mCurrentCard and used to load the offline page's list. Both fragments
 * reach back into this activity for mCurrentCard and mSelectCardDialog, so those fields are public
 * and must be set before a fragment refreshes.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalor.kangmeihospital.model.MyCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单页面
 *
 */
@SuppressLint("InlinedApi")
public class BillActivity extends MyBaseActivity {
	private RadioGroup mRadioGroup;
	private List<Fragment> mFragments;
	private BillFragment fragment1,fragment2;
	/**
	 * Values passed as the "type" argument to each BillFragment; each also equals the page index
	 * its fragment occupies in mFragments.
	 */
	public static final int OFFLINE=0,ONLINE=1;
	private ViewPager mViewPager;
	/**
	 * Card last chosen in the dialog; it is null until the first choice, and in that case the
	 * offline fragment's refresh shows the dialog instead of loading.
	 */
	public MyCard mCurrentCard;
	public MySelectCardDialog mSelectCardDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bills);
		
		//Header init
		mTitleText=(TextView)findViewById(R.id.tv_title_center);
		mTitleText.setText("我的账单");
		
		mRightBtn=(Button)findViewById(R.id.iv_tools_right);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText("查询");
		
		mRadioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(mCheckedListener);
		
		fragment1 = new BillFragment();
		Bundle b1 = new Bundle();
		b1.putInt("type", OFFLINE);
		fragment1.setArguments(b1);
		
		fragment2 = new BillFragment();
		Bundle b2 = new Bundle();
		b2.putInt("type", ONLINE);
		fragment2.setArguments(b2);
		
		mFragments = new ArrayList<Fragment>();
		mFragments.add(fragment1);
		mFragments.add(fragment2);
		
		mViewPager=(ViewPager)findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mPageListener);
		mViewPager.setAdapter(mPagerAdapter);
		// With two pages and a limit of 2, both fragments stay attached, so fragment1 can receive
		// a getBillList call from mHandler even while the online page is showing.
		mViewPager.setOffscreenPageLimit(2);
		
		// The dialog is given mHandler, so a chosen card comes back as a message rather than
		// through a direct callback.
		mSelectCardDialog=new MySelectCardDialog(mContext,mHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:
				// a card was chosen in the select-card dialog
				mCurrentCard=(MyCard)msg.obj;
				// Only the offline page is refreshed here, with a loading dialog shown, because
				// the online list does not depend on a card.
				fragment1.getBillList(mContext,mCurrentCard.mNumber, true);
				break;
			default:
				break;
			}
		}
	};
	
	private RadioGroup.OnCheckedChangeListener mCheckedListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tab changes move the pager and show the query button only on the offline tab, the
			// one that needs a card. onPageSelected does the reverse, so a tap or a swipe leaves
			// tab and page agreeing.
			switch(checkedId){
			case R.id.rbtn1:
				mViewPager.setCurrentItem(0);
				mRightBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.rbtn2:
				mViewPager.setCurrentItem(1);
				mRightBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener mPageListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			switch(position){
			case 0:
				mRadioGroup.check(R.id.rbtn1);
				break;
			case 1:
				mRadioGroup.check(R.id.rbtn2);
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	private FragmentPagerAdapter mPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
		
		@Override
		public int getCount() {
			return mFragments==null?0:mFragments.size();
		}
		
		@Override
		public Fragment getItem(int arg0) {
			// Position maps straight to mFragments, so index 0 is the OFFLINE fragment and 1 the
			// ONLINE one.
			return mFragments.get(arg0);
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tools_left:
			finish();
			break;
		case R.id.iv_tools_right://查询
			mSelectCardDialog.show();
			break;

		default:
			break;
		}
	}
	
}
