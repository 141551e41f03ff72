/*
 * Lists picture folders, building each row from a map whose imgpath, filename and filecount
 * entries give the cover, name and count. Rows are recycled through convertView. All three fields
 * are rebound on every call, so a reused row does not keep an earlier folder's data.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroto.outsourcehospital.module_userinfo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 选图页的相册列表：封面（imgpath）、相册名（filename）、图片数（filecount）
 */
public class CMImgsChoiceFileListAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, String>> data;

    public CMImgsChoiceFileListAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_imgs_choice_file, parent, false);
        }
        // Reads straight from the list held since construction, so the caller must call
        // notifyDataSetChanged after changing that list.
        HashMap<String, String> item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(item.get("filename"));
        ((TextView) convertView.findViewById(R.id.tv_file_count)).setText(item.get("filecount"));
        ImageLoader.getInstance().displayImage("file://" + item.get("imgpath"), (ImageView) convertView.findViewById(R.id.iv_file_cover));
        return convertView;
    }
}
