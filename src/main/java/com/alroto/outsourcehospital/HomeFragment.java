/*
 * Shows the home page: a ViewPager of banner images loaded from the server, and six entries that
 * each open one feature screen. findViewById must run before initView, because initView uses
 * vp_banner. initView attaches the adapter and starts the banner request. The request runs on a
 * new thread, delivers on the main thread and registers its Disposable with addSubscription. A
 * result replaces the banner list and refreshes the adapter, while an error leaves the pager as it
 * was.
 */
package com.alroto.outsourcehospital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroto.appbase.BaseEnvironment;
import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.NBaseNetFragment;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.outsourcehospital.healthinfo.BannerBean;
import com.alroto.outsourcehospital.healthinfo.HealthInfoListActivity;
import com.alroto.outsourcehospital.module_aiguide.AiGuideWebViewActivity;
import com.alroto.outsourcehospital.module_cureguide.CureGuideListActivity;
import com.alroto.outsourcehospital.module_hospitalregistry.DepartmentListActivity;
import com.alroto.outsourcehospital.module_userinfo.HospitalGuideActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图和各功能入口
 */
public class HomeFragment extends NBaseNetFragment implements View.OnClickListener {

    protected NetApiBanner netApiClient = ClientGeneratorFactory.createService(NetApiBanner.class);
    ViewPager vp_banner;
    /**
     * Starts empty, so the adapter reports zero pages until the request returns.
     */
    private List<BannerBean> banners = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        vp_banner = (ViewPager) rootView.findViewById(R.id.vp_banner);
        rootView.findViewById(R.id.tv_registry).setOnClickListener(this);
        rootView.findViewById(R.id.tv_health_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ai_guide).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cure_guide).setOnClickListener(this);
        rootView.findViewById(R.id.tv_hospital_guide).setOnClickListener(this);
        rootView.findViewById(R.id.tv_map).setOnClickListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The adapter is attached before the request, so onNext only has to notify it.
        vp_banner.setAdapter(bannerAdapter);
        getBanner();
    }

    private void getBanner() {
        netApiClient.getBanner()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<BannerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<BannerBean>> value) {
                        // The list is replaced rather than filled in place. Because
                        // getItemPosition is not overridden, pages already built stay as they are,
                        // and notifyDataSetChanged mainly makes getCount report the new size.
                        banners = value.data;
                        bannerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void OnError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Created by a field initializer when the fragment object is constructed, so it exists before
     * initView attaches it.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture path is appended to the resource base URL from BaseEnvironment. A new
            // ImageView is built for every page the pager instantiates.
            ImageLoader.getInstance().displayImage(BaseEnvironment.Companion.reflectResUrl() + banners.get(position).getBannerPic(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem, so the container does not keep pages the
            // pager has dropped.
            container.removeView((View) object);
        }
    };

    @Override
    public void onClick(View v) {
        // Each of the six entry ids opens one activity; any other id does nothing.
        if (v.getId() == R.id.tv_registry) {
            startActivity(new Intent(context, DepartmentListActivity.class));
        } else if (v.getId() == R.id.tv_health_info) {
            startActivity(new Intent(context, HealthInfoListActivity.class));
        } else if (v.getId() == R.id.tv_ai_guide) {
            startActivity(new Intent(context, AiGuideWebViewActivity.class));
        } else if (v.getId() == R.id.tv_cure_guide) {
            startActivity(new Intent(context, CureGuideListActivity.class));
        } else if (v.getId() == R.id.tv_hospital_guide) {
            startActivity(new Intent(context, HospitalGuideActivity.class));
        } else if (v.getId() == R.id.tv_map) {
            startActivity(new Intent(context, MapActivity.class));
        }
    }
}
