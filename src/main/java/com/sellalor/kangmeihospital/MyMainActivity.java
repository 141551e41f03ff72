/*
 * Hosts a four-page ViewPager that stays in step with a RadioGroup tab bar, checks for app updates
 * through Umeng and registers a JPush alias when it is created. Tapping a tab moves the pager and
 * reloads the record or report fragment. Swiping to a page checks the matching radio button, which
 * fires the checked listener again, so a swipe also triggers those reloads. onCreate reads the
 * "fUAz" config before checkUpdate, because the update dialog listener uses it to decide whether
 * declining exits the app. Push is resumed on create, stopped on destroy, and leaving needs two
 * back presses.
 */
package com.sellalor.kangmeihospital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sellalor.kangmeihospital.utils.MyDataUtil;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyMainActivity extends MyBaseActivity {
	
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	private MianRecordFragment recordFragment;
	private MianReportFragment reportFragment;
	private List<Fragment>mFragments;
	private String isForced;
	
	/**
	 * Result of setting the push alias. Code 0 only logs. On 6002 it calls setPushID again only
	 * while JPush reports a connection, and that call reuses this same callback, so each further
	 * timeout retries again. Every other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			
				System.out.println("############---->"+code+","+alias);
				switch (code) {
				case 0:
					String logs = "Set tag and alias success";
					Log.i("##################JPush", logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i("##################JPush", logs);
					
					if(JPushInterface.getConnectionState(mContext)){
						setPushID();
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e("##################JPush", logs);
				}
			
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main);
		
		mRadioGroup= (RadioGroup)findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(mCheckedListener);
		recordFragment=new MianRecordFragment();
		reportFragment=new MianReportFragment();
		
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new MianHomeFragment1());
		mFragments.add(recordFragment);
		mFragments.add(reportFragment);
		mFragments.add(new MianSettingFragment());
		
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(mPageListener);
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 3 with four fragments keeps every page alive, so the fragment instances held
		// in mFragments are the ones on screen.
		mViewPager.setOffscreenPageLimit(3);
		
		
		// Read before checkUpdate so the dialog listener created there sees the stored flag.
		isForced = MyDataUtil.getConfig(mContext, "fUAz");
		checkUpdate();
		JPushInterface.resumePush(mContext);
		setPushID();
	}
	
	
	
	/**
	 * Uses the stored "USERPUSHID" value as the JPush alias and passes no tags; the outcome
	 * arrives in mAliasCallback.
	 */
	private void setPushID(){
		String pushid = MyDataUtil.getConfig(mContext, "USERPUSHID");
		JPushInterface.setAliasAndTags(mContext,	pushid, null,
				mAliasCallback);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// "index" is 1-based and defaults to 1. For example, index 3 selects page 2, the report
		// page, and a missing extra selects page 0.
		int index = intent.getIntExtra("index", 1);
		mViewPager.setCurrentItem(index - 1);
	}
	
	@Override
	protected void onDestroy() {
		JPushInterface.stopPush(mContext);
		JPushInterface.clearAllNotifications(mContext);
		super.onDestroy();
	}
	
	/**
	 * Maps each tab id to its page. The record and report tabs also reload their fragment every
	 * time they become checked.
	 */
	private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_home:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.radio_msg:
				mViewPager.setCurrentItem(1);
				recordFragment.loadData();
				break;
			case R.id.radio_health:
				mViewPager.setCurrentItem(2);
				reportFragment.load();
				break;
			case R.id.radio_setting:
				mViewPager.setCurrentItem(3);
				break;
			}
		}
	};
	
	/**
	 * Only onPageSelected acts: it checks the radio button for the new page, keeping the tab bar
	 * consistent after a swipe.
	 */
	private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mRadioGroup.check(R.id.radio_home);
				break;
			case 1:
				mRadioGroup.check(R.id.radio_msg);
				break;
			case 2:
				mRadioGroup.check(R.id.radio_health);
				break;
			case 3:
				mRadioGroup.check(R.id.radio_setting);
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

	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		
		@Override
		public int getCount() {
			// Guards against the adapter being queried before onCreate has filled mFragments.
			return mFragments == null ? 0 : mFragments.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	};

	/**
	 * Set by the first back press and cleared either by the second press or by the Handler 3000 ms
	 * later. Only a second press inside that window exits.
	 */
	private boolean isClicked=false;
	@Override
	public void onBackPressed() {
		if(isClicked){
			isClicked=false;
			super.onBackPressed();
		}else{
			Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_SHORT).show();
			isClicked=true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						isClicked = false;
					}
				}, 3000);
		}
	}
	
	/**
	 * Auto popup is turned off so the listener decides what to show, and checks run on any
	 * network, not only Wi-Fi.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only statuses 4 and 0 are handled. Status 4 shows an updating toast and closes
				// the activity. Status 0 shows the update dialog with a button listener; other
				// statuses are ignored.
				if(updateStatus == 4){
					Toast.makeText(mContext, "正在更新中...", Toast.LENGTH_SHORT).show();
					finish();
				}
				if (updateStatus == 0) {
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

						@Override
						public void onClick(int status) {
							// When the flag is not "Y", button presses are left to the default
							// dialog behaviour.
							if ("Y".equals(isForced)) {
								// Forced update: any choice other than updating exits the app
								switch (status) {
								case 5:
									Toast.makeText(mContext, "正在更新中...", Toast.LENGTH_SHORT).show();
									finish();
									break;
								default:
									System.exit(0);
								}
							}
						}
					});
				}
				
			}
		});
		// Runs after the listener is registered so the result reaches it.
		UmengUpdateAgent.update(mContext);
	}
	
}
