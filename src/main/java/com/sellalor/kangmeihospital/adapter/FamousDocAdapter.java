/*
 * Lists doctors with photo, name, department and profile text. Each inflated row keeps a
 * ViewHolder in its tag. Recycled rows therefore skip the findViewById lookups and only rebind
 * their data.
 */
package com.sellalor.kangmeihospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyApplication;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.model.FamousDoc;

import java.util.List;

//名医荟萃列表的适配器
public class FamousDocAdapter extends BaseAdapter {
	private List<FamousDoc> list;
	private Context context;

	public FamousDocAdapter(List<FamousDoc> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FamousDoc getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_famous_doc, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.dept = (TextView) convertView.findViewById(R.id.dept_tv);
			holder.info = (TextView) convertView.findViewById(R.id.information_tv);
			// Stored on the row so the else branch can get it back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamousDoc doc = list.get(position);
		// Uses the loader and options prepared in MyApplication, and requests the image again on
		// each bind.
		MyApplication.imageLoader.displayImage(doc.docImg, holder.head, MyApplication.options);
		holder.name.setText(doc.docName);
		holder.dept.setText(doc.deptName);
		holder.info.setText(doc.docInfo);
		return convertView;
	}

	/**
	 * Cached references to one row's four views.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView dept;
		TextView info;
	}
}
