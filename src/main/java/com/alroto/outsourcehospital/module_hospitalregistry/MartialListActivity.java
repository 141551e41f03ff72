/*
 * Lists the entries returned by getMartialList and opens DoctorListActivity for the tapped one.
 * initView configures the list and starts a load at once with the spinner showing; pull-to-refresh
 * repeats the same request, which takes no parameters. Each response replaces the adapter data.
 * refreshComplete only stops the spinner, so an empty result leaves a blank list with no empty
 * view. The tapped entry's hisDeptId and parentId are the only data passed on.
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
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.MartialListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.MartialItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 列出各个流派团队
 * 点击列表进入医生列表
 */

public class MartialListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.OnItemClickListener {
    TextView tv_title_center;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    MartialListAdapter adapter;
    /**
     * Registry API client created with the activity object.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_martial_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The title bar's left button closes only this screen.
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("流派团队列表");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));
        dividerLine.setSize(1);
        recyclerView.addItemDecoration(dividerLine);
        adapter = new MartialListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // setRefreshing(true) called from code does not call onRefresh, so the first load is
        // started directly here.
        swipeRefreshLayout.setRefreshing(true);
        getMartialList();
    }

    @Override
    public void onRefresh() {
        // A user pull resends the same request and replaces the rows when it returns.
        getMartialList();
    }

    private void getMartialList() {
        // The request runs on a new thread, and its results are handled on the main thread so the
        // adapter can be updated.
        netApiClient.getMartialList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<MartialItemBean>>() {
                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<MartialItemBean>> listBaseResponseBean) {
                        // setNewData replaces the rows rather than appending, so a refresh never
                        // shows duplicates.
                        adapter.setNewData(listBaseResponseBean.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }


    private void refreshComplete() {
        // Posted so that the spinner is switched off after pending UI work. The same method is
        // called on both the success and the error paths.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 点击事件
     * 点击跳转
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's item at the tapped position is cast to MartialItemBean to read the two
        // IDs.
        MartialItemBean martialItemBean = (MartialItemBean) adapter.getItem(position);
        Intent intent = new Intent(context, DoctorListActivity.class);
        // The extras keys "DeptId" and "hisParentId" must match the ones DoctorListActivity reads.
        intent.putExtra("DeptId", martialItemBean.hisDeptId);
        intent.putExtra("hisParentId", martialItemBean.parentId);
        startActivity(intent);
    }
}
