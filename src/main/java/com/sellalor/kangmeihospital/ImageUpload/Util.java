/*
 * Reads every image path from the media store, newest modified first, and groups the paths into
 * FileTraversal entries keyed by parent folder name.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读取本机图片，按所在文件夹分组
 */
public class Util {
	private Context context;

	public Util(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public List<FileTraversal> LocalImgFileList() {
		// Keeps insertion order, so folders appear in the order of their newest image, and the
		// paths in each stay newest first.
		LinkedHashMap<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Keys on the bare folder name: /sdcard/DCIM/Camera/a.jpg goes under Camera, and
				// folders with the same name in different places share one entry.
				String folder = new File(path).getParentFile().getName();
				FileTraversal fileTraversal = folders.get(folder);
				if (fileTraversal == null) {
					fileTraversal = new FileTraversal();
					fileTraversal.filename = folder;
					folders.put(folder, fileTraversal);
				}
				fileTraversal.filecontent.add(path);
			}
			cursor.close();
		}
		return new ArrayList<FileTraversal>(folders.values());
	}
}
