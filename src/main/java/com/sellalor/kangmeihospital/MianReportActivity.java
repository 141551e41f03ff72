/*
 * Shows two tabs of results, a lab list and an exam list, that share one card picker. The right
 * button opens MySelectCardDialog, which sends the chosen card to mHandler as message 10001. The
 * handler stores the card and loads only the tab that is currently checked. When the user switches
 * tabs, the listener compares tempCard with mCurrentCard by reference. If they differ, it loads
 * the newly shown tab for the current card and records that card. FragmentTabAdapter swaps the two
 * fragments inside R.id.fg according to rg.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalor.kangmeihospital.adapter.FragmentTabAdapter;
import com.sellalor.kangmeihospital.model.MyCard;

import java.util.ArrayList;
import java.util.List;

public class MianReportActivity extends MyBaseActivity {

    private RadioGroup rg;
    /**
     * 最终按键后的选定的当前卡片信息
     */
    private MyCard mCurrentCard;
    /**
     * Holds the card whose data was last loaded by a tab switch. Comparisons use reference
     * identity, not card numbers.
     */
    private MyCard tempCard;
    /**
     * 切换卡对话框
     */
    private MySelectCardDialog selectCardDialog;
    private ReportFragment1 reportFragment;
    private ReportFragment2 checkFragment;

    /**
     * Handler跳转消息
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 选卡跳转消息
                case 10001:
                    mCurrentCard = (MyCard) msg.obj;

                    // Only the visible tab is loaded here. The other tab is brought up to date by
                    // the tab-switch listener.
                    int id = rg.getCheckedRadioButtonId();
                    switch (id) {
                        case R.id.radio0:
                            reportFragment.getReportList(mCurrentCard.mNumber, true);
                            // The fragment also keeps the card so it can use it later.
                            reportFragment.mCurrentCard = mCurrentCard;
                            break;

                        case R.id.radio1:
                            checkFragment.getCheckList(mCurrentCard.mNumber, true);
                            checkFragment.mCurrentCard = mCurrentCard;
                            break;
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_tab2_fragment);
        // 标题
        TextView titleText = (TextView) this.findViewById(R.id.tv_title_center);
        titleText.setText("报告");
        // 返回
        Button mLeftBtn = (Button) this.findViewById(R.id.iv_tools_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        // 查询
        Button mRightBtn = (Button) this.findViewById(R.id.iv_tools_right);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        mRightBtn.setText("查询");
        // 每个页面的Radio标题
        rg = (RadioGroup) this.findViewById(R.id.rg_title);

        RadioButton left_rb = (RadioButton) this.findViewById(R.id.radio0);
        RadioButton right_rb = (RadioButton) this.findViewById(R.id.radio1);

        left_rb.setText("检验");
        right_rb.setText("检查");

        List<Fragment> fragments = new ArrayList<Fragment>();
        // ReportFragment2 is given the context in its constructor, while ReportFragment1 takes
        // none.
        checkFragment = new ReportFragment2(mContext);
        reportFragment = new ReportFragment1();

        // The list order must match radio0 and radio1, because FragmentTabAdapter pairs fragments
        // with buttons by index.
        fragments.add(reportFragment);
        fragments.add(checkFragment);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fg, rg);

        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // 卡片变化后切换页签时重新加载
                if (tempCard != mCurrentCard) {
                    tempCard = mCurrentCard;
                    switch (checkedId) {
                        case R.id.radio0:
                            reportFragment.getReportList(mCurrentCard.mNumber, true);
                            reportFragment.mCurrentCard = mCurrentCard;
                            break;
                        case R.id.radio1:
                            checkFragment.getCheckList(mCurrentCard.mNumber, true);
                            checkFragment.mCurrentCard = mCurrentCard;
                            break;
                    }
                }

            }
        });
        // Reports the chosen card to mHandler as message 10001.
        selectCardDialog = new MySelectCardDialog(mContext, mHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.iv_tools_left:
                finish();
                break;
            // 查询
            case R.id.iv_tools_right:
                // Opens the picker. Its result reaches the handler, which reloads the visible tab.
                selectCardDialog.show();
                break;
        }
    }
}
