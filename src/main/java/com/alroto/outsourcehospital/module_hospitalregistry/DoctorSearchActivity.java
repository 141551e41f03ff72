/*
 * Searches doctors by a typed keyword and lists the results, opening a detail screen when a row is
 * tapped. findViewById binds the views that initView then configures, so it must run first.
 * Nothing is requested until the keyboard's search action stores the keyword in et_searchText.
 * Pull-to-refresh and the empty-view retry reuse that stored keyword, so all three paths send the
 * same query through getSearchDoctor. Each response replaces the adapter's data, and
 * refreshComplete stops the spinner and shows an empty view when no rows remain.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.EmptyViewUtils;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.DoctorListAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DoctorSearchActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener{
    TextView tv_title_center;
    EditText et_search;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    ViewGroup mContent;
    /**
     * Last submitted keyword. It stays null until the first search action, so a pull-to-refresh
     * before any search passes null to getSearchDoctor.
     */
    String et_searchText;
    DoctorListAdapter adapter;
    /**
     * Registry API client, built from the NetApiHospitalRegistry interface when the activity
     * object is created.
     */
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);


    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_search;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        et_search = (EditText) findViewById(R.id.et_search);
        mContent = (ViewGroup) findViewById(R.id.content);
        // The title bar's left button closes only this screen.
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(getResources().getString(R.string.doctor_search));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // setRefreshing(true) called from code does not notify this listener, so onRefresh runs
        // only for a user pull.
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(context, R.color.lineColor));
        dividerLine.setSize(1);
        recyclerView.addItemDecoration(dividerLine);
        adapter = new DoctorListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, DoctorDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped row's bean is passed as a Parcelable under the key "doctorInfos". The
                // detail screen must read that same key.
                bundle.putParcelable("doctorInfos", (NewDoctorInfoBean.ResultDataBean) adapter.getItem(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Stored in the field so that refresh and retry repeat this exact query.
                    et_searchText = et_search.getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // Clears any empty view left by an earlier search before the spinner is shown
                    // for the new one.
                    EmptyViewUtils.removeAllView(mContent);
                    swipeRefreshLayout.setRefreshing(true);
                    getSearchDoctor(et_searchText);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeats the last submitted keyword instead of reading the field again, so edited text
        // that was not submitted is ignored.
        getSearchDoctor(et_searchText);
    }

    /**
     * Passes the keyword through Des3.encode to getSchedule1, subscribes on a new thread and
     * observes on the main thread so the callbacks can touch views. The parameter shadows the
     * field of the same name.
     */
    private void getSearchDoctor(String et_searchText){
        netApiClient.getSchedule1(Des3.encode(et_searchText)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<NewDoctorInfoBean.ResultDataBean>>() {
                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<NewDoctorInfoBean.ResultDataBean>> listBaseResponseBean) {
                        // setNewData replaces rather than appends, so the rows from an older
                        // search are dropped.
                        adapter.setNewData(listBaseResponseBean.data);
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    private void refreshComplete() {
        // Posted to the view's queue, so the spinner is switched off after any pending UI work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        });
        // Runs after both success and error. For example, if a search returns rows and the next
        // one fails, the old rows stay and no empty view appears; a failure with no rows shows the
        // "no doctor" view.
        if (adapter.getItemCount() <= 0) {
            EmptyViewUtils.showEmptyView(mContent, getResources().getString(R.string.have_no_doctor), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry removes the empty view, shows the spinner by hand, and resends the
                    // stored keyword.
                    EmptyViewUtils.removeEmptyView(mContent);
                    swipeRefreshLayout.setRefreshing(true);
                    getSearchDoctor(et_searchText);
                }
            });
        }
    }
}
