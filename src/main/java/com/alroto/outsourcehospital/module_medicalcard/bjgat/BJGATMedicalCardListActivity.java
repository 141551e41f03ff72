/*
 * Lists the current user's patients and their medical cards, reloading from the server on every
 * resume and on each swipe-down refresh. getCardList sends the Des3-encoded user id, replaces the
 * adapter data with the result, and stops the refresh spinner on completion or error. Tapping a
 * row opens BJGATEditMedicalCardActivity with that MedicalCard as extra "card". The add button
 * opens MHkAddMedicalCardActivity when the app name matches the MHK value, and
 * AddMedicalCardActivity otherwise.
 */
package com.alroto.outsourcehospital.module_medicalcard.bjgat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.AddMedicalCardActivity;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.mhkzxyy.MHkAddMedicalCardActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 我的就诊人列表
 */
public class BJGATMedicalCardListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    TextView tv_title_center;
    Button iv_tools_right;
    RelativeLayout btn_add;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    Button iv_tools_left;

    /**
     * Holds the rows shown in recyclerView; item clicks come back to this activity's onItemClick.
     */
    BJGATMedicalCardListAdapter adapter;

    protected NetApiMedicalCard netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_medicalcard_list;
    }

    @Override
    public void findViewById(final Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        iv_tools_right = findViewById(R.id.iv_tools_right);
        btn_add = findViewById(R.id.btn_add);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        iv_tools_left = findViewById(R.id.iv_tools_left);
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        tv_title_center.setText(R.string.my_medical_card);
        iv_tools_right.setVisibility(View.GONE);

        // The spinner cycles through these four colours while a reload runs.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a 10dp divider in the common background colour between rows.
        DividerLine dividerLine = new DividerLine(1);
        dividerLine.setColor(ViewUtils.getResourceColor(this, R.color.common_bg));
        dividerLine.setSize(ViewUtils.dip2px(this, 10));
        recyclerView.addItemDecoration(dividerLine);
        adapter = new BJGATMedicalCardListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        iv_tools_left.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }


    /**
     * Reloading on every resume picks up edits, deletions and additions made on the screens this
     * list opens; the spinner is switched on by hand because this load was not started by a pull.
     */
    @Override
    protected void onResume() {
        super.onResume();

        swipeRefreshLayout.setRefreshing(true);
        getCardList();
    }

    @Override
    public void onRefresh() {
        getCardList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_add) {
            // The app name is compared with the MHK value to choose which add-card screen to open.
            if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())) {
                startActivity(new Intent(context, MHkAddMedicalCardActivity.class));
            } else {
                startActivity(new Intent(context, AddMedicalCardActivity.class));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The extra key "card" must match the key the edit screen reads, and the card travels as a
        // Serializable object.
        Intent intent = new Intent(this,BJGATEditMedicalCardActivity.class);
        MedicalCard medicalCard =(MedicalCard)adapter.getItem(position);
        intent.putExtra("card",medicalCard);
        startActivity(intent);
    }

    private void getCardList(){
        String userId = DataUtil.getUserID(context);
        // The user id is encoded with Des3 before it is sent; the request runs on a new thread and
        // its results are delivered on the main thread.
        netApiClient.getMedicalCardPeople(Des3.encode((userId))).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverHandleError<List<MedicalCard>>() {
            @Override
            public void onNext(BaseResponseBean<List<MedicalCard>> bean) {
                // setNewData replaces the whole list with the server result rather than appending
                // to it.
                adapter.setNewData(bean.data);
            }

            @Override
            public void OnError(Throwable e) {
                refreshComplete();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                refreshComplete();
            }
        });
    }

    /**
     * Posting to the layout's queue runs setRefreshing(false) after the current UI message, on the
     * same thread as the view.
     */
    private void refreshComplete(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
