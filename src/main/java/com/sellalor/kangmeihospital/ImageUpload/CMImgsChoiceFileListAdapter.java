/*
 * Lists image folders as plain TextViews built in code. Each row has its cover, decoded from
 * imgpath, as a left drawable, and text made from filename and filecount. Nothing is cached, so
 * the cover is decoded again on every bind.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表：首张图片、文件夹名和图片数
 */
public class CMImgsChoiceFileListAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> listdata;

	public CMImgsChoiceFileListAdapter(Context context, List<HashMap<String, String>> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(context);
		}
		TextView tv = (TextView) convertView;
		HashMap<String, String> map = listdata.get(position);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth of each side, so a 4000x3000 cover comes out at 500x375.
		options.inSampleSize = 8;
		tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(),
				BitmapUtil.getThumbnail(BitmapFactory.decodeFile(map.get("imgpath"), options))), null, null, null);
		tv.setCompoundDrawablePadding(10);
		tv.setPadding(10, 10, 10, 10);
		// The two values are joined with no separator, so "Camera" and "12" show as Camera12.
		tv.setText(map.get("filename") + map.get("filecount"));
		return convertView;
	}
}
