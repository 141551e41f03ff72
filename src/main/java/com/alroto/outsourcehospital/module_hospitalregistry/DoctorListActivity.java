/*
 * Shows a pull-to-refresh list of doctors, choosing the request and its parameters by comparing
 * BaseEnvironment.Companion.reflectAppName() with each app-name constant. initView sets the title
 * and the date-bar mode, wires the adapter and starts the first fetch. onRefresh and
 * onLoadMoreRequested both go through getDoctorList, which shares currentPage across calls. Each
 * successful response is handed to DoctorScheduleDateBar through setAllDoctorData, and the bar
 * calls dateChangeCallBack to swap the adapter's data for a date-filtered subset without a new
 * request. Tapping a row opens DoctorDetailActivity with the tapped item as a parcelable.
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
import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.DoctorListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 医院医生列表
 */

public class DoctorListActivity extends NBaseNetActivity implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, DoctorScheduleDateBar.ScheduleDateChange {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DoctorListAdapter adapter;
    private TextView tv_title_center;
    private TextView tvTips;
    private String hisDeptId;
    private String parentId;
    private String hisParentId;
    /**
     * Page to request next. It is reset to 1 on refresh and incremented once in each onNext, so
     * after the first page loads it holds 2.
     */
    private int currentPage = 1;
    private final String PAGE_SIZE = "20";
    private DoctorScheduleDateBar scheduleDateBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_list;
    }

    /**
     * Created when the activity object is constructed, before findViewById and initView run.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tvTips = (TextView) findViewById(R.id.tvTips);
        scheduleDateBar = (DoctorScheduleDateBar) findViewById(R.id.scheduleDateBar);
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
        // The "chronic" extra only changes the title here; with no extras the default schedule
        // title is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isChronic = extras.getBoolean("chronic", false);
            if (isChronic) {
                tv_title_center.setText("慢病团队列表");
            } else {
                tv_title_center.setText(getResources().getString(R.string.doctor_schedule));
            }
        } else {
            tv_title_center.setText(getResources().getString(R.string.doctor_schedule));
        }
        // For the getPNHQYY and getGUANGANTANG builds the date bar is hidden and gets no callback,
        // so its filter never changes the list; every other build enables it and receives
        // dateChangeCallBack.
        if (BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName()) || BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())) {
            scheduleDateBar.setEnable(false);
        } else {
            scheduleDateBar.setEnable(true);
            scheduleDateBar.addDateChangeCallBack(this);
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine itemDecoration = new DividerLine(1);
        itemDecoration.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));
        itemDecoration.setSize(1);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new DoctorListAdapter();
        // Load-more is wired only for the getGUANGANTANG build, whose request in getDoctorList
        // carries pageIndex and a page size of 6.
        if (BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName())) {
            adapter.setOnLoadMoreListener(this);
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The spinner is switched on by hand for the first load because no swipe started it;
        // onComplete or OnError switches it off again.
        swipeRefreshLayout.setRefreshing(true);
        getDoctorList(true);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The adapter may hold a date-filtered subset, so position indexes that subset; the item
        // is cast to NewDoctorInfoBean.ResultDataBean and sent under the key "doctorInfos".
        bundle.putParcelable("doctorInfos", (NewDoctorInfoBean.ResultDataBean) adapter.getItem(position));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        getDoctorList(false);
    }

    @Override
    public void onRefresh() {
        getDoctorList(true);
    }

    /**
     * Replaces the list with whatever the date bar hands over: every loaded doctor for the "all
     * dates" cell, or its date search result. It does not touch currentPage or the bar's own data.
     */
    @Override
    public void dateChangeCallBack(List<NewDoctorInfoBean.ResultDataBean> listData) {
        adapter.setNewData(listData);
    }

    /**
     * 停止下拉刷新动画
     */
    private void refreshComplete() {
        // Posting queues the stop on the UI thread behind work that is already queued, instead of
        // running it inline.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one request for the current build and applies the result as a fresh list when
     * isRefresh is true, or appends it as a further page. If no branch matches the app name,
     * observable stays null and only the spinner is stopped. Example for getGUANGANTANG: a refresh
     * sends page 1, onNext moves currentPage to 2, and the next load-more sends page 2.
     */
    private void getDoctorList(final boolean isRefresh) {
        int pageIndex;
        if (isRefresh) {
            pageIndex = 1;
            currentPage = 1;
        } else {
            pageIndex = currentPage;
        }
        Observable<BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>>> observable = null;
        String appName = BaseEnvironment.Companion.reflectAppName();
        if (BaseEnvironment.Companion.getPNHQYY().equals(appName)) {
            // The ids are read from the intent on every call, so the first load and later
            // refreshes send the same values.
            hisDeptId = getIntent().getStringExtra("DeptId");
            parentId = getIntent().getStringExtra("parentId");
            observable = netApiClient.getGdszyySchedule(Des3.encode(parentId), Des3.encode(hisDeptId));

        } else if (BaseEnvironment.Companion.getGDSZYY().equals(appName)) {
            Bundle extras = getIntent().getExtras();
            boolean isChronic = extras.getBoolean("chronic", false);
            if (isChronic) {
                // Chronic teams are requested with currentPage and a fixed size of "100"; this
                // build registers no load-more listener, so each call here is a refresh with
                // currentPage already reset to 1.
                observable = netApiClient.getChronicTeamList(Des3.encode(String.valueOf(currentPage)), Des3.encode("100"));
            } else {
                hisDeptId = extras.getString("DeptId");
                hisParentId = extras.getString("hisParentId");
                observable = netApiClient.getGdszyySchedule(Des3.encode(hisParentId), Des3.encode(hisDeptId));
            }
        } else if (BaseEnvironment.Companion.getPOCKET().equals(appName)) {
            hisDeptId = getIntent().getExtras().getString("DeptId");
            parentId = getIntent().getStringExtra("parentId");
            observable = netApiClient.getGdszyySchedule(Des3.encode(parentId), Des3.encode(hisDeptId));
        } else if (BaseEnvironment.Companion.getGUANGANTANG().equals(appName)) {
            // The first two arguments are sent as empty strings without encoding; only the page
            // index and the page size 6 pass through Des3.encode. The 6 matches the short-page
            // check in onNext.
            observable = netApiClient.getSchedule("", "", Des3.encode(String.valueOf(pageIndex)), Des3.encode("6"));
        } else if (BaseEnvironment.Companion.getMHK().equals(appName)) {
            // A single request with an empty argument and no paging values.
            observable = netApiClient.getSchedule("");
        }
        if (observable == null) {
            refreshComplete();
            return;
        }
        // The request is subscribed on a new thread and observed on the main thread, so every
        // callback below can update views directly.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<NewDoctorInfoBean.ResultDataBean>>() {

                    @Override
                    public void OnError(Throwable e) {
                        // A failed refresh stops the spinner and keeps the list already shown,
                        // choosing between the date bar and tvTips by whether the adapter still
                        // holds data. A failed page load only marks load-more as failed and leaves
                        // currentPage unchanged, so a retry asks for the same page.
                        if (isRefresh) {
                            refreshComplete();
                            if (adapter.getData() != null && adapter.getData().size() > 0) {
                                if (!(BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName()) || BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName()))) {
                                    scheduleDateBar.setVisibility(View.VISIBLE);
                                }
                                tvTips.setVisibility(View.GONE);
                            } else {
                                scheduleDateBar.setVisibility(View.GONE);
                                tvTips.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>> listBaseResponseBean) {
                        // currentPage advances before the data is applied, even when the page came
                        // back empty.
                        currentPage++;
                        if (isRefresh) {
                            // A null or empty refresh result clears the list and shows tvTips in
                            // place of the date bar.
                            adapter.setNewData(listBaseResponseBean.data);
                            if (listBaseResponseBean.data != null && listBaseResponseBean.data.size() > 0) {
                                if (!(BaseEnvironment.Companion.getPNHQYY().equals(BaseEnvironment.Companion.reflectAppName()) || BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName()))) {
                                    scheduleDateBar.setVisibility(View.VISIBLE);
                                }
                                tvTips.setVisibility(View.GONE);
                            } else {
                                scheduleDateBar.setVisibility(View.GONE);
                                tvTips.setVisibility(View.VISIBLE);
                            }
                        } else if (listBaseResponseBean.data != null) {
                            adapter.addData(listBaseResponseBean.data);
                        }
                        // The bar gets the adapter's full accumulated list, so its dates cover
                        // every loaded page; when enabled, this also resets it to "all dates".
                        scheduleDateBar.setAllDoctorData(adapter.getData());
                        // For getGUANGANTANG, a null page or one with fewer than 6 items is the
                        // last one: 6 items gives loadMoreComplete and another page may be
                        // requested, 4 items gives loadMoreEnd and no further requests.
                        if (BaseEnvironment.Companion.getGUANGANTANG().equals(BaseEnvironment.Companion.reflectAppName()) && (listBaseResponseBean.data == null || listBaseResponseBean.data.size() < 6)) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Only refreshes stop the spinner here; page loads end through
                        // loadMoreComplete or loadMoreEnd in onNext.
                        if (isRefresh) {
                            refreshComplete();
                        }
                    }
                });
    }
}
