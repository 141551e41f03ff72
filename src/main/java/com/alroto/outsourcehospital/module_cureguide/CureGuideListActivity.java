/*
 * Lists the medical guides fetched from NetApiCureGuide, with pull-to-refresh. Tapping a row opens
 * CureGuideActivity for that guide. getGuideList is called once from initView and again on each
 * refresh. Each call replaces the whole adapter list, with no paging.
 */
package com.alroto.outsourcehospital.module_cureguide;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CureGuideListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    CureGuideAdapter adapter;

    protected NetApiCureGuide netApiClient = ClientGeneratorFactory.createService(NetApiCureGuide.class);


    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_list;
    }

    /**
     * Besides finding the views, this sets the screen title and makes the left toolbar icon close
     * the activity.
     */
    @Override
    public void findViewById(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.tv_title_center)).setText("就医指南");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is created before the click listener and setAdapter use it. The divider is 1
        // pixel in the line colour.
        adapter = new CureGuideAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine lineDecoration = new DividerLine(1);
        lineDecoration.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));

        // The size is given as a raw 1, with no dip conversion, unlike the bill list's 10 dp gap.
        lineDecoration.setSize(1);
        recyclerView.addItemDecoration(lineDecoration);

        recyclerView.setAdapter(adapter);

        // The position goes in as "id", together with the guide's title and url. CureGuideActivity
        // reads only the "url" extra.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CureGuideListActivity.this, CureGuideActivity.class);
                intent.putExtra("id", position);
                CureGuideItem item = (CureGuideItem) adapter.getItem(position);
                intent.putExtra("title", item.guideTitle);
                intent.putExtra("url", item.guideUrl);
                startActivity(intent);
            }
        });

        // The spinner is turned on before the first request, because calling getGuideList directly
        // does not trigger onRefresh.
        swipeRefreshLayout.setRefreshing(true);
        getGuideList();
    }

    /**
     * A newly started request does not cancel an earlier one. The Disposable is handed to
     * addSubscription like the other subscriptions.
     */
    private void getGuideList() {

        netApiClient
                .getGuideList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<CureGuideItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<CureGuideItem>> messageList) {
                        // setNewData replaces every row with the server's list. The explicit
                        // notifyDataSetChanged then redraws the whole list.
                        adapter.setNewData(messageList.data);
                        adapter.notifyDataSetChanged();
                    }

                    // On failure the rows already shown are kept and only the spinner is stopped.
                    @Override
                    public void OnError(Throwable e) {

                        //刷新完成
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }

                    // On success the spinner stops here, after onNext has already put the new data
                    // in.
                    @Override
                    public void onComplete() {

                        //刷新完成
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
    }

    /**
     * A swipe shows the spinner by itself, so this only has to restart the request.
     */
    @Override
    public void onRefresh() {
        getGuideList();
    }
}
