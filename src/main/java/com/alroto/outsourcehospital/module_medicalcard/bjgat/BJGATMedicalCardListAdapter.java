/*
 * Binds each MedicalCard to an item_bjgat_card row showing the name, phone, ID number and card
 * number. When the card number is empty, the row shows "没有绑定" in red instead of the number.
 */
package com.alroto.outsourcehospital.module_medicalcard.bjgat;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

public class BJGATMedicalCardListAdapter extends BaseQuickAdapter<MedicalCard, BaseViewHolder> {

    /**
     * Every row is inflated from the single item_bjgat_card layout.
     */
    public BJGATMedicalCardListAdapter() {
        super(R.layout.item_bjgat_card);
    }

    @Override
    protected void convert(BaseViewHolder holder, MedicalCard item) {
        holder.setText(R.id.tv_name, item.cardName);
        holder.setText(R.id.tv_phone, item.mobilePhone);
        holder.setText(R.id.tv_idNo, item.idnum);
        // Both branches set the text colour because recycled rows keep the colour from their
        // previous item.
        if(TextUtils.isEmpty(item.cardNo)){
            holder.setText(R.id.tv_cardNo, "没有绑定");
            holder.setTextColor(R.id.tv_cardNo, ViewUtils.getResourceColor(mContext,R.color.app_red_color));
        }else{
            holder.setText(R.id.tv_cardNo, item.cardNo);
            holder.setTextColor(R.id.tv_cardNo, ViewUtils.getResourceColor(mContext, R.color.common_text1));
        }
    }
}
