/*
 * Shows a doctor's profile and schedule, and lets a logged-in user pick a time slot that opens
 * RegistryActivity. initView takes the doctor passed in the intent, fills the header and binds
 * DoctorScheduleAdapter to regDetailInfos. It then calls getScheduleDetail, which refills that
 * same list in place and notifies the adapter. The adapter reports a tapped date through the
 * Register callback onClick(position). The date's slots are shown in a WheelDialog, whose OK
 * handler checks slot availability and forwards both dateBean and the chosen slot. Two app
 * identities, POCKET and GDSZYY, change the slot labels, and POCKET also adds an extra
 * availability check.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.InsideListView;
import com.alroto.baseview.ViewUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.DoctorScheduleAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.ScheduDateBean;
import com.alroto.outsourcehospital.module_hospitalregistry.dialog.WheelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约挂号
 *
 */

public class DoctorDetailActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener, DoctorScheduleAdapter.Register {

    /**
     * Holds the latest schedule response. It is set only in onNext and forwarded whole to
     * RegistryActivity as "data".
     */
    private ScheduDateBean dateBean;
    private String docId;
    /**
     * The same list object is handed to the adapter in initView and is only cleared and refilled,
     * never reassigned. That way notifyDataSetChanged reflects new data through it.
     */
    private List<ScheduDateBean.ScheduDate> regDetailInfos = new ArrayList<>();
    private NewDoctorInfoBean.ResultDataBean doctorInfo;

    View space_insideListView;
    ScrollView scrollView;
    InsideListView insideListView;
    DoctorScheduleAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    //头部的视图控件
    ImageView iv_face;
    TextView tv_name;
    TextView tv_depart_title;
    TextView tv_content1;
    TextView tv_content2;
    TextView tv_title_center;
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory.createService(NetApiHospitalRegistry.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        tv_title_center = findViewById(R.id.tv_title_center);
        iv_face = findViewById(R.id.iv_face);
        tv_name = findViewById(R.id.tv_name);
        tv_depart_title = findViewById(R.id.tv_depart_title);
        tv_content1 = findViewById(R.id.tv_content1);
        tv_content2 = findViewById(R.id.tv_content2);
        insideListView = findViewById(R.id.insideListView);
        space_insideListView = findViewById(R.id.space_insideListView);
        scrollView = findViewById(R.id.scrollView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText("医生主页");

        // Requires the launching intent to carry extras containing a "doctorInfos" parcelable,
        // whose docId keys the schedule request.
        doctorInfo = getIntent().getExtras().getParcelable("doctorInfos");
        docId = doctorInfo.getDocId();

        setHeadViewData(doctorInfo);
        adapter = new DoctorScheduleAdapter(this, regDetailInfos, this);
        insideListView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(true);
        getScheduleDetail();
    }

    /**
     * Fills the header from a schedule response. Unlike the other overload, it joins department
     * and title with " | " and leaves the portrait untouched. If both deptName and title are
     * empty, tv_depart_title keeps its previous text.
     */
    private void setHeadViewData(ScheduDateBean bean) {

        tv_name.setText(bean.docName);
        if (!TextUtils.isEmpty(bean.deptName) && !TextUtils.isEmpty(bean.title)) {
            tv_depart_title.setText(bean.deptName + " | " + bean.title);
        } else if (!TextUtils.isEmpty(bean.deptName)) {
            tv_depart_title.setText(bean.deptName);
        } else if (!TextUtils.isEmpty(bean.title)) {
            tv_depart_title.setText(bean.title);
        }

        if (TextUtils.isEmpty(bean.docDesc)) {
            tv_content2.setText(getResources().getString(R.string.have_no_information));
        } else {
            tv_content2.setText(bean.docDesc);
        }

        if (TextUtils.isEmpty(bean.specialist)) {
            tv_content1.setText(getResources().getString(R.string.have_no_information));
        } else {
            tv_content1.setText(bean.specialist);
        }
    }

    /**
     * Fills the header from the intent's doctor info, including the circular portrait. An empty
     * description or specialty falls back to the have_no_information string.
     */
    private void setHeadViewData(NewDoctorInfoBean.ResultDataBean bean) {

        String docName = bean.getDocName();
        String deptName = bean.getDeptName();
        String title = bean.getTitle();
        tv_name.setText(docName);
        if (!TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(title)) {
            tv_depart_title.setText(deptName + "|" + title);
        } else if (!TextUtils.isEmpty(deptName)) {
            tv_depart_title.setText(deptName);
        } else if (!TextUtils.isEmpty(title)) {
            tv_depart_title.setText(title);
        }

        // DoctorPortraitUtil builds the image address from the portrait field and hisDocId. The
        // default doctor avatar is used as the placeholder image.
        String imageUrl = DoctorPortraitUtil.getDoctorPortrait(bean.getPortait(), bean.getHisDocId());
        ImageLoader.getInstance().displayImage(imageUrl, iv_face, ViewUtils.getCircleDisplayOptions(R.drawable.default_avatar_doctor));

        //简介
        if (TextUtils.isEmpty(bean.getDocDesc())) {
            tv_content2.setText(getResources().getString(R.string.have_no_information));
        } else {
            tv_content2.setText(bean.getDocDesc());
        }

        //擅长
        if (TextUtils.isEmpty(bean.getSpecialist())) {
            tv_content1.setText(getResources().getString(R.string.have_no_information));
        } else {
            tv_content1.setText(bean.getSpecialist());
        }
    }

    @Override
    public void onRefresh() {
        getScheduleDetail();
    }

    @Override
    public void onClick(int position) {
        // With no stored token, the user is sent to the login screen, looked up by class name, and
        // the slot dialog never opens.
        if (TextUtils.isEmpty(DataUtil.getToken(context))) {
            BaseUtils.jumpActivity(context, new Intent(), "com.alroto.outsourcehospital.module_login.LoginActivity");
            ViewUtils.showShortFlexibleToast("请先登录");
            return;
        }

        final ScheduDateBean.ScheduDate ScheduDetailinfo = regDetailInfos.get(position);
        ArrayList<String> times = new ArrayList<>();
        // One label is built per slot, in scheduDetail order. That is why the wheel index chosen
        // later can index scheduDetail directly.
        for (ScheduDateBean.ScheduDate.ScheduDetail scheduDetail : ScheduDetailinfo.scheduDetail) {
            if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName()) || BaseEnvironment.Companion.getGDSZYY().equals(BaseEnvironment.Companion.reflectAppName())) {
                // For the POCKET and GDSZYY builds, the label includes the remaining count. For
                // example, startTime 08:00, endTime 08:30 and regLeftNum 5 give "08:00~08:30
                // 剩余号源5个". Other builds get "08:00 ~ 08:30".
                times.add(scheduDetail.startTime + "~" + scheduDetail.endTime + " 剩余号源" + scheduDetail.regLeftNum + "个");
            } else {
                times.add(scheduDetail.startTime + " ~ " + scheduDetail.endTime);
            }
        }

