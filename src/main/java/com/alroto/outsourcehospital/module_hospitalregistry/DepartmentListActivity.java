/*
 * Shows a pull-to-refresh list of departments. For one app build it also shows a search bar that
 * opens DoctorSearchActivity. Tapping a department opens DoctorListActivity with that department's
 * IDs. The view binding, initial load, refresh and spinner handling follow the same order as the
 * branch list. findViewById comes first, then initView shows the spinner and calls
 * getDepartmentList, and onRefresh reuses getDepartmentList. Each response replaces the adapter
 * contents.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.DepartmentListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.DepartmentBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 科室列表
 *
 */

public class DepartmentListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener{

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    DepartmentListAdapter adapter;
    TextView tv_title_center;
    /**
     * The search bar container. Its visibility depends on which app build is running and is
     * decided once in initView.
     */
    private LinearLayout ll_root_seacrh;
    private TextView tv_search;


    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_department_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ll_root_seacrh = findViewById(R.id.ll_root_seacrh);
        tv_search = findViewById(R.id.tv_search);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(getResources().getString(R.string.department_list));
        // The search bar appears only when reflectAppName() equals the MHK constant. Every other
        // build sets it to GONE, so it takes no layout space, and no click listener is attached to
        // tv_search.
        if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())) {
            ll_root_seacrh.setVisibility(View.VISIBLE);
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DepartmentListActivity.this, DoctorSearchActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            ll_root_seacrh.setVisibility(View.GONE);
        }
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

        // The item click listener is an anonymous class here, so the activity itself does not
        // implement OnItemClickListener.
        adapter = new DepartmentListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DepartmentBean bean = (DepartmentBean) baseQuickAdapter.getItem(i);
                Intent intent = new Intent(context, DoctorListActivity.class);
                // Both the department ID ("DeptId") and its parent ID ("parentId") are forwarded.
                // The key spellings must match what DoctorListActivity reads.
                intent.putExtra("DeptId",bean.getDepartID());//科室编号
                intent.putExtra("parentId",bean.getParentId());
                context.startActivity(intent);
            }
        });

        // The spinner is shown manually for the initial load, because calling getDepartmentList
        // directly does not fire onRefresh.
        swipeRefreshLayout.setRefreshing(true);
        getDepartmentList();
    }

    @Override
    public void onRefresh() {
        getDepartmentList();
    }

    private void getDepartmentList() {
        netApiClient.getDepartment("")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<DepartmentBean>>() {
                    @Override
                    public void OnError(Throwable e) {

                        // A failed request only stops the spinner. The list keeps whatever it
                        // showed before.
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<DepartmentBean>> departmentSuperModel) {
                        // setNewData swaps in the new list, so a refresh replaces rows rather than
                        // adding to them.
                        adapter.setNewData(departmentSuperModel.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    /**
     * Both the error and completion paths call this, so the spinner stops whether or not the
     * request succeeds.
     */
    private void refreshComplete() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
