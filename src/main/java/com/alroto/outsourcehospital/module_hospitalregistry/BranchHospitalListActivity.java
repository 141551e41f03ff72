/*
 * Shows a pull-to-refresh list of branch hospitals loaded from NetApiHospitalRegistry, and opens
 * SubfieldDepartmentListActivity for the tapped entry. findViewById binds the views and the back
 * button. initView depends on those views, so it must run after findViewById; it sets up the
 * refresh colours, divider and adapter, then starts the first load. The first load and every
 * pull-to-refresh both go through getBranchList. Each successful response replaces the adapter's
 * data, and both the error path and the completion path stop the spinner through refreshComplete.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.BranchHospitalListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.BranchHospitalItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 分院列表
 */

public class BranchHospitalListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    BranchHospitalListAdapter adapter;

    TextView tv_title_center;
    /**
     * One API client per activity instance, created when the field is initialised, before any
     * lifecycle method runs.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_branch_hospital;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("医院列表");

        //刷新控件
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        //recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //添加分割线
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));
        dividerLine.setSize(1);
        recyclerView.addItemDecoration(dividerLine);

        adapter = new BranchHospitalListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Setting the spinner by hand makes the first load look like a pull. A programmatic load
        // never triggers onRefresh, so without this the spinner would stay hidden during it.
        swipeRefreshLayout.setRefreshing(true);
        getBranchList();
    }

    @Override
    public void onRefresh() {
        getBranchList();
    }

    private void getBranchList() {
        // The request runs on a fresh thread, and results come back on the main thread because the
        // callbacks touch the adapter and the SwipeRefreshLayout.
        netApiClient.getBranchHospitalList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BranchHospitalItemBean>>() {
                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<BranchHospitalItemBean>> branchHospitalListBeanSuperModel) {
                        // setNewData replaces the whole list rather than appending, so repeated
                        // refreshes never stack duplicate rows.
                        adapter.setNewData(branchHospitalListBeanSuperModel.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    private void refreshComplete() {
        // The reset is posted to the view's queue instead of run directly, so it happens after the
        // current callback finishes.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The adapter position maps straight to the list item. Its partHosId is passed under the
        // key "partHosId", which the target screen has to read with the same spelling.
        BranchHospitalItemBean bean = (BranchHospitalItemBean) baseQuickAdapter.getItem(i);
        Intent intent = new Intent(context, SubfieldDepartmentListActivity.class);
        intent.putExtra("partHosId", bean.partHosId);
        startActivity(intent);
    }
}
