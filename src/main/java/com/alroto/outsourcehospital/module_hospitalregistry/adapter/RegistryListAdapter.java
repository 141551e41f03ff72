/*
 * Renders the user's registration orders as RecyclerView rows and drives a live payment countdown
 * for unpaid ones. convert fills the text fields and portrait, and initState picks the status
 * label, its colour and which bottom buttons show. setCountDown starts at most one CountDownTimer
 * per adapter position. Timers live in a map supplied by the caller, while holderMap remembers the
 * holder last bound at each position so timer callbacks can find the row to update. Button taps go
 * through BaseQuickAdapter child-click registration.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import android.os.CountDownTimer;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorPortraitUtil;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class RegistryListAdapter extends BaseQuickAdapter<HospitalRegistryBean, BaseViewHolder> {

    /**
     * Timers keyed by position and shared with the caller. This class only reads and adds entries,
     * so an existing entry blocks a new timer for that position.
     */
    private Map<Integer, CountDownTimer> countDownMap;

    /**
     * The last holder bound at each adapter position, checked before a timer writes to a row.
     */
    private final Map<Integer, BaseViewHolder> holderMap = new HashMap<>();

    public RegistryListAdapter(Map<Integer, CountDownTimer> countDownMap) {
        super(R.layout.item_registry);
        this.countDownMap = countDownMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalRegistryBean item) {

        helper.setText(R.id.tv_doctorName, item.docName);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_department, item.deptName);
        helper.setText(R.id.tv_branchName, item.hospitalShortName);
        helper.setText(R.id.tv_orderNo, "订单编号  " + item.regNo);
        helper.setText(R.id.tv_regMoney, "挂  号  费  " + item.regMoney + "元");
        helper.setText(R.id.tv_cardName, "就  诊  人  " + item.cardName);
        helper.setText(R.id.tv_time, "就诊时间  " + item.regDate + "  " + item.startTime + "~" + item.endTime);

        ImageView view = (ImageView) helper.getView(R.id.iv_face);
        view.setImageResource(R.drawable.default_avatar_doctor);
        String doctorPortrait = DoctorPortraitUtil.getDoctorPortrait(item.portait,item.docId);
        ImageLoader.getInstance().displayImage(doctorPortrait, view, ViewUtils.getCircleDisplayOptions(R.drawable.default_avatar_doctor));

        // initState runs before setCountDown, so an expired unpaid order already shows as
        // cancelled when no timer starts.
        initState(helper, item);

        setCountDown(helper, item.leftTime);

    }

    /**
     * leftTime is in seconds: it is multiplied by 1000 for the timer length, and ticks come once a
     * second.
     */
    private void setCountDown(final BaseViewHolder helper, final long leftTime) {

        final int position = helper.getAdapterPosition();
        // Recording the holder on every bind lets a running timer follow the row after a rebind at
        // the same position.
        holderMap.put(position, helper);

        if (countDownMap.get(helper.getAdapterPosition()) == null) {

            // No timer is made when under one second is left, and nothing is stored, so a later
            // bind with more time can still start one.
            if (leftTime < 1) {
                return;
            }

            CountDownTimer countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // For example, 125000 ms left gives 125 s, so minute 2 and seconds 5, shown as
                    // 2分05秒 by the zero padding below.
                    int minute = new Long(millisUntilFinished / 1000 / 60).intValue();
                    int seconds = new Long(millisUntilFinished / 1000 % 60).intValue();

                    // If no holder is bound at this position any more, the tick is skipped, but
                    // the timer keeps running.
                    BaseViewHolder current = boundHolder(position);
                    if (current == null) {
                        return;
                    }

                    if (seconds < 10) {
                        current.setText(R.id.tv_countDown, minute + "分0" + seconds + "秒");
                    } else {
                        current.setText(R.id.tv_countDown, minute + "分" + seconds + "秒");
                    }
                }

                @Override
                public void onFinish() {
                    // On expiry, the row switches to the cancelled look only if it is still bound
                    // here.
                    BaseViewHolder current = boundHolder(position);
                    if (current != null) {
                        setCancelState(current);
                    }
                }
            }.start();

            countDownMap.put(helper.getAdapterPosition(), countDownTimer);
        }
    }

    /**
     * Each branch sets either the whole bottom area or every button it toggles, because recycled
     * rows would otherwise keep a previous order's buttons.
     */
    private void initState(BaseViewHolder helper, HospitalRegistryBean item) {

        switch (item.regStatus) {

            // Booked: only the refund button remains in the bottom bar.
            case "1":   // 预约
                helper.setText(R.id.tv_state, "已预约");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.common_blue));

                showRefundBtn(helper);
                hidePayBtn(helper);
                hideCountdown(helper);
                hideCancelBtn(helper);
                showBottomBtnLayout(helper);

                break;

            case "2": // 取消
                setCancelState(helper);

                break;

            case "3": // 取号
                helper.setText(R.id.tv_state, "已取号");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_cancel));

                hideBottomBtnLayout(helper);

                break;

            case "4": // 就诊
                helper.setText(R.id.tv_state, "已就诊");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_cancel));

                hideBottomBtnLayout(helper);

                break;

            case "5": // 未就诊
                helper.setText(R.id.tv_state, "未就诊");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_cancel));

                hideBottomBtnLayout(helper);

                break;

            case "6": // 未支付

                // An unpaid order whose time has run out is shown as cancelled straight away, with
                // no pay or cancel buttons.
                if (item.leftTime <= 0) {
                    setCancelState(helper);
                    return;
                }

                helper.setText(R.id.tv_state, "未支付");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_waitPay));

                // 显示底部按钮
                helper.setVisible(R.id.line_bottom, true);
                helper.setVisible(R.id.rl_bottom, true);
                showPayBtn(helper);
                showCancelBtn(helper);
                showCountdown(helper);

                hideRefundBtn(helper);
                showBottomBtnLayout(helper);

                break;

            case "7": // 爽约

                helper.setText(R.id.tv_state, "爽约");
                helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_cancel));

                hideBottomBtnLayout(helper);

                break;

            default: // 默认
                hideBottomBtnLayout(helper);
                break;
        }
    }

    /**
     * Returns the stored holder only while it still reports the same adapter position, otherwise
     * null, so callbacks do not write into a holder recycled to a different row.
     */
    private BaseViewHolder boundHolder(int position) {
        BaseViewHolder holder = holderMap.get(position);
        return holder != null && holder.getAdapterPosition() == position ? holder : null;
    }

    private void setCancelState(BaseViewHolder helper) {

        helper.setText(R.id.tv_state, "已取消");
        helper.setTextColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.registry_cancel));

        hideBottomBtnLayout(helper);
    }

    private void showBottomBtnLayout(BaseViewHolder helper) {
        helper.setVisible(R.id.line_bottom, true);
        helper.setVisible(R.id.rl_bottom, true);
    }

    /**
     * setGone with false makes the views GONE, so the row collapses instead of leaving blank
     * space.
     */
    private void hideBottomBtnLayout(BaseViewHolder helper) {
        helper.setGone(R.id.line_bottom, false);
        helper.setGone(R.id.rl_bottom, false);
    }

    /**
     * Showing a button also registers it for child clicks, so its taps reach the adapter's
     * item-child listener.
     */
    private void showPayBtn(BaseViewHolder helper) {
        helper.setVisible(R.id.btn_pay, true);
        helper.addOnClickListener(R.id.btn_pay);
    }

    private void hidePayBtn(BaseViewHolder helper) {
        helper.setGone(R.id.btn_pay, false);
    }

    private void showCancelBtn(BaseViewHolder helper) {
        helper.setVisible(R.id.btn_cancel, true);
        helper.addOnClickListener(R.id.btn_cancel);
    }

    private void hideCancelBtn(BaseViewHolder helper) {
        helper.setGone(R.id.btn_cancel, false);
    }

    private void showRefundBtn(BaseViewHolder helper) {
        helper.setVisible(R.id.btn_refund, true);
        helper.addOnClickListener(R.id.btn_refund);
    }

    private void hideRefundBtn(BaseViewHolder helper) {
        helper.setGone(R.id.btn_refund, false);
    }

    private void showCountdown(BaseViewHolder helper) {
        helper.setVisible(R.id.ll_countdown, true);
    }

    private void hideCountdown(BaseViewHolder helper) {
        helper.setGone(R.id.ll_countdown, false);
    }
}
