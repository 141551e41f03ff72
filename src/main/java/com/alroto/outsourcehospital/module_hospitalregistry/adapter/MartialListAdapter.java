/*
 * Binds each item into a three-field RecyclerView row showing its department name, branch hospital
 * field and parent department name; BaseQuickAdapter inflates the row layout and calls convert for
 * each position.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.MartialItemBean;

public class MartialListAdapter extends BaseQuickAdapter<MartialItemBean, BaseViewHolder> {

    public MartialListAdapter() {
        super(R.layout.item_martial);
    }

    @Override
    protected void convert(BaseViewHolder helper, MartialItemBean item) {
        helper.setText(R.id.tv_name, item.deptName);
        helper.setText(R.id.tv_branchName, item.partHosptial);
        helper.setText(R.id.tv_departName, item.parentDeptName);
    }
}
