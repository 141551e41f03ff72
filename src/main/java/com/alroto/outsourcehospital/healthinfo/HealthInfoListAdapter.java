/*
 * Binds each health article item to an item_health_info row: title, a date that is formatted once
 * and cached on the item, a read count, and a cover image sized to about a third of the screen
 * width. The image size is computed in the constructor and computed again on bind if it is still
 * zero.
 */
package com.alroto.outsourcehospital.healthinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alroto.appbase.BaseUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthInfoListAdapter extends BaseQuickAdapter<HealthInformationBean.HealthInfoItem, BaseViewHolder> {

    private int healthInfoImageWidth = 0;
    private int healthInfoImageHeight = 0;

    public HealthInfoListAdapter() {
        super(R.layout.item_health_info);
        initImgSize();
    }

    private void initImgSize() {
        try {
            // For example, a 360 dp wide screen gives (360 - 68) / 3 = 97 dp after integer
            // division, which is then converted to pixels. The height is a fixed 62 dp.
            int hospitalImageWidth = (BaseUtils.getScreenWidthDp(mContext) - 68) / 3;
            healthInfoImageWidth = BaseUtils.dip2px(mContext, hospitalImageWidth);
            healthInfoImageHeight = BaseUtils.dip2px(mContext, 62.0F);
        } catch (Exception e) {
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthInformationBean.HealthInfoItem item) {
        helper.setText(R.id.tv_article_title, item.title.trim());
        // Caching the result on the item means each item's time is converted only on its first
        // bind.
        if (item.formatDate == null) {
            item.formatDate = BaseUtils.convertTime(mContext, item.lastModifiedTime);
        }
        helper.setText(R.id.tv_article_date, item.formatDate);
        helper.setText(R.id.tv_read_quantity, item.readingQuantity + "阅读");

        ImageView iv_hospital = helper.getView(R.id.iv_article);
        if (iv_hospital == null) {
            return;
        }

        if (healthInfoImageHeight == 0 || healthInfoImageWidth == 0) {
            initImgSize();
        }
        // If sizing still failed, the view keeps whatever layout params it already had.
        if (healthInfoImageHeight != 0 && healthInfoImageWidth != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(healthInfoImageWidth,
                    healthInfoImageHeight);
            iv_hospital.setLayoutParams(params);
        }

        // With no image URL, a default picture is shown.
        if (TextUtils.isEmpty(item.imageUrl)) {
            iv_hospital.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_img));
        } else {
            iv_hospital.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.imageUrl, iv_hospital, BaseUtils.getRoundCacheOptions());
        }
    }
}
