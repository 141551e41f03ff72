/*
 * Supplies one row view per image URL for a list of check-report images, loading each URL into the
 * row's image view through the Universal Image Loader singleton and tagging the row with that URL.
 */
package com.alroto.outsourcehospital.module_report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroto.appbase.CommonAdapter;
import com.alroto.outsourcehospital.module_report.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 检查报告图片适配器
 */
public class CheckInfoImgAdapter extends CommonAdapter<String> {

    public CheckInfoImgAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are kept in the per-position cache, so each position is inflated and its image
        // requested only once; convertView is not used.
        View view = getViewCache().get(position);
        if (view == null) {
            String url = getData().get(position);
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_check_img, null);
            ImageView ivCheck = (ImageView) view.findViewById(R.id.imgCheck);
            ImageLoader.getInstance().displayImage(url, ivCheck);
            view.setTag(url);
            getViewCache().put(position, view);
        }
        return view;
    }
}
