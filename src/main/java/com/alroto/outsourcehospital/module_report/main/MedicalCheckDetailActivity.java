/*
 * Shows one check. Header text comes straight from the CheckBean intent extra. A detail request
 * then picks its parameters by the running app's name, and the first returned CheckDetail fills
 * the description, the opinion and an image grid. The request runs on a new thread and its
 * callbacks run on the main thread. A progress dialog covers the request and closes on completion,
 * on error or when the activity is destroyed. The image grid starts with an empty adapter and
 * becomes visible only when the detail carries at least one image address.
 */
package com.alroto.outsourcehospital.module_report.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.InsideGridView;
import com.alroto.baseview.JustifyTextView;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.adapter.CheckInfoImgAdapter;
import com.alroto.outsourcehospital.module_report.bean.CheckBean;
import com.alroto.outsourcehospital.module_report.bean.CheckDetail;
import com.alroto.outsourcehospital.module_report.net.NetApiReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @dw 检查详情
 */
public class MedicalCheckDetailActivity extends NBaseNetActivity {

    /**
     * Created with an empty list in initView. updateView later supplies the image addresses.
     */
    CheckInfoImgAdapter gridAdapter;
    /**
     * Starts as an empty CheckDetail whose fields are all "". It is replaced by the first element
     * of a non-empty reply before updateView reads it.
     */
    CheckDetail checkDetail = new CheckDetail();
    protected NetApiReport netApiClient = ClientGeneratorFactory.createService(NetApiReport.class);
    TextView tv_title_center, tvInfoTitle, tvPatient, tvDoctor, tvCheckTime, tvCheckDepartment;
    TextView tvCheckdescribe, tvCheckOpinion;
    InsideGridView gridVCheck;
    JustifyTextView explain_tv;
    private ProgressDialog mLoadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
        tvPatient = (TextView) findViewById(R.id.tvPatient);
        tvDoctor = (TextView) findViewById(R.id.tvDoctor);
        tvCheckTime = (TextView) findViewById(R.id.tvCheckTime);
        tvCheckDepartment = (TextView) findViewById(R.id.tvCheckDepartment);

        tvCheckdescribe = (TextView) findViewById(R.id.tvCheckdescribe);
        tvCheckOpinion = (TextView) findViewById(R.id.tvCheckOpinion);
        gridVCheck = (InsideGridView) findViewById(R.id.gridVCheck);

        Button iv_tools_left = (Button) findViewById(R.id.iv_tools_left);
        iv_tools_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The caller must supply a CheckBean under the "CheckBean" key, and findViewById must
        // already have bound the views set here.
        CheckBean checkBean = (CheckBean) getIntent().getSerializableExtra("CheckBean");

        tv_title_center.setText("检查详情");
        tvInfoTitle.setText(checkBean.studyname);
        tvPatient.setText(checkBean.patname);
        tvDoctor.setText(checkBean.docname);
        tvCheckTime.setText(checkBean.regdate);
        tvCheckDepartment.setText(checkBean.deptname);

        gridAdapter = new CheckInfoImgAdapter(this, new ArrayList<String>());
        gridVCheck.setAdapter(gridAdapter);

        getCheckDetail(checkBean.pacsid, checkBean.cardNo, checkBean.studyname);
    }

    private void getCheckDetail(String pacsId, String cardNo, String studyName) {
        mLoadingDialog = ProgressDialog.show(context, null, "正在获取报告详情...");

        // The running app's name decides which parameter set the request sends.
        String name = BaseEnvironment.Companion.reflectAppName();
        Observable<BaseResponseBean<List<CheckDetail>>> observable = null;

        // The GDSZYY build sends the pacs id as an encoded empty string, so the lookup rests on
        // card number and study name. The PNHQYY and POCKET builds send all three values. Every
        // value passes through Des3.encode.
        if (BaseEnvironment.Companion.getGDSZYY().equals(name))
            observable = netApiClient.getCheckDetail(                                                      // 请求网络
                    Des3.encode(""), Des3.encode(cardNo), Des3.encode(studyName));
        else if (BaseEnvironment.Companion.getPNHQYY().equals(name) || BaseEnvironment.Companion.getPOCKET().equals(name))
            observable = netApiClient.getCheckDetail(                                                      // 请求网络
                    Des3.encode(pacsId), Des3.encode(cardNo), Des3.encode(studyName));

        // Network work runs on a new thread, and the callbacks arrive on the main thread, where
        // updateView changes views.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<CheckDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the disposable to the base activity through addSubscription.
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<CheckDetail>> bean) {
                        // A null or empty list leaves checkDetail and the views unchanged.
                        if (bean.data != null && bean.data.size() > 0) {
                            checkDetail = bean.data.get(0);
                            updateView();
                        }
                    }

                    @Override
                    public void OnError(Throwable e) {
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * The conclusion goes to the description view, and the report goes to the opinion view.
     */
    private void updateView() {
        tvCheckdescribe.setText(checkDetail.conclusion);
        tvCheckOpinion.setText(checkDetail.report);

        String[] urls = null;
        // imageUrl holds addresses separated by semicolons. For example, "a.jpg;b.jpg;" splits
        // into two entries because String.split drops trailing empty strings, while "a.jpg;;b.jpg"
        // yields three entries with an empty middle one.
        try {
            if (!("".equals(checkDetail.imageUrl)))
                urls = checkDetail.imageUrl.split(";");
        } catch (Exception e) {
            // If imageUrl is null, split throws. This catch then leaves urls null, so the grid is
            // hidden.
            urls = null;
        }

        // The grid is shown only when there is at least one entry and imageUrl is neither null nor
        // empty. Otherwise GONE removes it from the layout.
        if (urls != null && urls.length > 0 && !TextUtils.isEmpty(checkDetail.imageUrl)) {
            List<String> listUrls = new ArrayList<>();
            for (String url : urls) {
                listUrls.add(url);
            }
            gridVCheck.setVisibility(View.VISIBLE);
            // The new address list goes to the adapter before clearCache is called on it.
            gridAdapter.setData(listUrls);
            gridAdapter.clearCache();
            gridVCheck.setVisibility(View.VISIBLE);
        } else gridVCheck.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the screen is left while the request is still running.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void dismissLoadDialog() {
        // The null check and reset allow repeated calls from the callbacks and from onDestroy.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
