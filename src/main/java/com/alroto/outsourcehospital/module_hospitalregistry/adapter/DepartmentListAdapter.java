/*
 * Shows departments as RecyclerView rows: BaseQuickAdapter inflates the shared department row
 * layout for each item and calls convert, which puts the name from getDepartName into the row's
 * text view.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.outsourcehospital.module_hospitalregistry.R;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.DepartmentBean;

public class DepartmentListAdapter  extends BaseQuickAdapter<DepartmentBean, BaseViewHolder> {

    public DepartmentListAdapter() {
        super(R.layout.item_department);
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean item) {
        helper.setText(R.id.textview_department, item.getDepartName());
    }
}
