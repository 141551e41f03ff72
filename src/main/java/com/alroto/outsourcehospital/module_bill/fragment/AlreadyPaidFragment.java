/*
 * Shows a paged, pull-to-refresh list of the user's bills and opens the detail screen for a tapped
 * bill. Swipe refresh and the adapter's load-more callback both call getBillList, which requests
 * one page from NetApiBill and either replaces or appends the adapter data. currentPage is the
 * state shared between calls: a refresh resets it to 1, each successful response advances it, and
 * load-more requests use its current value. Whether load-more stays enabled after a refresh
 * depends on which app build is running.
 */
package com.alroto.outsourcehospital.module_bill.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.BillDetailActivity;
import com.alroto.outsourcehospital.module_bill.NetApiBill;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.adapter.BillListAdapter;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AlreadyPaidFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected NetApiBill netApiClient;

    {
        // Runs in an instance initializer, so the client exists before initView issues the first
        // request.
        netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);
    }
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    BillListAdapter adapter;
    /**
     * Next page to request, 1-based; after a refresh returns page 1, onNext has moved it to 2.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and also used as the threshold for spotting the last page.
     */
    private final int PAGE_SIZE = 20;

    public AlreadyPaidFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notpaid;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine dividerItemDecoration = new DividerLine(1);

        dividerItemDecoration.setColor(ViewUtils.getResourceColor(getContext(), R.color.common_bg));
        dividerItemDecoration.setSize(ViewUtils.dip2px(getContext(), 10f));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new BillListAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BillItem is Serializable, which putExtra needs in order to carry it to the
                // detail screen.
                BillItem item = (BillItem) adapter.getItem(position);//需要序列化
                Intent intent = new Intent(context , BillDetailActivity.class);
                intent.putExtra("TAG_MYBILL", item);
                startActivity(intent);
            }
        });
        //自动刷新
        swipeRefreshLayout.setRefreshing(true);

        // setRefreshing(true) does not fire onRefresh, so the first load is started directly.
        getBillList(true);


    }

    @Override
    public void onRefresh() {
        getBillList(true);
    }

    @Override
    public void onLoadMoreRequested() {
        getBillList(false);
    }


    /**
     * userId, startDate, endDate, flag, pageNum, pageSize
     */
    public void getBillList(final boolean refresh) {

        // A refresh always asks for page 1; load-more asks for currentPage, which onNext left one
        // past the last page received.
        int currentPageTmp;
        if (refresh) {
            currentPage = 1;
            currentPageTmp = 1;
        } else {
            currentPageTmp = currentPage;
        }
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        String startDate = "20000101";
        // The end date is one day ahead (86,400,000 ms added to now), so today's bills fall inside
        // the range; that product still fits in an int before it is added to the long.
        String endDate = BaseUtils.Long2DataString(System.currentTimeMillis() + 24 * 60 * 60 * 1000, "yyyyMMdd");
        String flag = "Y";
        String pageNum = String.valueOf(currentPageTmp);
        String pageSize = String.valueOf(PAGE_SIZE);
        // Every argument goes through Des3.encode first; the request runs on a new thread and
        // results come back on the main thread, where the adapter is touched.
        netApiClient.getBillList(
                Des3.encode(userId),
                Des3.encode(startDate),
                Des3.encode(endDate),
                Des3.encode(flag),
                Des3.encode(pageNum),
                Des3.encode(pageSize))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BillItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }


                    @Override
                    public void onNext(BaseResponseBean<List<BillItem>> listBaseResponseBean) {

                        // Advanced on every success, refreshes included, so load-more always asks
                        // for the page after the last one received.
                        currentPage++;
                        if (refresh) {
                            adapter.setNewData(listBaseResponseBean.data);
                            refreshComplete();
                        } else {
                            adapter.addData(listBaseResponseBean.data);

                        }

                        // A short page is taken as the last one: with 20 per page, 7 items ends
                        // load-more and 20 keeps it open; an empty list also ends it.
                        if (listBaseResponseBean.data.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void OnError(Throwable e) {
                        // currentPage is left unchanged on failure, so a retried load-more asks
                        // for the same page again.
                        if (refresh) {
                            refreshComplete();
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    private void refreshComplete() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

                // Load-more is turned back on after a refresh only in the build whose app name
                // matches getPNHQYY; in every other build paging is switched off, so page 1 is the
                // whole list.
                if (BaseEnvironment.Companion.reflectAppName().equals(BaseEnvironment.Companion.getPNHQYY())) {
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.setEnableLoadMore(false);
                }
            }
        });
    }

}
