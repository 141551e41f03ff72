/*
 * Shows a grid of image paths. Each thumbnail is decoded once and kept by position in the array
 * that getBitmaps returns. Rows are recycled, so the image and the click listener are rebound on
 * each call, and taps go to OnItemClickClass with the row's checkbox.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sellalor.kangmeihospital.R;

import java.util.List;

/**
 * 图片选择页面的图片格子，点击时交给OnItemClickClass勾选
 */
public class CMImgsChoiceAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private OnItemClickClass onItemClickClass;
	private int layoutId;
	/**
	 * Holds one slot per path. setData replaces the whole array, so the slots always match the
	 * current list's positions.
	 */
	private Bitmap[] bitmaps;

	public CMImgsChoiceAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass, int layoutId) {
		this.context = context;
		this.onItemClickClass = onItemClickClass;
		this.layoutId = layoutId;
		setData(data);
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public void setData(List<String> data) {
		this.data = data;
		bitmaps = new Bitmap[data.size()];
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Decodes only the first time a position is shown; later binds reuse the cached bitmap.
		if (bitmaps[position] == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 8 decodes at one eighth of each side, so a 4000x3000 photo comes
			// out at 500x375 before it goes to BitmapUtil.getThumbnail.
			options.inSampleSize = 8;
			bitmaps[position] = BitmapUtil.getThumbnail(BitmapFactory.decodeFile(data.get(position), options));
		}
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageBitmap(bitmaps[position]);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		// Set again on each bind, because a recycled row would otherwise report the position it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
		});
		return convertView;
	}

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}
}
