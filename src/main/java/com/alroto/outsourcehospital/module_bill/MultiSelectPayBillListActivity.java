/*
 * Shows the user's bills fetched with status "N" in a pull-to-refresh list where any number can be
 * ticked, keeps a running sum of the ticked charges, and passes the choice on to payment. Each
 * list load fills the adapter and clears every selection. After that, checkbox taps go through
 * selectOne/cancelOne or selectedAll/cancelAll, which share selectedBillMap, the total field and
 * each item's selected flag, and must keep these in step with the total and button labels. One
 * ticked bill goes straight to PaymentActivity, while two or more are first merged by a server
 * call. A PaySuccessEvent on the bus returns to BillActivity and closes this screen.
 */
package com.alroto.outsourcehospital.module_bill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.basenet.RxBus;
import com.alroto.baseview.DividerLine;
import com.alroto.baseview.PaySuccessEvent;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_bill.adapter.MultiSelectPayBillAdapter;
import com.alroto.outsourcehospital.module_bill.bean.BillItem;
import com.alroto.outsourcehospital.module_bill.bean.MergeBillBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * initView uses the views assigned in findViewById(Bundle), so the base class must call
 * findViewById before initView.
 */
public class MultiSelectPayBillListActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener
{
    protected NetApiBill netApiClient = ClientGeneratorFactory.createService(NetApiBill.class);

    TextView tv_title_center;
    TextView tv_total;
    Button btn_pay;

    CheckBox check_all;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    MultiSelectPayBillAdapter adapter;

    /**
     * Keyed by adapter position, so the keys only hold for the current data; every reload clears
     * the map through cancelAll. Its size drives the pay button count and the branch taken in
     * clickPay.
     */
    Map<Integer, BillItem> selectedBillMap = new HashMap<>();

    /**
     * Sent as pageNum with every request. Nothing here changes it, so each load asks for page 1
     * with pageSize 20.
     */
    int currentPage = 1;
    private final int pageSize = 20;