        final WheelDialog wheelDialog = new WheelDialog();
        wheelDialog.setData(times);
        wheelDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This position is the wheel index within the chosen date's slots. It shadows the
                // method's date index.
                int position = wheelDialog.getPosition();

                try {
                    //pocket app号源为0 点击时提示
                    if (BaseEnvironment.Companion.getPOCKET().equals(BaseEnvironment.Companion.reflectAppName())) {
                        // Only the POCKET build checks regNum. A value of "0" or below shows the
                        // no-slot toast and returns with the dialog still open, so another slot
                        // can be picked.
                        if (Integer.parseInt(ScheduDetailinfo.scheduDetail.get(position).regNum) <= 0) {
                            ViewUtils.showShortFlexibleToast("该时段无号源");
                            return;
                        }
                    }
                    // Every build blocks slots whose isReg is "0". A non-numeric regNum or a null
                    // isReg throws into the catch, which skips both checks.
                    if (ScheduDetailinfo.scheduDetail.get(position).isReg.equals("0")) {
                        ViewUtils.showShortFlexibleToast("该时段无号源");
                        return;
                    }
                } catch (Exception e) {
                    //校验异常时忽略，继续跳转挂号
                }

                Intent intent = new Intent();
                intent.setClass(context, RegistryActivity.class);
                Bundle bundle = new Bundle();
                // RegistryActivity receives the whole schedule response under "data" and the
                // chosen slot under "scheduDetail".
                bundle.putSerializable("data", dateBean);
                bundle.putSerializable("scheduDetail", ScheduDetailinfo.scheduDetail.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
                // The dialog is dismissed only when registration proceeds. The blocked paths
                // return before reaching this line.
                wheelDialog.dismiss();
            }
        });
        wheelDialog.show(getFragmentManager(), "WheelDialog");
    }

    /**
     * 获取医生主页排班信息
     *
     */
    public void getScheduleDetail() {
        // The doctor ID is encoded with Des3 before it is sent. The request runs on the io
        // scheduler, and results return on the main thread.
        netApiClient.getScheduleDetail(Des3.encode(docId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<ScheduDateBean>() {
                    @Override
                    public void OnError(Throwable e) {
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onNext(BaseResponseBean<ScheduDateBean> superModel) {
                        dateBean = superModel.data;
                        // The list is cleared before refilling, so a refresh replaces rather than
                        // appends. A null response or a null scheduDate leaves the list empty.
                        regDetailInfos.clear();
                        if (dateBean != null && dateBean.scheduDate != null) {
                            regDetailInfos.addAll(dateBean.scheduDate);
                        }
                        if (regDetailInfos.size() <= 0) {
                            // With no schedule dates, both the list and its spacer are hidden.
                            space_insideListView.setVisibility(View.GONE);
                            insideListView.setVisibility(View.GONE);
                        }
                        if (dateBean != null) {
                            // The header is refreshed from the response through the ScheduDateBean
                            // overload. This overwrites the intent-derived text but keeps the
                            // portrait already loaded.
                            setHeadViewData(dateBean);
                        }
                        adapter.notifyDataSetChanged();
                        // The scroll is posted so it runs after the list has laid out its new
                        // rows. Otherwise the refilled InsideListView could leave the ScrollView
                        // away from the top.
                        insideListView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, 0);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // The completion path and the error path both stop the spinner, each
                        // through a post.
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
    }
}
