/*
 * Shows the signed-in user's ECG reports in a pull-to-refresh list that can be filtered by medical
 * card. initView wires the views and starts the first load. getCheckList, which a swipe also runs,
 * fetches the whole list into allDataList, rebuilds the card spinner in the POCKET build, then
 * reapplies the remembered card through selectListener. selectListener is both the spinner's
 * callback and the post-load filter, so allDataList and selectCardNo are the state the visible
 * list is drawn from. Tapping a row opens the detail screen only for reports whose status is "Y".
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
import com.alroto.outsourcehospital.module_report.adapter.ECGReportListAdapter;
import com.alroto.outsourcehospital.module_report.bean.ECGItem;
import com.alroto.outsourcehospital.module_report.main.ECGReportDetaliActivity;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 心电报告
 */
public class ECGReportFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, ISelectMedical {
    /**
     * API client created per fragment instance from the shared factory; every list request goes
     * through it.
     */
    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tv_empty;
    ECGReportListAdapter adapter;
    MedicalCardSpinner medicalSpinner;
    ArrayList<MedicalCardBean> medicalCardList = new ArrayList<>();
    /**
     * Keyed by card number; the LinkedHashMap keeps cards in the order they first appear in the
     * report list, so the spinner lists them in that order.
     */
    Map<String, MedicalCardBean> medicalCardHashMap = new LinkedHashMap<>();
    /**
     * Full, unfiltered result of the last successful fetch; the adapter shows either this list or
     * a per-card subset of it.
     */
    List<ECGItem> allDataList = new ArrayList<>();
    /**
     * Card number currently filtered on; empty means all cards. It is kept across refreshes so a
     * reload keeps the user's filter.
     */
    String selectCardNo = "";
    public ECGReportFragment() {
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
        // The card spinner is shown and listened to only in the POCKET build; elsewhere
        // selectListener is reached only from onNext, with the empty default, so the full list is
        // shown.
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
        adapter = new ECGReportListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ECGItem item = (ECGItem) adapter.getItem(position);
                // Status is compared case-insensitively, so "y" also opens the detail; any other
                // value, including null, shows the not-yet-ready toast instead.
                if ("Y".equalsIgnoreCase(item.status)) {
                    Intent intent = new Intent(getContext(), ECGReportDetaliActivity.class);
                    // The whole item travels as an intent extra, which requires ECGItem to be
                    // Parcelable or Serializable.
                    intent.putExtra("ECGItem", item);
                    getContext().startActivity(intent);
                } else {
                    ViewUtils.showShortFlexibleToast("报告未出，请耐心等待！");
                }
            }
        });
        // setRefreshing(true) does not call onRefresh, so the spinner is shown by hand and the
        // first load is started explicitly on the next line.
        swipeRefreshLayout.setRefreshing(true);
        getCheckList();
    }

    @Override
    public void onRefresh() {
        getCheckList();
    }

    private void getCheckList() {
        // The stored user id is Des3-encoded before sending; the request runs on a new thread and
        // results arrive on the main thread so the callbacks can touch views.
        final String uID = DataUtil.getConfig(applicationContext, "USERID");
        netApiClient.getECGList(Des3.encode(uID))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<ECGItem>>() {
                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                        checkEmptyTips();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<ECGItem>> value) {
                        // This fetch has no paging, so each response replaces the previous data
                        // instead of adding to it.
                        allDataList.clear();
                        allDataList.addAll(value.data);
                        initMedicalCardList();
                        // Reapplies the saved filter by passing selectCardNo back through
                        // selectListener; e.g. with card "A" selected, a refresh shows only A's
                        // reports, and if A is absent from the new data the list comes out empty.
                        MedicalCardBean cardBean = new MedicalCardBean();
                        cardBean.setCardNo(selectCardNo);
                        selectListener(cardBean);
                    }

                    @Override
                    public void onComplete() {
                        // By this point onNext has already filled the adapter, so the empty check
                        // sees the new data.
                        refreshComplete();
                        checkEmptyTips();
                    }
                });
    }

    /**
     * Called after both success and failure, so after a failed refresh that leaves old rows in
     * place the empty view stays hidden.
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
        // Posted to the view's queue, so the spinner stops after work already queued on the main
        // thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds the spinner's cards from allDataList, one entry per distinct card number, named
     * from the first report seen for that card. E.g. reports on cards A, B, A give [A, B], with
     * A's name taken from the first A report. Does nothing outside the POCKET build.
     */
    private void initMedicalCardList() {
        if (!BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
            return;
        }
        MedicalCardBean bean;
        medicalCardHashMap.clear();
        for (ECGItem item : allDataList) {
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
        // An empty card number means no filter: the full list is shown and the spinner selection
        // is cleared.
        if (TextUtils.isEmpty(cardNo)) {
            adapter.setNewData(allDataList);
            medicalSpinner.setSelectMedicalCard("");
            return;
        }
        // Builds a new subset so allDataList stays complete for later selections.
        ArrayList<ECGItem> newList = new ArrayList<>();
        for (ECGItem item : allDataList) {
            if (item.cardNo.equals(cardNo)) {
                newList.add(item);
            }
        }
        adapter.setNewData(newList);
        medicalSpinner.setSelectMedicalCard(cardNo);
    }


}