    /**
     * Running sum of the ticked charges. plusPrice and minusPrice change it one bill at a time,
     * and selectedAll and cancelAll reset it to 0.
     */
    double total = 0;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_multiselect_paybill;
    }

    @Override
    public void findViewById(Bundle savedInstanceState)
    {

        tv_title_center = (TextView) findViewById(R.id.tv_title_center);

        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        check_all = (CheckBox) findViewById(R.id.check_all);

        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // This is a click listener, so the setChecked calls in traversalAllCheck, cancelOne and
        // getBillList never run selectedAll or cancelAll; only a user tap does.
        check_all.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // The bus subscription is handed to addSubscription like the network calls.
        initCallBackPaySuccess();
    }

    @Override
    public void initView(Bundle savedInstanceState)
    {
        tv_title_center.setText("门诊缴费");

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerLine divider = new DividerLine(1);
        divider.setColor(ViewUtils.getResourceColor(context, R.color.common_bg));
        divider.setSize(ViewUtils.dip2px(context, 10));
        recyclerView.addItemDecoration(divider);

        adapter = new MultiSelectPayBillAdapter();
        adapter.setOnItemChildClickListener(this);


        recyclerView.setAdapter(adapter);

        // The first load does not come from a swipe, so the spinner is switched on by hand;
        // refreshComplete switches it off on completion or error.
        swipeRefreshLayout.setRefreshing(true);
        getBillList();
    }

    private void initCallBackPaySuccess()
    {
        // Delivered on the main thread because onNext starts an activity and finishes this one.
        RxBus.get().toObservable(PaySuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PaySuccessEvent>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {
                addSubscription(d);
            }

            @Override
            public void onNext(PaySuccessEvent value)
            {
                Intent backIntent = new Intent(context, BillActivity.class);
                // With SINGLE_TOP, a BillActivity already at the top of its task gets the intent
                // through onNewIntent instead of being created again.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(backIntent);
                finish();
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        selectedBillMap.clear();
        // Closes the merge dialog if a merge request is still pending when the screen is
        // destroyed.
        dismissLoadDialog();
        super.onDestroy();
    }

    @Override
    public void onRefresh()
    {
        getBillList();
    }

    private void getBillList()
    {

        String userid = DataUtil.getConfig(applicationContext, "USERID");
        String startDate = "20170101";

        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000, which fits in an int before it is added to the long, so
        // endDate is tomorrow's date in yyyyMMdd form.
        currentTime += 24 * 60 * 60 * 1000;

        String endDate = BaseUtils.Long2DataString(currentTime, "yyyyMMdd");
        String status = "N";

        // Every query value is Des3-encoded, including the page number and size after they are
        // turned into strings.
        netApiClient.getBillList(Des3.encode(userid), Des3.encode(startDate), Des3.encode(endDate), Des3.encode(status), Des3.encode(String.valueOf(currentPage)), Des3.encode(String.valueOf(pageSize)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BillItem>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<BillItem>> value)
                    {
                        // Replaces the whole list. The selection map and total are reset with it.
                        adapter.setNewData(value.data);
                        cancelAll();
                        // cancelAll does not touch check_all, so it is cleared here to match the
                        // freshly loaded list.
                        check_all.setChecked(false);
                    }

                    @Override
                    public void OnError(Throwable e)
                    {
                        // A failed load only stops the spinner, so the previous list and selection
                        // stay as they were.
                        refreshComplete();
                    }

                    @Override
                    public void onComplete()
                    {
                        refreshComplete();
                    }
                });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        if (view.getId() == R.id.rl_body)
        {
            BillItem item = (BillItem) adapter.getItem(position);

            Intent detail = new Intent(context, BillDetailActivity.class);
            detail.putExtra("TAG_MYBILL", item);
            startActivity(detail);
        }
        else if (view.getId() == R.id.check_select)
        {
            CompoundButton checkBox = (CompoundButton) view;
            // Reads the checkbox state after the tap has toggled it, so checked means the bill was
            // just selected.
            if (checkBox.isChecked())
            {

                selectOne(position);
            }
            else
            {
                cancelOne(position);
            }
        }
    }


    private void refreshComplete()
    {
        // Posted to the view's message queue, so the spinner is stopped from a Runnable run later
        // on the main thread.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.check_all)
        {
            if (check_all.isChecked())
            {
                selectedAll();
            }
            else
            {
                cancelAll();
            }
        }
        else if (v.getId() == R.id.btn_pay)
        {
            clickPay();
        }
    }

    private void selectedAll()
    {
        // Rebuilds the map and total from scratch, so bills that were already ticked are not
        // counted twice. For example, charges "10.00" and "5.50" give total 15.5 and the label
        // "结算(2)".
        total = 0;
        selectedBillMap.clear();

        int size = adapter.getData().size();
        for (int i = 0; i < size; i++)
        {
            BillItem billItem = adapter.getItem(i);
            billItem.selected = true;

            plusPrice(billItem.mCharge);
            selectedBillMap.put(i, billItem);
        }
        btn_pay.setText("结算(" + adapter.getData().size() + ")");

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the flags, map, total and both labels, but leaves check_all for the caller to set.
     */
    private void cancelAll()
    {
        total = 0;
        selectedBillMap.clear();

        for (BillItem data : adapter.getData())
        {
            data.selected = false;
        }

        tv_total.setText("¥0.00");
        btn_pay.setText("结算(" + 0 + ")");

        adapter.notifyDataSetChanged();
    }

    private void selectOne(int index)
    {
        BillItem billItem = adapter.getItem(index);
        billItem.selected = true;
        // index is the adapter position, so ticking the same row again overwrites its entry
        // instead of adding a second one.
        selectedBillMap.put(index, billItem);

        plusPrice(billItem.mCharge);

        // Ticks check_all when this was the last unselected bill.
        traversalAllCheck();

        btn_pay.setText("结算(" + selectedBillMap.size() + ")");
    }

    private void cancelOne(int index)
    {
        BillItem billItem = adapter.getItem(index);
        billItem.selected = false;
        // Removing any single bill means not all bills are selected.
        check_all.setChecked(false);
        selectedBillMap.remove(index);

        minusPrice(billItem.mCharge);

        btn_pay.setText("结算(" + selectedBillMap.size() + ")");
    }

    private void traversalAllCheck()
    {
        // Stops at the first unselected bill. An empty list skips the loop and leaves check_all
        // checked.
        for (BillItem data : adapter.getData())
        {
            if (data.selected == false)
            {
                check_all.setChecked(false);
                return;
            }
        }

        check_all.setChecked(true);
    }

    private void plusPrice(String price)
    {
        // A null or unparsable price is swallowed, so the total and its label stay unchanged while
        // the caller still counts the bill as selected.
        try
        {
            total += Double.parseDouble(price);
            // The label shows the whole running total, not the price just added; for example, 10.0
            // plus "5.5" shows 15.5 through convertTowDecimalStr.
            tv_total.setText("¥" + BaseUtils.convertTowDecimalStr(total));
        }
        catch (Exception e)
        {

        }
    }

    private void minusPrice(String price)
    {
        try
        {
            // Mirrors plusPrice: the same parse rules apply, and the label is rebuilt from the
            // reduced total.
            total -= Double.parseDouble(price);
            tv_total.setText("¥" + BaseUtils.convertTowDecimalStr(total));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Non-null only while a merge request is pending; dismissLoadDialog sets it back to null.
     */
    private ProgressDialog loadingDialog;

    private void clickPay()
    {
        if (selectedBillMap.size() <= 0)
        {
            ViewUtils.showShortFlexibleToast("请勾选要支付的账单");
            return;
        }

        // A single bill skips the merge, and the BillItem itself is sent under the extra
        // "BillItem".
        if (selectedBillMap.size() == 1)
        {
            Iterator iter = selectedBillMap.entrySet().iterator();
            if (iter.hasNext())
            {
                Map.Entry<Integer, BillItem> entry = (Map.Entry) iter.next();
                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("BillItem", entry.getValue());
                startActivity(intent);
            }
        }
        else
        {
            loadingDialog = ProgressDialog.show(context, null, "正在合并订单...");

            // Joins the bill numbers with ";" in HashMap iteration order, not list order. For
            // example, "A1" and "B2" first become "A1;B2;".
            StringBuffer orderIds = new StringBuffer();

            Iterator iter = selectedBillMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<Integer, BillItem> entry = (Map.Entry) iter.next();
                orderIds.append(entry.getValue().mBillsNo);
                orderIds.append(";");
            }

            // Drops the trailing separator from the example above, giving "A1;B2".
            if (orderIds.length() > 1)
            {
                // 去除末尾的;号，如果有
                orderIds.deleteCharAt(orderIds.length() - 1);
            }

            String userId = DataUtil.getConfig(applicationContext, "USERID");
            // Unlike getBillList, the userId here is sent without Des3 encoding, and serialNo is
            // an empty string.
            netApiClient.postMergeOrder(userId, orderIds.toString(), "").subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverHandleError<MergeBillBean>()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            addSubscription(d);
                        }

                        @Override
                        public void onNext(BaseResponseBean<MergeBillBean> value)
                        {
                            // Puts the merged order's id into both orderId and mBillsNo, along
                            // with its charge, so PaymentActivity gets the same "BillItem" extra
                            // as on the single-bill path.
                            BillItem mergeBill = new BillItem();
                            mergeBill.orderId = value.data.orderId;
                            mergeBill.mBillsNo = value.data.orderId;
                            mergeBill.mCharge = value.data.charge;

                            Intent intent = new Intent(context, PaymentActivity.class);
                            intent.putExtra("BillItem", mergeBill);
                            startActivity(intent);
                        }

                        @Override
                        public void OnError(Throwable e)
                        {
                            // The dialog is closed on error or completion, not in onNext, so it
                            // stays up while PaymentActivity is being launched.
                            dismissLoadDialog();
                        }

                        @Override
                        public void onComplete()
                        {
                            dismissLoadDialog();
                        }
                    });
        }
    }

    private void dismissLoadDialog()
    {
        // Can be called when no dialog is shown, and setting the field to null makes a second call
        // do nothing.
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
