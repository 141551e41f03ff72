/*
 * Binds each CureGuideItem into the item_health_message row layout, filling tv_title with the
 * guide's title and nothing else.
 */
package com.alroto.outsourcehospital.module_cureguide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CureGuideAdapter extends BaseQuickAdapter<CureGuideItem, BaseViewHolder> {
    public CureGuideAdapter() {
        super(R.layout.item_health_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, CureGuideItem item) {
        helper.setText(R.id.tv_title, item.guideTitle);
    }
}
