/*
 * Shows the signed-in user's bills as a paged list that can be refreshed by pulling down and
 * extended by scrolling to the end. Both gestures go through getBillList, which resets or keeps
 * currentPage, sends encoded query fields to NetApiBill and then replaces or appends the adapter
 * data on the main thread. currentPage is shared by all requests and moves forward only after a
 * successful response. A PaySuccessEvent arriving on RxBus starts a fresh refresh, and tapping a
 * row opens BillDetailActivity for that bill.
 */
package com.alroto.outsourcehospital.module_bill.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PnhqyyPadiFragment extends NBaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView tv_empty;
    BillListAdapter adapter;

    /**
     * The Retrofit-style service is built once when the fragment is constructed, so every request
     * reuses it.
     */
    protected NetApiBill netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);
    /**
     * The page number the next load-more will request: a refresh sets it back to 1, and each
     * successful response raises it by one.
     */
    private int currentPage = 1;//当前分页
    /**
     * Sent to the server as the page size, and also used to decide whether more pages remain: a
     * page shorter than this ends loading.
     */
    private final int PAGE_SIZE = 20;//页大小

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notpaid;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerLine lineDecoration = new DividerLine(1);
        lineDecoration.setColor(ViewUtils.getResourceColor(getContext(), R.color.common_bg));
        lineDecoration.setSize(ViewUtils.dip2px(getContext(), 10));
        recyclerView.addItemDecoration(lineDecoration);
        adapter = new BillListAdapter();
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // The tapped BillItem itself goes into the intent as an extra, so BillItem has to be
        // Serializable or Parcelable for putExtra to accept it.
        adapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        BillItem item = (BillItem) adapter.getItem(position);
                        Intent intent = new Intent(context, BillDetailActivity.class);
                        intent.putExtra("TAG_MYBILL", item);
                        startActivity(intent);
                    }
                });

        // Turning the spinner on by hand is needed because loading from code does not fire
        // onRefresh. The onNext guard also relies on this state.
        swipeRefreshLayout.setRefreshing(true);
        getBillList(true);

        // Registered after the first load starts, so a payment event cannot come in before the
        // adapter exists.
        initCallBackPaySuccess();//初始化支付成功回调
    }

    /**
     * 初始化支付成功回调
     */
    private void initCallBackPaySuccess(){
        RxBus.get().toObservable(PaySuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<PaySuccessEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(PaySuccessEvent event) {
                        // A refresh that is already running is left alone, which keeps two page-1
                        // requests from racing each other.
                        if(!swipeRefreshLayout.isRefreshing()){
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
    public void onRefresh() {//刷新
        getBillList(true);
    }

    @Override
    public void onLoadMoreRequested() {//加载更多
        getBillList(false);
    }

    /**
     * isDown true means a refresh: page 1 is requested and the list is replaced. false means
     * load-more: currentPage is requested and the result is appended.
     */
    public void getBillList(final boolean isDown) {
        int pageIndex;
        if (isDown) {
            currentPage = 1;
            pageIndex=currentPage;
        } else {
            pageIndex=currentPage;
        }
        // The user id comes from stored config under "USERID" and is sent as a query field.
        String userId = DataUtil.getConfig(applicationContext, "USERID");
        // The end date is one day past now, formatted yyyyMMdd, so bills dated today fall inside
        // the range. The start date is a fixed literal.
        String endDate = BaseUtils.Long2DataString(System.currentTimeMillis()+(1000*60*60*24),"yyyyMMdd");
        // Every query value is passed through Des3.encode as a string, including the page number
        // and page size.
        netApiClient
                .getBillList(Des3.encode(userId),Des3.encode("20000101"),Des3.encode(endDate),
                        Des3.encode("Y"),Des3.encode(String.valueOf(pageIndex)),Des3.encode(String.valueOf(PAGE_SIZE)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BillItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }
                    @Override
                    public void onNext(
                              BaseResponseBean<List<BillItem>> billList) {
                              // Trace: a refresh asks for page 1 and success moves currentPage to
                              // 2, so the next load-more asks for page 2 and then moves it to 3.
                              currentPage++;
                        if (isDown) {
                            // A refresh replaces the whole list and stops the spinner. Load-more
                            // results are appended after the existing rows.
                            adapter.setNewData(billList.data);//替换
                            refreshComplete();
                        } else {
                            adapter.addData(billList.data);//添加
                        }
                              // With PAGE_SIZE 20, a page of 7 rows ends loading and shows the
                              // no-more state. A full page of 20 leaves load-more active.
                              if(billList.data.size() < PAGE_SIZE){
                                  adapter.loadMoreEnd();//没有更多数据
                              }else{
                                  adapter.loadMoreComplete();//加载完成，显示成功布局
                              }
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // A failed refresh stops the spinner and updates the empty hint. A failed
                        // load-more shows the adapter's retry footer and leaves currentPage
                        // unchanged.
                        if (isDown) {
                            //刷新完成
                            refreshComplete();
                            checkEmptyTips();
                        } else {
                            adapter.loadMoreFail();//加载失败 ，显示失败布局
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a successful response, so the empty hint matches whatever
                        // data the adapter now holds.
                        checkEmptyTips();
                    }
                });
    }


private void checkEmptyTips(){//提示空
        // The hint shows only when the adapter holds zero rows and is hidden as soon as at least
        // one bill is present.
        if(adapter.getData().size()<=0){
        tv_empty.setVisibility(View.VISIBLE);
        }else{
        tv_empty.setVisibility(View.GONE);

        }
        }

    private void refreshComplete() {
        //停止刷新和设置加载更多为可用
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        });
    }
}
