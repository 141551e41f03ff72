/*
 * Shows the report screen: a title bar whose right button opens a card picker, and a two-tab radio
 * group that FragmentTabAdapter uses to swap two list fragments into the R.id.fg container. A card
 * chosen in the picker arrives in mHandler as message 10001. The handler stores it as mCurrentCard
 * and asks the fragment of the checked tab to reload its list for that card number. A tab switch
 * reloads the newly shown fragment only when mCurrentCard has changed since the last switch.
 * load() must run before the right button is tapped, because it creates the picker dialog that the
 * button shows.
 */
package com.sellalor.kangmeihospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalor.kangmeihospital.adapter.FragmentTabAdapter;
import com.sellalor.kangmeihospital.model.MyCard;

import java.util.ArrayList;
import java.util.List;

public class MianReportFragment extends MyBaseFragment
{

    /**
     * Kept as a field so mHandler can read which tab is checked when a card arrives.
     */
    private RadioGroup rg;

    private ReportFragment1 reportFragment;
    private ReportFragment2 checkFragment;

    private MyCard mCurrentCard;//当前卡片
    /**
     * Holds the card last pushed to a fragment on a tab switch; the reference comparison with
     * mCurrentCard decides whether a switch triggers a reload.
     */
    private MyCard tempCard;//临时卡片
    private MySelectCardDialog selectCardDialog;
    /**
     * Makes load() build the picker dialog only once, however many times it is called.
     */
    private boolean isFristIn = true;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.activity_tab2_fragment,null);

        TextView title = (TextView) view.findViewById(R.id.tv_title_center);
        title.setText("报告");
        Button left = (Button) view.findViewById(R.id.iv_tools_left);
        left.setVisibility(View.INVISIBLE);

        Button mRightBtn = (Button) view.findViewById(R.id.iv_tools_right);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectCardDialog.show();
            }
        });
        mRightBtn.setText("查询");

        rg = (RadioGroup) view.findViewById(R.id.rg_title);
        RadioButton left_rb = (RadioButton) view.findViewById(R.id.radio0);
        RadioButton right_rb = (RadioButton) view.findViewById(R.id.radio1);
        left_rb.setText("检验");
        right_rb.setText("检查");

        List<Fragment> fragments = new ArrayList<>();
        checkFragment = new ReportFragment2(container.getContext());
        reportFragment = new ReportFragment1();
        fragments.add(reportFragment);
        fragments.add(checkFragment);

        FragmentActivity mActivity = getActivity();
        FragmentTabAdapter adapter = new FragmentTabAdapter(mActivity, fragments, R.id.fg, rg);
        adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener()
        {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index)
            {
                // Reference comparison: while both are null (no card chosen yet) nothing reloads,
                // so mCurrentCard.mNumber is never read on null. After a card is picked, the first
                // switch loads the newly shown tab and records the card in tempCard. Later
                // switches then skip reloading until another card is picked.
                if(tempCard != mCurrentCard)
                {
                    tempCard = mCurrentCard;
                    switch (checkedId)
                    {
                        case R.id.radio0:
                            reportFragment.getReportList(mCurrentCard.mNumber,true);
                            reportFragment.mCurrentCard = mCurrentCard;
                            break;
                        case R.id.radio1:
                            checkFragment.getCheckList(mCurrentCard.mNumber,true);
                            checkFragment.mCurrentCard = mCurrentCard;
                            break;
                    }
                }

            }
        });
        return view;
    }

    public void load()
    {
        if(isFristIn)
        {
            isFristIn = false;
            // The dialog gets mHandler, so a selection comes back as a 10001 message handled
            // below.
            selectCardDialog = new MySelectCardDialog(mActivity, mHandler);
        }
    }

    /**
     * Runs on the main thread, so it can call straight into the child fragments.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 10001:
                    mCurrentCard = (MyCard) msg.obj;
                    // Only the fragment of the currently checked tab reloads here; the other one
                    // catches up through the tab-switch listener, because tempCard still differs
                    // from the new card.
                    int id = rg.getCheckedRadioButtonId();
                    switch (id)
                    {
                        case R.id.radio0:
                            reportFragment.getReportList(mCurrentCard.mNumber,true);
                            reportFragment.mCurrentCard = mCurrentCard;
                            break;
                        case R.id.radio1:
                            checkFragment.getCheckList(mCurrentCard.mNumber,true);
                            checkFragment.mCurrentCard = mCurrentCard;
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
