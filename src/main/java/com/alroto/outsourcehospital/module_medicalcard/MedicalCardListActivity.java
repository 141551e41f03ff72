/*
 * Shows the signed-in user's medical cards in a pull-to-refresh list and lets the user unbind a
 * card or open an add screen. Every return to the foreground, every pull and every successful
 * unbind calls getCardList. Its response replaces the adapter's data, and its completion or error
 * stops the spinner. Unbinding goes through a confirm dialog and then deleteCard, which shows a
 * progress dialog held in mLoadingDialog. dismissLoadDialog closes that dialog on completion, on
 * error and in onDestroy.
 */
package com.alroto.outsourcehospital.module_medicalcard;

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
import com.alroto.outsourcehospital.module_medicalcard.adapter.MedicalCardListAdapter;
import com.alroto.outsourcehospital.module_medicalcard.bean.MedicalCard;
import com.alroto.outsourcehospital.module_medicalcard.mhkzxyy.MHkAddMedicalCardActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Acts as its own swipe, adapter child-click and button listener, so passing this in initView
 * wires all three callbacks below.
 */
public class MedicalCardListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    TextView tv_title_center;
    Button iv_tools_right;
    RelativeLayout btn_add;
    Button iv_tools_left;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    MedicalCardListAdapter adapter;
    /**
     * Built once per activity instance from the Retrofit interface; both the list load and the
     * unbind request go through it.
     */
    protected NetApiMedicalCard netApiClient = ClientGeneratorFactory.createService(NetApiMedicalCard.class);
    /**
     * Holds a dialog only while an unbind request is running; dismissLoadDialog nulls it, so a
     * second dismiss does nothing.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_medicalcard_list;
    }

    /**
     * Binds the fields that initView then configures, so it has to run first or initView would
     * dereference null views.
     */
    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        iv_tools_right = (Button) findViewById(R.id.iv_tools_right);
        btn_add = (RelativeLayout) findViewById(R.id.btn_add);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_tools_left = (Button) findViewById(R.id.iv_tools_left);

        // Only in the GDSZYY app variant are the three tip views made visible; other variants keep
        // the visibility set in the layout.
        if (BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())){
            findViewById(R.id.ll_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.line_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.space_tips).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        tv_title_center.setText(R.string.my_medical_card);
        iv_tools_right.setVisibility(View.GONE);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a 10dp band drawn in the common background colour.
        DividerLine dividerline = new DividerLine(1);
        dividerline.setColor(ViewUtils.getResourceColor(this, R.color.common_bg));
        dividerline.setSize(ViewUtils.dip2px(this, 10));
        recyclerView.addItemDecoration(dividerline);

        adapter = new MedicalCardListAdapter();
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        iv_tools_left.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load started from code does not show the spinner by itself, so it is switched on here
        // first. Because onResume runs again when an add screen closes, a newly added card appears
        // without a manual pull.
        swipeRefreshLayout.setRefreshing(true);
        getCardList();
    }

    @Override
    public void onRefresh() {
        // The user's pull already shows the spinner, so only the load is started.
        getCardList();
    }

    /**
     * Fires only for child views that the adapter registers, which is just the delete button on
     * each row.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final MedicalCard card = (MedicalCard) adapter.getItem(position);
        new CommentDialog.Builder()
                .setTitle(getString(R.string.system_hint))
                .setMessage(getString(R.string.delete_medical_card_tips))
                .setLeftListener(getString(R.string.cancel), null)
                .setRightListener(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card was looked up when the dialog opened, so a reload while it is
                        // shown does not change which card is unbound.
                        deleteCard(card.cardNo);
                    }
                })
                .create()
                .show(getFragmentManager(), "medicalAcedDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tools_left){
            this.finish();
        }else if (v.getId() == R.id.btn_add){
            // In the MHK variant the add screen opens with no limit. Other variants stop at five
            // cards, counted from the rows the adapter holds now: with 5 rows a toast appears, and
            // with 4 the add screen opens.
            if (BaseEnvironment.Companion.getMHK().equals(BaseEnvironment.Companion.reflectAppName())){
                startActivity(new Intent(context, MHkAddMedicalCardActivity.class));
            }else {
                if (adapter.getItemCount() >= 5) {
                    ViewUtils.showShortFlexibleToast("每个账号最多可添加5张就诊卡!");
                } else {
                    startActivity(new Intent(context, AddMedicalCardActivity.class));
                }
            }

        }
    }

    private void getCardList() {
        // The user ID is Des3-encoded before it is sent as the userId query parameter.
        netApiClient.getMedicalCard(Des3.encode(DataUtil.getUserID(context)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<MedicalCard>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is handed to the base activity through
                        // addSubscription.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<MedicalCard>> baseResponseBean) {
                        // The whole list is replaced rather than merged, so a card removed on the
                        // server disappears on the next load.
                        adapter.setNewData(baseResponseBean.data);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // On failure the previous rows stay in place; only the spinner is stopped.
                        refreshComplete();
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    /**
     * Called from the confirm dialog with the card number. The user ID goes out as it is stored,
     * without the Des3 encoding that getCardList applies.
     */
    public void deleteCard(String cardNo) {
        mLoadingDialog = ProgressDialog.show(context, null, getString(R.string.being_delete));
        netApiClient.unbindMedicalCard(DataUtil.getUserID(context), cardNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverNoBodyHandleError() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        // Shows the server's result message as a toast.
                        ViewUtils.showShortFlexibleToast(baseResponseBean.getResultMessage());
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // A failed unbind closes the progress dialog but keeps the list as it was,
                        // with no reload.
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        // The list is reloaded only after the server completes, so the removed
                        // card drops out of the fresh response instead of being deleted locally.
                        dismissLoadDialog();
                        swipeRefreshLayout.setRefreshing(true);
                        getCardList();
                    }
                });
    }

    private void refreshComplete() {
        // Posted to the view's message queue, so the spinner stops after the current main-thread
        // work instead of inside the callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog still showing from an unfinished unbind before the activity's
        // window goes away.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
