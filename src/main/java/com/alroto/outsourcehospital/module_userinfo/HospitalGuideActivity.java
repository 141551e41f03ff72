/*
 * Shows the hospital introduction screen: on start it sizes the header image, shows the
 * pull-to-refresh spinner and fetches a HospitalGuideBean through NetApiCenter.getHospitalGuide,
 * and each pull repeats that fetch. The response is stored in hospitalGuideBean. updateUI then
 * copies its fields into the views and rebuilds the shared address string, which the map handlers
 * later put into URIs. Address and navigation taps open ChooseMapDialog, whose three listeners
 * build a map intent from the bean's per-app coordinates; the phone tap places a call once
 * CALL_PHONE is granted, and the website tap opens netUrl. Until the first response
 * hospitalGuideBean is null, so the map handlers only close the dialog and the phone and website
 * handlers throw inside try blocks that swallow the exception.
 */
package com.alroto.outsourcehospital.module_userinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.appbase.BaseUtils;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.baseview.ChooseMapDialog;
import com.alroto.outsourcehospital.module_userinfo.bean.HospitalGuideBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 医院介绍页面
 */

public class HospitalGuideActivity extends NBaseNetActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Five %s slots filled in order with latitude, longitude, title, address and referer; the
     * OpenTencentMapListener handler passes the hospital name as both title and referer and the
     * address string built by updateUI as the address.
     */
    private final String Tencent_MAP_INTENT_URI = "qqmap://map/marker?marker=coord:%s,%s;title:%s;addr:%s&referer=%s";// 腾讯APP

    /**
     * Four slots: latitude, longitude, title and content, with the hospital name used for both
     * text slots. This is an intent: URI, which Intent.getIntent parses into a full Intent,
     * including the target package, rather than a plain view link.
     */
    private final String BAIDU_MAP_INTENT_URI = "intent://map/marker?location=%s,%s&title=%s&content=%s&src=thirdapp.marker." +
            "yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";// 百度

    /**
     * Slot order differs from the other templates: sourceApplication, poiname, lat, lon, so the
     * name comes first and the coordinates last; the handler fills both text slots with the
     * hospital name.
     */
    private final String GAODE_MAP_INTENT_URI = "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%s&lon=%s&dev=0";// 高德

    /**
     * Web fallback with the same slot order as Tencent_MAP_INTENT_URI; it is used only when
     * launching the app URI throws.
     */
    private final String Tencent_WAP_MAP_INTENT_URI = "http://apis.map.qq.com/uri/v1/marker?marker=coord:%s,%s;title:%s;addr:%s&referer=%s";// 腾讯


    /**
     * Created in the constructor, so it already exists when initView starts the first fetch.
     */
    protected NetApiCenter netApiClient;

    private TextView tv_call_phone, tv_postCode, tv_homePage_url, tv_address;
    private WebView webView;
    private ImageView iv_title;
    private ChooseMapDialog chooseMapDialog;
    /**
     * Latest response payload: null until a response arrives and replaced on every refresh; every
     * click handler reads it.
     */
    private HospitalGuideBean hospitalGuideBean;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private Drawable mCollDrawable;
    private Drawable mDisplayDrawable;
    /**
     * Concatenation of the region fields and the street address, rebuilt in updateUI and read by
     * the map handler as the address slot.
     */
    private String address = "";
    /**
     * Request code sent with the CALL_PHONE permission request in callPhone.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    public HospitalGuideActivity() {
        netApiClient = ClientGeneratorFactory.createService(NetApiCenter.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospita_guide;
    }

    /**
     * Binds the views into fields used by initView and updateUI; the title text is fixed, and the
     * left toolbar icon acts like the back button.
     */
    @Override
    public void findViewById(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
        tv_postCode = (TextView) findViewById(R.id.tv_postcode);
        tv_homePage_url = (TextView) findViewById(R.id.tv_homePage_url);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        TextView tv_center = (TextView) findViewById(R.id.tv_title_center);
        tv_center.setText(R.string.hospital_introduce);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Order matters: context is set before getDrawable and setHospitalImageSize read it, and the
     * dialog is created before initListener attaches handlers to it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        context = this;
        chooseMapDialog = new ChooseMapDialog();
        initListener();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Spinner stays visible for the first load until OnError or updateUI clears it.
        swipeRefreshLayout.setRefreshing(true);
        findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenMapDialog();
            }
        });
        findViewById(R.id.tv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
        findViewById(R.id.map_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenMapDialog();
            }
        });

        mCollDrawable = ContextCompat.getDrawable(context, R.drawable.display);
        mCollDrawable.setBounds(0, 0, mCollDrawable.getIntrinsicWidth(), mCollDrawable.getIntrinsicHeight());
        mDisplayDrawable = ContextCompat.getDrawable(context, R.drawable.coll);
        mDisplayDrawable.setBounds(0, 0, mDisplayDrawable.getIntrinsicWidth(), mDisplayDrawable.getIntrinsicHeight());

        findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The catch covers a null bean before data loads and a URL that no installed app
                // can open; both are ignored without feedback.
                try {
                    if (!TextUtils.isEmpty(hospitalGuideBean.netUrl)) {
                        Uri uri = Uri.parse(hospitalGuideBean.netUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                } catch (Exception ignored) {

                }


            }
        });
        // Sizing runs before the fetch so the header already has its height when the image
        // arrives.
        setHospitalImageSize();
        getHospitalGuide();
    }

    /**
     * Each handler first dismisses the dialog, then launches only if the bean, that app's
     * coordinate chain, lat, lng and name are all non-null; otherwise the tap just closes the
     * dialog.
     */
    private void initListener() {
        chooseMapDialog.setOpenBaiduMap(new ChooseMapDialog.OpenBaiduMapListener() {
            @Override
            public void OnClick() {

                // This try wraps both the dismiss and the launch, so any exception, whether a
                // parse error from Intent.getIntent or no matching activity, produces the
                // not-installed toast.
                try {
                    chooseMapDialog.dismiss();
                    if (hospitalGuideBean != null) {
                        if (hospitalGuideBean.coordinate != null) {
                            if (hospitalGuideBean.coordinate.androidCoordinate != null) {
                                if (hospitalGuideBean.coordinate.androidCoordinate.baidu != null) {
                                    if (hospitalGuideBean.coordinate.androidCoordinate.baidu.lat != null) {
                                        if (hospitalGuideBean.coordinate.androidCoordinate.baidu.lng != null) {
                                            if (hospitalGuideBean.name != null) {
                                                // 拼接百度地图
                                                Intent intent = Intent.getIntent(String.format(BAIDU_MAP_INTENT_URI,
                                                        hospitalGuideBean.coordinate.androidCoordinate.baidu.lat,
                                                        hospitalGuideBean.coordinate.androidCoordinate.baidu.lng,
                                                        hospitalGuideBean.name,
                                                        hospitalGuideBean.name));
                                                context.startActivity(intent); // 启动调用
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(context, "您没有安装百度地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        chooseMapDialog.setOpenGaodeMap(new ChooseMapDialog.OpenGaodeMapListener() {
            @Override
            public void OnClick() {
                chooseMapDialog.dismiss();
                if (hospitalGuideBean != null) {
                    if (hospitalGuideBean.coordinate != null) {
                        if (hospitalGuideBean.coordinate.androidCoordinate != null) {
                            if (hospitalGuideBean.coordinate.androidCoordinate.gaode != null) {
                                if (hospitalGuideBean.coordinate.androidCoordinate.gaode.lat != null) {
                                    if (hospitalGuideBean.coordinate.androidCoordinate.gaode.lng != null) {
                                        if (hospitalGuideBean.name != null) {
                                            // 拼接高德地图
                                            String uri = String.format(GAODE_MAP_INTENT_URI, hospitalGuideBean.name, hospitalGuideBean.name, hospitalGuideBean.coordinate.androidCoordinate.gaode.lat, hospitalGuideBean.coordinate.androidCoordinate.gaode.lng);

                                            // Only the parse and launch are guarded here; any
                                            // failure shows the not-installed toast.
                                            try {
                                                Intent intent = Intent.getIntent(uri);
                                                context.startActivity(intent); // 启动调用
                                            } catch (Exception e) {
                                                Toast.makeText(context, "您没有安装高德地图", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        chooseMapDialog.setOpenTencentMap(new ChooseMapDialog.OpenTencentMapListener() {
            @Override
            public void OnClick() {
                chooseMapDialog.dismiss();
                if (hospitalGuideBean != null) {
                    if (hospitalGuideBean.coordinate != null) {
                        if (hospitalGuideBean.coordinate.androidCoordinate != null) {
                            if (hospitalGuideBean.coordinate.androidCoordinate.tencent != null) {
                                if (hospitalGuideBean.coordinate.androidCoordinate.tencent.lat != null) {
                                    if (hospitalGuideBean.coordinate.androidCoordinate.tencent.lng != null) {
                                        if (hospitalGuideBean.name != null) {
                                            // 拼接腾讯地图
                                            String uri = String.format(Tencent_MAP_INTENT_URI, hospitalGuideBean.coordinate.androidCoordinate.tencent.lat, hospitalGuideBean.coordinate.androidCoordinate.tencent.lng, hospitalGuideBean.name, address, hospitalGuideBean.name);
                                            try {
                                                Intent intent = Intent.getIntent(uri);
                                                context.startActivity(intent); // 启动调用
                                            } catch (Exception e) {
                                                // Fallback: the toast says the web map will open,
                                                // then the same values go into the web template; if
                                                // that launch also throws, nothing further happens.
                                                try {
                                                    Toast.makeText(context, "您没有安装腾讯地图，自动查看网页地图", Toast.LENGTH_SHORT).show();
                                                    String webUri = String.format(Tencent_WAP_MAP_INTENT_URI, hospitalGuideBean.coordinate.androidCoordinate.tencent.lat, hospitalGuideBean.coordinate.androidCoordinate.tencent.lng, hospitalGuideBean.name, address, hospitalGuideBean.name);
                                                    Intent intent = Intent.getIntent(webUri);
                                                    context.startActivity(intent); // 启动调用
                                                } catch (Exception e1) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the address tap and the navigation button; the tag is the fragment-manager key for
     * the dialog.
     */
    private void showOpenMapDialog() {
        chooseMapDialog.show(getSupportFragmentManager(), "HospitalIntroFragment");
    }

    /**
     * Does nothing when phone is null or empty; a null bean throws inside the try and is ignored.
     */
    private void callPhone() {
        try {
            if (!TextUtils.isEmpty(hospitalGuideBean.phone)) {
                Intent call = new Intent("android.intent.action.CALL");
                call.setData(Uri.parse("tel:" + hospitalGuideBean.phone));
                // ACTION_CALL dials with no confirmation and needs CALL_PHONE. Without the
                // permission the tap asks for it and returns.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                    return;
                }
                startActivity(call);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Pull-to-refresh re-runs the same fetch; the layout already shows the spinner at this point.
     */
    @Override
    public void onRefresh() {
        getHospitalGuide();
    }

    /**
     * Runs the request on a new thread and delivers results on the main thread, where views may be
     * touched. The Disposable goes to addSubscription; onNext replaces the bean and refreshes the
     * views, while OnError only stops the spinner, so earlier data stays on screen.
     */
    private void getHospitalGuide() {
        netApiClient.getHospitalGuide()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<HospitalGuideBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void OnError(Throwable e) {
                        // Posted to the main looper to clear the spinner on its next pass.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseResponseBean<HospitalGuideBean> hospitalGuideBeanBaseResponseBean) {
                        // If data is null, updateUI throws inside its try, and the spinner is
                        // still cleared after the catch.
                        hospitalGuideBean = hospitalGuideBeanBaseResponseBean.data;
                        updateUI();
                    }
                });
    }

    /**
     * Text fields are set only when non-empty, so a blank value keeps the previous text. A null
     * bean or a failing view call aborts the rest of the copying but never the spinner reset.
     */
    private void updateUI() {
        try {
            if (!TextUtils.isEmpty(hospitalGuideBean.phone)) {
                tv_call_phone.setText(hospitalGuideBean.phone);
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.zipCode)) {
                tv_postCode.setText(hospitalGuideBean.zipCode);
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.netUrl)) {
                tv_homePage_url.setText(hospitalGuideBean.netUrl);
            }
            // Reset first so a refresh does not append to the old value. Parts are joined without
            // separators: provinceCode "A", cityCode "B", empty areaCode and adress "C" give
            // "ABC".
            address = "";
            if (!TextUtils.isEmpty(hospitalGuideBean.provinceCode)) {
                address += hospitalGuideBean.provinceCode;
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.cityCode)) {
                address += hospitalGuideBean.cityCode;
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.areaCode)) {
                address += hospitalGuideBean.areaCode;
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.adress)) {
                address += hospitalGuideBean.adress;
            }
            tv_address.setText(address);
            if (!TextUtils.isEmpty(hospitalGuideBean.detail)) {
                // Encoding is null, so the HTML string is loaded as given with the charset
                // declared in the MIME type.
                webView.loadData(hospitalGuideBean.detail, "text/html; charset=UTF-8", null);
            }
            if (!TextUtils.isEmpty(hospitalGuideBean.imageUrl)) {
                // imageUrl is treated as a path and prefixed with the resource base URL from
                // BaseEnvironment.
                ImageLoader.getInstance().displayImage(BaseEnvironment.Companion.reflectResUrl()+hospitalGuideBean.imageUrl, iv_title);
            }
        }catch (Exception ignored){

        }
        // Placed after the catch, so the spinner stops whether the copy succeeded or threw.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * 宽:高：xy
     * 520,271,107
     * 图片宽度
     */
    public int healthInfoImageWidth;
    /**
     * 图片高度
     */
    public int healthInfoImageHeight;
    /**
     * Header height derived from the screen width in setHospitalImageSize.
     */
    private int bannerHeight;
    private int screenWidth = 0;

    /**
     * Sizes the header to full screen width at a 520:271 ratio with integer math: a 1080 px screen
     * gives 1080 * 271 / 520 = 562 px.
     */
    private void setHospitalImageSize() {
        try {
            screenWidth = BaseUtils.getScreenWidth(context);
            bannerHeight = screenWidth * 271 / 520;

            int singlePadding = 14;
            int horizontalPadding = 10;
            int size = 3;

            // Width in dp left for three images after four gaps of 10 and two paddings of 14: a
            // 360 dp screen gives 360 - 40 - 28 = 292, and 292 / 3 = 97 dp after integer division,
            // then converted to px.
            int width = BaseUtils.getScreenWidthDp(context) - horizontalPadding * (size + 1) - singlePadding * 2;

            // set image's width and height
            healthInfoImageWidth = BaseUtils.dip2px(context, width / size);
            healthInfoImageHeight = BaseUtils.dip2px(context, 62f);

            // Skips the layout change when the screen width lookup yields 0 or less, so the header
            // keeps its layout-defined size.
            if (screenWidth > 0 && bannerHeight > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, bannerHeight);
                iv_title.setLayoutParams(lp);
            }

        } catch (Exception e) {
            // Any failure is only logged, and the header keeps its layout size.
            e.printStackTrace();
        }

    }
}
