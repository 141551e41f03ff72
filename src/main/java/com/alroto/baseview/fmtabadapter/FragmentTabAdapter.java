/*
 * Switches fragments in one container as a RadioGroup's checked button changes. The child position
 * of the checked button picks the fragment at the same index in the list. Each fragment is added
 * on its first selection and afterwards only hidden and shown, so it keeps its state, and
 * currentTab tracks the visible one. An optional extra listener is told after each switch.
 */
package com.alroto.baseview.fmtabadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/*
*描述:  RadioGroup 切换 Fragment：第 i 个单选按钮显示第 i 个 Fragment，开始时显示第一个
*/
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerId;
    private int currentTab;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup radioGroup) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        // Only the first fragment is added here, and currentTab starts at 0 to match it, so the
        // list must not be empty.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Index counts the group's direct children. A button nested inside another child gives -1
        // and is ignored, as is an index past the end of the list.
        int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Hiding before showing also works when the current tab is picked again: the same fragment
        // is hidden and shown in one transaction.
        ft.hide(fragments.get(currentTab));
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
        }
        ft.commit();
        currentTab = index;
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
        }
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
