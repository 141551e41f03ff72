/*
 * Backs a picture grid from a list of local file paths, where a null entry draws the add-picture
 * icon. The grid shows at most max cells. Callers swap in a new list through update, which
 * refreshes the grid.
 */
package com.alroto.outsourcehospital.module_userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 意见反馈的图片格子：null 项是"添加图片"，最多显示 max 项
 */
public class UploadImageAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<String> dataList;
    private int max;

    public UploadImageAdapter(Context context, LinkedList<String> dataList, int max) {
        this.context = context;
        this.dataList = dataList;
        this.max = max;
    }

    public void update(LinkedList<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the cell count: with five entries and max 3, only positions 0 to 2 are shown, and
        // later entries are never asked for.
        return Math.min(dataList.size(), max);
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_upload_image);
        String path = getItem(position);
        if (path == null) {
            // A recycled cell may still have a pending load for an earlier path; cancelling it
            // keeps that image from replacing the add icon.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.icon_add_picture);
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, imageView);
        }
        return convertView;
    }
}
