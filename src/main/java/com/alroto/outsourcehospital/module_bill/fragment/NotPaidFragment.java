/*
 * Shows the user's bills from a single request for the first 20, with pull-to-refresh and, in the
 * POCKET build, a card spinner that filters the list by card number. getBillList stores the full
 * response in allBillList and rebuilds the spinner's cards. It then reapplies the remembered
 * selectCardNo through selectListener, which is also the spinner's callback and the only method
 * here that sets adapter data. A PaySuccessEvent on RxBus triggers the same refresh.
 * checkEmptyTips shows the empty-state text whenever the adapter is left with no items.
 */
package com.alroto.outsourcehospital.module_bill.fragment;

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
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.BillDetailActivity;
import com.alroto.outsourcehospital.module_bill.NetApiBill;
import com.alroto.outsourcehospital.module_bill.R;
import com.alroto.outsourcehospital.module_bill.adapter.BillListAdapter;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCardBean;
import com.alroto.outsourcehospital.module_medicalcard.view.ISelectMedical;
import com.alroto.outsourcehospital.module_medicalcard.view.MedicalCardSpinner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class NotPaidFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, ISelectMedical{
    protected NetApiBill netApiClient;

    {
        // Runs in an instance initializer, so the client is ready before initView issues the first
        // request.
        netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);
    }
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tv_empty;

    BillListAdapter adapter;

    /**
     * Unfiltered copy of the last successful response; the adapter shows either this list or a
     * filtered subset of it.
     */
    List<BillItem> allBillList = new ArrayList<>();

    ArrayList<MedicalCardBean> medicalCardList = new ArrayList<>();
    /**
     * Keyed by card number; LinkedHashMap keeps the cards in the order they first appear among the
     * bills.
     */
    Map<String,MedicalCardBean> medicalCardHashMap = new LinkedHashMap<>();


    MedicalCardSpinner medicalSpinner;
    private final int PAGE_SIZE = 20;
    /**
     * Card number currently filtered on, with an empty string meaning all; it survives refreshes,
     * so the filter is reapplied to new data.
     */
    String selectCardNo = "";

    public NotPaidFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notpaid;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tv_empty = (TextView)rootView.findViewById(R.id.tv_empty);
        medicalSpinner = (MedicalCardSpinner)rootView.findViewById(R.id.medicalSpinner);

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Outside the POCKET build the spinner is hidden, and selectListener is reached only from
        // getBillList with the default empty card number.
        if(BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())){
            medicalSpinner.setVisibility(View.VISIBLE);
            medicalSpinner.addSelectMedicalListener(this);
        }else{
            medicalSpinner.setVisibility(View.GONE);
        }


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
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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

        initCallBackPaySuccess();
    }

    private void initCallBackPaySuccess() {
        RxBus.get().toObservable(PaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PaySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                         addSubscription(d);
                    }

                    @Override
                    public void onNext(PaySuccessEvent value) {
                        boolean refreshing = swipeRefreshLayout.isRefreshing();
                        // Skips the reload while a refresh is already running, so two requests do
                        // not both rewrite allBillList.
                        if (!refreshing){
                            swipeRefreshLayout.setRefreshing(true);
                            getBillList(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRefresh() {
        getBillList(true);
    }




    public void getBillList(final boolean refresh) {


        String userId = DataUtil.getConfig(applicationContext, "USERID");
        String startDate = "20000101";
        String endDate = BaseUtils.Long2DataString(System.currentTimeMillis() + 24 * 60 * 60 * 1000, "yyyyMMdd");

        // The flag starts as Y, becomes N in the MHK build and A in the POCKET build; the POCKET
        // check runs last, so it would win if both matched.
        String Flag = "Y";
        if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())) {
            Flag = "N";
        }
        //口袋医院
        if(BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())){
            Flag = "A";

        }

        // Always page 1 of PAGE_SIZE with no load-more, so bills beyond the first 20 are never
        // fetched.
        String pageNum = "1";
        String pageSize = String.valueOf(PAGE_SIZE);
        netApiClient.getBillList(
                Des3.encode(userId),
                Des3.encode(startDate),
                Des3.encode(endDate),
                Des3.encode(Flag),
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

                        // Replaced rather than appended, since every request is for page 1.
                        allBillList.clear();
                        allBillList.addAll(listBaseResponseBean.data);
                        initMedicalCardList();

                        // Re-runs the filter with the saved card number: if card B was chosen
                        // before the refresh, the new list is filtered to B again and the spinner
                        // reselects it.
                        MedicalCardBean medicalCardBean = new MedicalCardBean();
                        medicalCardBean.setCardNo(selectCardNo);
                        selectListener(medicalCardBean);

                        refreshComplete();
                    }
                    // The empty check also runs here and in OnError, because onNext does not run
                    // when the request fails.
                    @Override
                    public void onComplete() {
                        checkEmptyTips();
                    }

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                        checkEmptyTips();

                    }
                });
    }

    private void checkEmptyTips() {
        List<BillItem> items = adapter.getData();
        // Zero items shows the empty text, whether from an empty response, a failed first load or
        // a card with no bills.
        if(items.size() <= 0 ){
            tv_empty.setVisibility(View.VISIBLE);
        }else{
            tv_empty.setVisibility(View.GONE);
        }
    }

    private void refreshComplete() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void initMedicalCardList() {
        // Cards are collected only in the POCKET build, the one build where the spinner is
        // visible.
        if(!(BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName()))){
            return;
        }
        medicalCardHashMap.clear();
        for (BillItem item : allBillList) {
            String mCardNo = item.mCardNo;
            MedicalCardBean cardBean = medicalCardHashMap.get(mCardNo);
            // A repeated card number keeps the first bill's card name: for bills on cards A, B, A
            // the map ends with A then B.
            if(cardBean != null){
                continue;
            }
            cardBean = new MedicalCardBean();
            cardBean.setCardNo(mCardNo);
            cardBean.setCardName(item.cardName);
            medicalCardHashMap.put(mCardNo,cardBean);
        }

        // Rebuilt from the whole map each time, so the spinner receives the cards of the current list.
        medicalCardList.clear();
        Set<Map.Entry<String, MedicalCardBean>> entries = medicalCardHashMap.entrySet();
        for (Map.Entry<String, MedicalCardBean> entry : entries) {
            MedicalCardBean value = entry.getValue();
            medicalCardList.add(value);

        }

        medicalSpinner.addMedicalCard(medicalCardList);
    }

    @Override
    public void selectListener(@NotNull MedicalCardBean mSelectCard) {
        String cardNO = mSelectCard.getCardNo();
        selectCardNo = cardNO;
        // TextUtils.isEmpty treats null and an empty string alike; either one shows the full list
        // and clears the spinner selection.
        if (TextUtils.isEmpty(cardNO)){
            adapter.setNewData(allBillList);
            checkEmptyTips();
            medicalSpinner.setSelectMedicalCard("");
            return;
        }

        List<BillItem> showItems = new ArrayList<BillItem>();
        for (BillItem item : allBillList) {
            // Exact string match on card number: for bills on A, B, A with cardNO A, two items are
            // shown.
            if(item.mCardNo.equals(cardNO)){
                showItems.add(item);
            }
        }


        // The filtered items live in a new list, so allBillList stays whole for the next filter.
        adapter.setNewData(showItems);
        checkEmptyTips();
        medicalSpinner.setSelectMedicalCard(cardNO);
    }

}
