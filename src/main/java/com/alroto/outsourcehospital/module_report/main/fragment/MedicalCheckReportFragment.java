/*
 * Shows the user's medical check reports in a pull-to-refresh list that can also load further
 * pages, filtered by medical card when one is chosen. getCheckList(true), from initView or a
 * swipe, resets to page 1 and replaces allDataList. getCheckList(false), from the adapter's
 * load-more callback, appends the next page to the adapter. currentPage is shared by both paths
 * and advances after each accepted response. refreshComplete and selectListener turn load more on
 * only in the PNHQYY build, and tapping a row opens details only when its status is "Y".
 */
package com.alroto.outsourcehospital.module_report.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCardBean;
import com.alroto.outsourcehospital.module_medicalcard.view.ISelectMedical;
import com.alroto.outsourcehospital.module_medicalcard.view.MedicalCardSpinner;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.adapter.CheckListAdapter;
import com.alroto.outsourcehospital.module_report.bean.CheckBean;
import com.alroto.outsourcehospital.module_report.main.MedicalCheckDetailActivity;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MedicalCheckReportFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ISelectMedical {
    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tv_empty;
    CheckListAdapter adapter;
    MedicalCardSpinner medicalSpinner;
    /**
     * Next page to request, counting from 1; reset to 1 by each refresh and incremented once per
     * accepted response.
     */
    private int currentPage = 1;
    /**
     * Requested page size; a response shorter than this is taken as the last page.
     */
    private final int PAGE_SIZE = 20;

    ArrayList<MedicalCardBean> medicalCardList = new ArrayList<>();
    Map<String, MedicalCardBean> medicalCardHashMap = new LinkedHashMap<>();
    /**
     * Filled only from refresh responses, that is from page 1; load-more pages are handed to the
     * adapter directly.
     */
    List<CheckBean> allDataList = new ArrayList<>();
    /**
     * Card number currently filtered on; empty means all cards, and it is kept across refreshes.
     */
    String selectCardNo = "";
    public MedicalCheckReportFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        tv_empty = rootView.findViewById(R.id.tv_empty);
        medicalSpinner = rootView.findViewById(R.id.medicalSpinner);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            medicalSpinner.setVisibility(View.VISIBLE);
            medicalSpinner.addSelectMedicalListener(this);
        } else {
            medicalSpinner.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(getContext(), R.color.common_bg));
        dividerLine.setSize(ViewUtils.dip2px(getContext(), 10));
        recyclerView.addItemDecoration(dividerLine);
        adapter = new CheckListAdapter();
        // Registers this fragment so the adapter calls onLoadMoreRequested when the list end is
        // reached while load more is enabled.
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBean item = (CheckBean) adapter.getItem(position);
                // Case-insensitive match on "Y"; any other status, null included, shows the
                // not-yet-ready toast.
                if ("Y".equalsIgnoreCase((item.status))) {
                    Intent intent = new Intent(getContext(), MedicalCheckDetailActivity.class);
                    intent.putExtra("CheckBean", item);
                    getContext().startActivity(intent);
                } else {
                    ViewUtils.showShortFlexibleToast("报告未出，请耐心等待！");
                }
            }
        });
        // setRefreshing(true) does not call onRefresh, so the first page is requested explicitly
        // on the next line.
        swipeRefreshLayout.setRefreshing(true);
        getCheckList(true);
    }

    @Override
    public void onRefresh() {
        getCheckList(true);
    }

    @Override
    public void onLoadMoreRequested() {
        getCheckList(false);
    }

    private void getCheckList(final boolean refresh) {
        // A refresh restarts at page 1 and switches load more off while that request is in flight,
        // so load-more requests are not triggered during it.
        if (refresh) {
            currentPage = 1;
            adapter.setEnableLoadMore(false);
        }
        final String uID = DataUtil.getConfig(applicationContext, "USERID");
        // Captures the page this request asks for, so onNext can drop stale load-more results;
        // e.g. a page-3 load more still pending when a refresh resets currentPage is ignored when
        // it returns.
        final int requestPage = currentPage;
        netApiClient.getCheckList(Des3.encode(uID), Des3.encode(String.valueOf(currentPage)), Des3.encode(String.valueOf(PAGE_SIZE)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<CheckBean>>() {
                    @Override
                    public void OnError(Throwable e) {
                        // A failed refresh stops the spinner; a failed load more is reported to
                        // the adapter's load-more state instead.
                        if (refresh) {
                            checkEmptyTips();
                            refreshComplete();
                        } else {
                            adapter.loadMoreFail();
                        }
                        checkEmptyTips();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);

                    }

                    @Override
                    public void onNext(BaseResponseBean<List<CheckBean>> value) {
                        // Refresh results are always accepted; only load-more results are checked
                        // against the page they asked for.
                        if (!refresh && requestPage != currentPage) {
                            return;
                        }
                        // Moves past the page just received, so the next load more asks for the
                        // following page; e.g. after page 1, currentPage becomes 2.
                        currentPage++;
                        if (refresh) {
                            allDataList.clear();
                            allDataList.addAll(value.data);
                            initMedicalCardList();
                            // Reapplies the saved card filter to the fresh first page, as a
                            // spinner selection would.
                            MedicalCardBean cardBean = new MedicalCardBean();
                            cardBean.setCardNo(selectCardNo);
                            selectListener(cardBean);
                            // Because refreshComplete is posted, its load-more setting takes
                            // effect after the loadMoreEnd or loadMoreComplete call below.
                            refreshComplete();
                        } else {
                            // Load-more pages are appended to the adapter's list without going
                            // through the card filter or the card list.
                            adapter.addData(value.data);
                        }

                        // A short page, e.g. 7 items against a PAGE_SIZE of 20, tells the adapter
                        // there is nothing more to load; a full page of 20 leaves load more
                        // available.
                        if (value.data.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onComplete() {
                       // On success this runs after onNext, which has already stopped the spinner
                       // for a refresh.
                       checkEmptyTips();
                    }
                });

    }

    /**
     * Runs on both success and error paths, so it reflects whatever the adapter holds at that
     * moment, including old rows after a failed request.
     */
    private void checkEmptyTips() {
        //当没有数据时，显示空缺页
        if (adapter.getData().size() <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    private void refreshComplete() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // Besides stopping the spinner, re-enables load more only in the PNHQYY build; in
                // other builds load more stays off after a refresh, so only the first page is
                // shown.
                if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName())) {
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * One spinner entry per distinct card number in allDataList, named from the first report on
     * that card and kept in first-seen order. Skipped outside the POCKET build.
     */
    private void initMedicalCardList() {
        if (!BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            return;
        }
        MedicalCardBean bean;
        medicalCardHashMap.clear();
        for (CheckBean item : allDataList) {
            String cardNo = item.cardNo;
            if (medicalCardHashMap.get(cardNo) != null) {
                continue;
            }
            bean = new MedicalCardBean();
            bean.setCardNo(cardNo);
            bean.setCardName(item.patname);
            medicalCardHashMap.put(cardNo, bean);
        }
        medicalCardList.clear();
        for (Map.Entry<String, MedicalCardBean> entry : medicalCardHashMap.entrySet()) {
            medicalCardList.add(entry.getValue());
        }
        medicalSpinner.addMedicalCard(medicalCardList);
    }


    @Override
    public void selectListener(@NotNull MedicalCardBean cardBean) {
        String cardNo = cardBean.getCardNo();
        selectCardNo = cardNo;
        // An empty card number shows the full list, clears the spinner selection and returns
        // before the load-more setting below, leaving it as it was.
        if (TextUtils.isEmpty(cardNo)) {
            adapter.setNewData(allDataList);
            medicalSpinner.setSelectMedicalCard("");
            return;
        }
        // Builds a new subset so allDataList stays intact for later selections.
        ArrayList<CheckBean> newList = new ArrayList<>();
        for (CheckBean item : allDataList) {
            if (item.cardNo.equals(cardNo)) {
                newList.add(item);
            }
        }
        adapter.setNewData(newList);
        // For a specific card, load more is turned on only in the PNHQYY build and off in every
        // other build.
        if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName())) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
        medicalSpinner.setSelectMedicalCard(cardNo);
    }
}
