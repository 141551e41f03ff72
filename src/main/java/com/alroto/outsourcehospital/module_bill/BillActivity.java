/*
 * Shows the "我的账单" bill screen, choosing which bill fragments to show from the running app's name.
 * The views are bound in findViewById and then used by initView, so initView needs that binding to
 * have run first. Every app gets one first tab: PnhqyyPadiFragment for PNHQYY, NotPaidFragment for
 * the rest. Only MHK adds a second AlreadyPaidFragment tab and shows the tab bar. The back icon
 * closes the screen.
 */
package com.alroto.outsourcehospital.module_bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.baseview.fmtabadapter.FragmentTabAdapter;
import com.alroto.outsourcehospital.module_bill.fragment.AlreadyPaidFragment;
import com.alroto.outsourcehospital.module_bill.fragment.NotPaidFragment;
import com.alroto.outsourcehospital.module_bill.fragment.PnhqyyPadiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单
 */
public class BillActivity extends NBaseNetActivity implements View.OnClickListener {

    /**
     * Holds the tab bar, which is shown only when more than one fragment is added.
     */
    RelativeLayout rlTab;
    TextView tv_title_center;
    RadioGroup rg_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    public void findViewById(Bundle bundle) {
        rlTab = (RelativeLayout) findViewById(R.id.rlTab);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        findViewById(R.id.iv_tools_left).setOnClickListener(this);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);

    }


    @Override
    public void initView(Bundle bundle) {
        tv_title_center.setText("我的账单");
        initFragment();
    }

    /**
     * The fragment list order is the tab order: index 0 is the unpaid or PNHQYY fragment, and
     * index 1 (MHK only) is the paid list.
     */
    private void initFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        //根据不同放入不同的fragment
        if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName())) {
            fragmentList.add(new PnhqyyPadiFragment());
        } else {
            fragmentList.add(new NotPaidFragment());//未支付
        }

        //MHK 有多个tab选项
        if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())) {
            fragmentList.add(new AlreadyPaidFragment());//已支付
            // The tab strip is needed only when there is a second fragment to switch to; every
            // other app sees a single page with no tabs.
            rlTab.setVisibility(View.VISIBLE);
        } else {
            rlTab.setVisibility(View.GONE);
        }

        // The adapter places the listed fragments in the fgContent container and switches between
        // them through the radio buttons in rg_title.
        new FragmentTabAdapter(this, fragmentList, R.id.fgContent, rg_title).setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                if (checkedId == R.id.radio0) {

                } else if (checkedId == R.id.radio2) {

                }
            }
        });
    }


    /**
     * Only the back icon in the title bar is registered here, and it ends the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tools_left:
                finish();
                break;
        }
    }

}
