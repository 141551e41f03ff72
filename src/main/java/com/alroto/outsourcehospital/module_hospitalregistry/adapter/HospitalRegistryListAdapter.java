/*
 * Renders one registration record per RecyclerView row: order number, department, doctor, fee in
 * yuan, patient name and visit time range, then a status badge and a circular doctor portrait. The
 * status code is first turned into a label, and the label then picks the badge style; only the
 * cancellable state gets the selector background. The status view is registered for child clicks,
 * so taps on it reach the item-child listener the owner sets on this adapter.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorPortraitUtil;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.HospitalRegistryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HospitalRegistryListAdapter extends BaseQuickAdapter<HospitalRegistryBean, BaseViewHolder> {

    public HospitalRegistryListAdapter() {
        super(R.layout.common_listitem);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalRegistryBean item) {

        helper.setText(R.id.tv_order_no, item.regNo);
        helper.setText(R.id.tv_dept_name, item.deptName);
        helper.setText(R.id.tv_doctor, item.docName);
        helper.setText(R.id.tv_money, item.regMoney + "元");
        helper.setText(R.id.tv_name, item.cardName);
        // The time reads as the date, two spaces, then start~end, so date D with start S and end E
        // gives "D  S~E".
        helper.setText(R.id.tv_time, item.regDate + "  " + item.startTime + "~" + item.endTime);
        String tvState = "";

        // regStatus must not be null, since a switch on a null String throws NullPointerException.
        // An unknown code leaves tvState empty, which matches no case below, so the badge is not
        // updated.
        switch (item.regStatus) {
            case "1":
                tvState ="取消";
                break;
            case "2":
                tvState = "已取消";
                break;
            case "3":
                tvState = "已取号";
                break;
            case "4":
                tvState = "已就诊";
                break;
            case "5":
                tvState = "未就诊";
                break;
        }
        switch (tvState) {
            // Status 1 shows a cancel action with a pressable selector background; every other
            // known state shares the plain default text colour.
            case "取消":
                helper.setText(R.id.tv_state, tvState);
                helper.setBackgroundRes(R.id.tv_state, R.drawable.common_button_selector);
                break;
            case "已取消":
                helper.setText(R.id.tv_state, tvState);
                helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.app_text_default_color));
                break;
            case "已取号":
                helper.setText(R.id.tv_state, tvState);
                helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.app_text_default_color));
                break;
            case "已就诊":
                helper.setText(R.id.tv_state, tvState);
                helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.app_text_default_color));
                break;
            case "未就诊":
                helper.setText(R.id.tv_state, tvState);
                helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.app_text_default_color));
                break;
        }


        ImageView view = (ImageView) helper.getView(R.id.iv_face);
        view.setImageResource(R.drawable.default_avatar_doctor);
        String doctorPortrait = DoctorPortraitUtil.getDoctorPortrait(item.portait,item.docId);
        ImageLoader.getInstance().displayImage(doctorPortrait, view, ViewUtils.getCircleDisplayOptions(R.drawable.default_avatar_doctor));
        helper.addOnClickListener(R.id.tv_state);
    }
}
