/*
 * Shows a paged list of health articles with pull-to-refresh and scroll-to-load-more, and opens a
 * tapped article's URL in HealthInfoDetailActivity. Both gestures go through getHealthInformation.
 * It requests one page on a new thread and handles the reply on the main thread, in
 * refreshLoadMoreFinish on success or in refreshComplete or loadMoreFail on error. currentPage
 * says which page to fetch next, and refreshGeneration lets late load-more replies be ignored
 * after a refresh. Views must be bound in findViewById before initView wires them up.
 */
package com.alroto.outsourcehospital.healthinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @describe 健康资讯
 */
public class HealthInfoListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tv_title_center;
    HealthInfoListAdapter adapter;
    NetApiHealthInfo netApiClient = ClientGeneratorFactory.createHealthInfoService(NetApiHealthInfo.class);
    private final int pageSize = 20;
    /**
     * Next page to request. It is raised by one each time a reply is applied, so a successful
     * refresh leaves it at 2.
     */
    int currentPage = 1;
    /**
     * Bumped on every refresh, so that a load-more response started before it is dropped.
     */
    private int refreshGeneration = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthinfo_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("健康资讯");
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));
        dividerLine.setSize(1);
        recyclerView.addItemDecoration(dividerLine);


        adapter = new HealthInfoListAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        //跳转到详情页面
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, HealthInfoDetailActivity.class);
                HealthInformationBean.HealthInfoItem healthInfo = (HealthInformationBean.HealthInfoItem) adapter.getItem(position);
                intent.putExtra("HEALTH_INFO_URL", healthInfo.url);
                startActivity(intent);
            }
        });

        // Setting the spinner from code does not call onRefresh, so the first page is fetched
        // directly here.
        swipeRefreshLayout.setRefreshing(true);
        getHealthInformation(true);
    }

    @Override
    public void onRefresh() {
        getHealthInformation(true);
    }

    @Override
    public void onLoadMoreRequested() {
        getHealthInformation(false);
    }

    private void getHealthInformation(final boolean refresh) {
        // The local copy fixes the page number sent in this request, separate from the field that
        // replies later advance.
        int currentPage;
        if (refresh) {
            currentPage = 1;
            this.currentPage = 1;
            // Load-more stays off until refreshComplete turns it back on, so no next-page request
            // can start while page 1 is being reloaded.
            refreshGeneration++;
            adapter.setEnableLoadMore(false);
        } else {
            currentPage = this.currentPage;
        }
        final int generation = refreshGeneration;

        netApiClient.getHealthList(String.valueOf(currentPage), String.valueOf(pageSize))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HealthInformationBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(HealthInformationBean healthInformationBean) {
                        // Drops a load-more reply from an older generation. For example, a page-3
                        // request sent in generation 4 that returns after a refresh moved the
                        // count to 5 would otherwise append stale rows and advance currentPage.
                        // Refresh replies are not filtered.
                        if (!refresh && generation != refreshGeneration) {
                            return;
                        }
                        refreshLoadMoreFinish(refresh, healthInformationBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!refresh && generation != refreshGeneration) {
                            return;
                        }
                        // A failed refresh only stops the spinner and re-enables load-more, and a
                        // failed load-more is reported to the adapter.
                        if (refresh) {
                            refreshComplete();
                        } else {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The page counter advances first. Then a refresh replaces the data and ends the spinner,
     * while a load-more appends it.
     */
    private void refreshLoadMoreFinish(boolean refresh, HealthInformationBean healthInformationBean) {
        currentPage++;
        if (refresh) {
            adapter.setNewData(healthInformationBean.Data);
            refreshComplete();
        } else {
            adapter.addData(healthInformationBean.Data);
            // A short page ends paging: with pageSize 20, a page of 7 items or an empty page calls
            // loadMoreEnd, while a full page of 20 keeps load-more active.
            if (healthInformationBean.Data.size() < pageSize) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * @describe 刷新结束
     */
    private void refreshComplete() {
        // Posted to the layout's message queue. This is the only place load-more is re-enabled
        // after a refresh, including a failed one.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        });
    }
}
