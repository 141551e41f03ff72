/*
 * Shows the user's medical cards in a pull-to-refresh list, lets the user delete a card after
 * confirming in a dialog, and opens one of two add-card screens. getCardList loads the list on
 * every resume, on each swipe, and after a delete completes. It sends the user ID through
 * Des3.encode and replaces the adapter's whole data set with the response. The refresh spinner is
 * cleared on both the error and the completion path. deleteCard shows a progress dialog, held in
 * mLoadingDialog, until its request ends.
 */
package com.alroto.outsourcehospital.module_medicalcard.mhkzxyy;

import android.app.ProgressDialog;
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
import com.alroto.basenet.ObserverNoBodyHandleError;
import com.alroto.baseview.CommentDialog;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_medicalcard.AddMedicalCardActivity;
import com.alroto.outsourcehospital.module_medicalcard.NetApiMedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.R;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 功能：就诊卡列表
 */
public class MHKMedicalCardListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    TextView tv_title_center;
    Button iv_tools_right;
    RelativeLayout btn_add;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    Button iv_tools_left;

    private ProgressDialog mLoadingDialog;

    MHKMedicalCardListAdapter adapter;
    protected NetApiMedicalCard netApiClient;

    /**
     * The service is created in the constructor so getCardList and deleteCard share one client,
     * which is ready before any lifecycle callback runs.
     */
    public MHKMedicalCardListActivity() {
        netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medicalcard_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_right = (Button) findViewById(R.id.iv_tools_right);
        btn_add = (RelativeLayout) findViewById(R.id.btn_add);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(R.string.my_medical_card);
        iv_tools_right.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerLine itemDecoration1 = new DividerLine(1);
        itemDecoration1.setColor(ViewUtils.getResourceColor(MHKMedicalCardListActivity.this, R.color.common_bg));
        itemDecoration1.setSize(ViewUtils.dip2px(MHKMedicalCardListActivity.this, 10));
        recyclerView.addItemDecoration(itemDecoration1);

        adapter = new MHKMedicalCardListAdapter();
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        iv_tools_left.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    /**
     * Reloading on every resume means that returning from either add-card screen shows the new
     * card. The spinner is turned on by hand because setRefreshing(true) does not call onRefresh.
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

    /**
     * Only clicks on bt_deleteCard reach this method, because the adapter registers that child
     * view. The position is captured when the row is clicked, but the item is read only when the
     * confirm button is pressed. Cancel has a null listener and does nothing beyond closing the
     * dialog.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        new CommentDialog.Builder()
                .setTitle(getString(R.string.system_hint))
                .setMessage(getString(R.string.delete_medical_card_tips))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter here is the method parameter, which shadows the field, and
                        // holds the currently bound data.
                        MedicalCard medicalCard = (MedicalCard) adapter.getItem(position);
                        deleteCard(medicalCard.visitorId);
                    }
                })
                .create().show(getFragmentManager(), "medicalAcedDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left) {
            finish();
        } else if (v.getId() == R.id.btn_add) {
            // When the app name matches the MHK name, the MHK add screen opens. Any other app gets
            // the generic AddMedicalCardActivity.
            if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())){
                Intent intent = new Intent(context, MHkAddMedicalCardActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(context, AddMedicalCardActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * onNext replaces the adapter data instead of appending to it, so every load shows exactly the
     * server's list. refreshComplete runs on both OnError and onComplete, so the spinner stops
     * whether or not the request succeeds.
     */
    private void getCardList() {
        netApiClient.getMedicalCard(Des3.encode(DataUtil.getUserID(context)))   // 根据用户id获取用户的所有就诊卡
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<MedicalCard>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean<List<MedicalCard>> value) {
                        adapter.setNewData(value.data);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    /**
     * Posting queues the reset on the view's message queue, so it runs after the current callback
     * returns rather than immediately.
     */
    private void refreshComplete() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Unlike getCardList, this reads the user ID from the "USERID" config entry and sends it
     * without Des3 encoding. The fixed "del" action is sent with the visitor ID.
     */
    public void deleteCard(String visitorId) {
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_delete));
        String userId = DataUtil.getConfig(context, "USERID");
        netApiClient.deleteMedicalCard(userId, visitorId, "del")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponseBean value) {
                        ViewUtils.showShortFlexibleToast("删除成功");
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    // The list is reloaded only on completion. On error, the dialog is dismissed
                    // but the existing list stays as it was.
                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                        swipeRefreshLayout.setRefreshing(true);
                        getCardList();
                    }
                });
    }

    /**
     * Setting the field to null makes a second call do nothing, so calling this from both terminal
     * callbacks is harmless.
     */
    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
