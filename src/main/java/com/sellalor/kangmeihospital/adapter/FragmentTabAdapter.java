/*
 * Switches fragments from a RadioGroup: checking the button at child index i shows fragment i in
 * the container and hides the rest. The first fragment is added when the adapter is built, and
 * each other fragment is added on its first selection. An optional listener is told of each switch
 * after the transaction is committed.
 */
package com.sellalor.kangmeihospital.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 单选按钮组切换页签：第i个按钮显示第i个Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// Adds fragment 0 straight away, so the first page is visible before any button is
		// checked.
		fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Maps the checked id to its position among the group's children, so checking the third
		// button gives index 2.
		int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
		// A negative index means the checked view is not a direct child of the group, and nothing
		// is switched.
		if (index < 0) {
			return;
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					ft.show(fragment);
					// 已添加的页签再次显示时刷新
					fragment.onResume();
				} else {
					// On its first selection the fragment is added rather than shown.
					ft.add(fragmentContentId, fragment);
				}
			} else if (fragment.isAdded()) {
				// Hides only fragments that are already added, since an unadded fragment has
				// nothing on screen.
				ft.hide(fragment);
			}
		}
		ft.commit();
		if (onRgsExtraCheckedChangedListener != null) {
			// Called after the commit and given the index, so the caller does not have to look it
			// up.
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
