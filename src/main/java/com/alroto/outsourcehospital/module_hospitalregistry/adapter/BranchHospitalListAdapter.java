/*
 * Binds each branch-hospital item into a RecyclerView row, reusing the department row layout and
 * writing the item's name field into its text view; BaseQuickAdapter holds the list and calls
 * convert once per bound row.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.BranchHospitalItemBean;

public class BranchHospitalListAdapter extends BaseQuickAdapter<BranchHospitalItemBean, BaseViewHolder> {

    public BranchHospitalListAdapter() {
        super(R.layout.item_department);
    }

    @Override
    protected void convert(BaseViewHolder helper, BranchHospitalItemBean item) {
        helper.setText(R.id.textview_department, item.name);
    }
}
