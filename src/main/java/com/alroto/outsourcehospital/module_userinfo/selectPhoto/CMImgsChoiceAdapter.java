/*
 * Shows a grid of image paths, building each cell once and keeping it by position until setData
 * resets the list. Each cell's thumbnail is requested through Util, and the bitmap handed back is
 * stored by position in the array that getBitmaps exposes. Taps go to the OnItemClickClass
 * together with the cell's checkbox, so ticking is left to that handler.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alroto.outsourcehospital.module_userinfo.R;

import java.util.List;

/**
 * 选图页的图片格子，点击时把格子位置和它的勾选框交给 OnItemClickClass；每格只建一次，已加载的缩略图按位置存在 getBitmaps()
 */
public class CMImgsChoiceAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    private OnItemClickClass onItemClickClass;
    private int itemLayout;
    private Bitmap[] bitmaps;
    private Util util;
    /**
     * Holds built cells keyed by position; convertView is never reused, so each cell keeps its own
     * image and checkbox state.
     */
    private SparseArray<View> views = new SparseArray<>();

    public CMImgsChoiceAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass, int itemLayout) {
        this.context = context;
        this.onItemClickClass = onItemClickClass;
        this.itemLayout = itemLayout;
        this.util = new Util(context);
        setData(data);
    }

    public void setData(List<String> data) {
        this.data = data;
        // A fresh array sized to the new list; its slots stay null until their thumbnails are
        // delivered.
        this.bitmaps = new Bitmap[data.size()];
        // Cached cells belong to the old list, so they are dropped before the refresh.
        views.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, so slots for cells not yet shown or loaded are null.
     */
    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (views.get(position) != null) {
            return views.get(position);
        }
        final View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.imgs_choice_check);
        // The box ignores taps itself; it only changes through the handler called from the row's
        // listener.
        checkBox.setClickable(false);
        // Captures the array in use now, so a bitmap delivered after setData lands in the old
        // array rather than in a slot of the new one.
        final Bitmap[] targetBitmaps = bitmaps;
        util.imgExcute((ImageView) view.findViewById(R.id.imgs_choice_image), new ImgCallBack() {
            @Override
            public void resultImgCall(ImageView imageView, Bitmap resultBit) {
                targetBitmaps[position] = resultBit;
                imageView.setImageBitmap(resultBit);
            }
        }, data.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the cell, its position and its checkbox.
                onItemClickClass.OnItemClick(view, position, checkBox);
            }
        });
        views.put(position, view);
        return view;
    }

    public interface OnItemClickClass {
        void OnItemClick(View v, int position, CheckBox cb);
    }
}
