/*
 * Fills one RecyclerView row per doctor. convert writes the name, title, department and
 * description, picks the booking-state label and colour from the has-registration flag, and hides
 * the separator when there is no title. It then loads a circular portrait whose address
 * DoctorPortraitUtil builds from the portrait field and the hospital doctor id.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.DoctorPortraitUtil;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DoctorListAdapter extends BaseQuickAdapter<NewDoctorInfoBean.ResultDataBean, BaseViewHolder> {

    public DoctorListAdapter() {
        super(R.layout.item_registry_doctor);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewDoctorInfoBean.ResultDataBean item) {
        helper.setText(R.id.tv_name, item.getDocName());
        helper.setText(R.id.tv_addr, item.getTitle());
        // getDeptName must not return null, because trim is called on it directly.
        helper.setText(R.id.tv_hospital, item.getDeptName().trim());
        helper.setText(R.id.tv_info, item.getDocDesc());

        // Only the exact string "Y" counts as slots left; null, "N" or lower-case "y" all fall to
        // the full-registration style.
        if ("Y".equals(item.getIsHasReg())) {
            helper.setText(R.id.tv_state, R.string.r_surplus_register);
            helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.common_blue));

        } else {
            helper.setText(R.id.tv_state, R.string.r_full_register);
            helper.setBackgroundColor(R.id.tv_state, ViewUtils.getResourceColor(mContext, R.color.button_gray));
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setGone(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }
        ImageView view = (ImageView) helper.getView(R.id.tv_face);
        // Resetting to the default avatar first keeps a recycled row from showing the previous
        // doctor's portrait while the new image loads.
        view.setImageResource(R.drawable.default_avatar_doctor);
        String doctorPortrait = DoctorPortraitUtil.getDoctorPortrait(item.getPortait(),item.getHisDocId());
        ImageLoader.getInstance().displayImage(doctorPortrait, view, ViewUtils.getCircleDisplayOptions(R.drawable.default_avatar_doctor));
    }
}
