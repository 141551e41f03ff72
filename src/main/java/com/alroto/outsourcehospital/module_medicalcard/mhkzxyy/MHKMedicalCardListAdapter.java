/*
 * Binds each MedicalCard to an item_mhk_card row showing the name, phone, card number and ID
 * number. Rows with no card number get a red placeholder, and each row's delete button is routed
 * to the activity's child-click listener.
 */
package com.alroto.outsourcehospital.module_medicalcard.mhkzxyy;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

/**
 * 功能：就诊人的适配器
 */
public class MHKMedicalCardListAdapter extends BaseQuickAdapter<MedicalCard, BaseViewHolder> {

    public MHKMedicalCardListAdapter() {
        super(R.layout.item_mhk_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalCard item) {
        helper.setText(R.id.tv_name, item.cardName);
        helper.setText(R.id.tv_phone, item.mobilePhone);
        helper.setText(R.id.tv_cardNo, item.cardNo);
        helper.setText(R.id.tv_idNo, item.idnum);

        // Both branches set the text colour because rows are recycled. Without the else branch, a
        // bound card could keep the red colour left over from an unbound row.
        if (TextUtils.isEmpty(item.cardNo)) {
            helper.setText(R.id.tv_cardNo, "没有绑定");
            helper.setTextColor(R.id.tv_cardNo, ViewUtils.getResourceColor(mContext, R.color.app_red_color));
        } else {
            helper.setText(R.id.tv_cardNo, item.cardNo);
            helper.setTextColor(R.id.tv_cardNo, ViewUtils.getResourceColor(mContext, R.color.common_text1));
        }

        // Registering bt_deleteCard is what lets taps on it reach OnItemChildClickListener in the
        // list activity.
        helper.addOnClickListener(R.id.bt_deleteCard);
    }
}
