/*
 * Shows a paged list of lab detection reports from NetApiReport.getDetectionList and lets the user
 * filter them by medical card. initView wires the pull-to-refresh, the adapter's load-more and the
 * item click, then starts a first refresh. onRefresh and onLoadMoreRequested both go through
 * getReportList, which tracks currentPage. A refresh replaces allDataList, rebuilds the card list
 * from it, and re-applies the card held in selectCardNo through selectListener, so the adapter
 * shows either all reports or one card's. Whether the card spinner and load-more are active
 * depends on the app name BaseEnvironment reports.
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
import com.alroto.outsourcehospital.module_report.adapter.DetectionListAdapter;
import com.alroto.outsourcehospital.module_report.bean.ReportBean;
import com.alroto.outsourcehospital.module_report.main.MedicalDetectionReportDetailActivity;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MedicalDetectionReportFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ISelectMedical {
    /**
     * Retrofit service created once per fragment instance; every list request in this fragment
     * goes through it.
     */
    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);

    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    TextView tv_empty;

    MedicalCardSpinner medicalSpinner;

    /**
     * Next page number to request. It starts at 1, is reset to 1 on refresh, and goes up by one
     * after each successful response, so after page 1 loads it holds 2.
     */
    private int currentPage = 1;
    /**
     * Sent as the page size and also used as the end-of-data test: a response with fewer than 20
     * items marks the list as fully loaded.
     */
    private final int PAGE_SIZE = 20;

    DetectionListAdapter adapter;
    ArrayList<MedicalCardBean> medicalCardList = new ArrayList<>();
    /**
     * A LinkedHashMap keeps card IDs in first-seen order, so the spinner lists cards in the order
     * their reports first appear.
     */
    Map<String, MedicalCardBean> medicalCardHashMap = new LinkedHashMap<>();
    /**
     * Holds what the latest refresh returned, unfiltered; the adapter shows either this list or a
     * filtered copy of it.
     */
    List<ReportBean> allDataList = new ArrayList<>();//总共的数据
    /**
     * Card number currently filtered on. Empty means no filter; it is kept across refreshes so the
     * same filter is applied again.
     */
    String selectCardNo = "";


    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        medicalSpinner = (MedicalCardSpinner) rootView.findViewById(R.id.medicalSpinner);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The card spinner is shown and listened to only when the app name matches POCKET;
        // otherwise it stays hidden.
        if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            medicalSpinner.setVisibility(View.VISIBLE);
            medicalSpinner.addSelectMedicalListener(this);
        } else {
            medicalSpinner.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine divider = new DividerLine(1);
        divider.setColor(ViewUtils.getResourceColor(getContext(), R.color.common_bg));
        divider.setSize(ViewUtils.dip2px(getContext(), 10f));
        recyclerView.addItemDecoration(divider);
        adapter = new DetectionListAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReportBean bean = (ReportBean) adapter.getItem(position);
                // Only reports whose mStatus equals "Y", ignoring case, open the detail screen,
                // and the same bean is passed under two extra keys; other reports show a waiting
                // toast.
                if ("Y".equalsIgnoreCase(bean.mStatus)) {
                    Intent intent = new Intent(getContext(), MedicalDetectionReportDetailActivity.class);
                    intent.putExtra("TAG_REPORT", bean);
                    intent.putExtra("CheckBean", bean);
                    getContext().startActivity(intent);
                } else {
                    ViewUtils.showShortFlexibleToast("报告未出，请耐心等待！");
                }
            }
        });
        medicalSpinner.addSelectMedicalListener(this);
        // The indicator is switched on by hand because this first load does not come from a swipe.
        swipeRefreshLayout.setRefreshing(true);
        getReportList(true);
    }

    @Override
    public void onRefresh() {
        getReportList(true);
    }

    @Override
    public void onLoadMoreRequested() {
        getReportList(false);
    }

    /**
     * With refresh true it requests page 1 and resets the counter; with refresh false it requests
     * currentPage.
     */
    private void getReportList(final boolean refresh) {
        int pageNum = currentPage;
        if (refresh) {
            pageNum = 1;
            currentPage = 1;
            // Load-more is turned off while a refresh runs, so a page request cannot overlap it;
            // refreshComplete or selectListener turns it back on.
            adapter.setEnableLoadMore(false);
        }
        // The stored USERID, the page number and the page size are each passed through Des3.encode
        // before being sent as query strings.
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        // The request runs on a new thread and results come back on the main thread, where the
        // views are touched.
        netApiClient.getDetectionList(Des3.encode(userId), Des3.encode(String.valueOf(pageNum)), Des3.encode(String.valueOf(PAGE_SIZE)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<ReportBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes to the base fragment's addSubscription.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<ReportBean>> response) {
                        // Advances on every success, including a refresh: after page 1 is
                        // refreshed it becomes 2, so the next load-more asks for page 2.
                        currentPage++;
                        if (refresh) {
                            allDataList.clear();
                            allDataList.addAll(response.data);
                            initMedicalCardList();
                            // A bean that carries only the saved card number re-runs the filter,
                            // so an active card selection stays applied to the fresh data.
                            MedicalCardBean bean = new MedicalCardBean();
                            bean.setCardNo(selectCardNo);
                            selectListener(bean);
                            refreshComplete();
                        } else {
                            // Later pages are appended straight to the adapter; allDataList keeps
                            // only what the last refresh returned.
                            adapter.addData(response.data);
                        }
                        // For example, a full page of 20 calls loadMoreComplete and allows another
                        // request, while 7 items call loadMoreEnd.
                        if (response.data.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void OnError(Throwable e) {
                        // A failed refresh only stops the spinner, while a failed load-more marks
                        // the footer as failed; both then update the empty tip.
                        if (refresh) {
                            refreshComplete();
                        } else {
                            adapter.loadMoreFail();
                        }
                        checkEmptyTips();
                    }

                    @Override
                    public void onComplete() {
                        checkEmptyTips();
                    }
                });
    }

    private void checkEmptyTips() {
        // The tip shows whenever the adapter holds no rows, including when a card filter matches
        // no reports.
        if (adapter.getData().size() <= 0) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }
    }

    private void refreshComplete() {
        // Posted to the view's queue, so the change runs after the current callback returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // Load-more is turned back on only when the app name matches PNHQYY; otherwise the
                // list stays at the refreshed page.
                if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName())) {
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.setEnableLoadMore(false);
                }
            }
        });
    }

    /**
     * Builds one spinner entry per distinct mCardID in allDataList, named after the first matching
     * report's mUserName; for example, reports for cards A, B, A give the entries A and B. It does
     * nothing unless the app name is POCKET.
     */
    private void initMedicalCardList() {
        if (!BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            return;
        }
        medicalCardHashMap.clear();
        //循环所有的值
        for (ReportBean bean : allDataList) {
            String cardID = bean.mCardID;
            // A card already seen keeps its first entry; later reports for it are skipped.
            if (medicalCardHashMap.get(cardID) != null) {
                continue;
            }
            MedicalCardBean medicalCardBean = new MedicalCardBean();
            medicalCardBean.setCardNo(cardID);
            medicalCardBean.setCardName(bean.mUserName);
            medicalCardHashMap.put(cardID, medicalCardBean);
        }
        medicalCardList.clear();
        for (Map.Entry<String, MedicalCardBean> entry : medicalCardHashMap.entrySet()) {
            medicalCardList.add(entry.getValue());
        }
        medicalSpinner.addMedicalCard(medicalCardList);
    }

    @Override
    public void selectListener(@NotNull MedicalCardBean bean) {
        selectCardNo = bean.getCardNo();
        if (TextUtils.isEmpty(selectCardNo)) {
            adapter.setNewData(allDataList);
            medicalSpinner.setSelectMedicalCard("");
            return;
        }
        ArrayList<ReportBean> dataList = new ArrayList();
        for (ReportBean reportBean : allDataList) {
            if (reportBean.mCardID.equals(selectCardNo)) {
                dataList.add(reportBean);
            }
        }
        adapter.setNewData(dataList);
        // Load-more follows the same app-name rule as refreshComplete.
        if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName())) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
        medicalSpinner.setSelectMedicalCard(selectCardNo);
    }
}
