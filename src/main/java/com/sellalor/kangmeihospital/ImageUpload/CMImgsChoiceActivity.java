/*
 * Lets the user browse local images folder by folder, pick several, and publish the picks through
 * the static mImageFiles list. onCreate loads the folders from Util and moves the preferred
 * folders to the front. It then builds the folder list and shows the Camera folder, renamed 相册, in
 * the grid if one exists. Grid taps go to onItemClickClass, which toggles a check box and records
 * each path against its grid position in filelist. Switching folders through udpateImage changes
 * only the grid data, so earlier picks stay in filelist. The confirm button turns each pick into a
 * one-entry path-to-bitmap map, stores the list in mImageFiles and finishes.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyBaseActivity;
import com.sellalor.kangmeihospital.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择页面
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CMImgsChoiceActivity extends MyBaseActivity {

	GridView imgGridView;
	Util util;
	ArrayList<Bitmap> bitmaps;
	List<HashMap<String, String>> listdata;
	/**
	 * Maps each selected path to its grid position in the folder shown when it was picked. Being a
	 * LinkedHashMap, it keeps selection order, which becomes the order of mImageFiles.
	 */
	LinkedHashMap<String, Integer> filelist;
	CMImgsChoiceAdapter imgsAdapter;
	CMImgsChoiceFileListAdapter listAdapter;
	List<FileTraversal> locallist;
	/**
	 * Static so another activity can read the picks after this one finishes. It is cleared in each
	 * onCreate and replaced on confirm.
	 */
	private static List<HashMap<String, Bitmap>> mImageFiles = new ArrayList<HashMap<String, Bitmap>>();
	TextView mFileChoice;
	FileTraversal fileTraversal;
	ListView mListView;
	/**
	 * Folders with these names are moved ahead of all others in the folder list.
	 */
	private static final String[] PRIOR_FILES = { "kcool", "Screenshots" };
	TextView mTitleTools;
	public static List<HashMap<String, Bitmap>> getmImageFiles() {
		return mImageFiles;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imgs_choices_photogrally);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		mListView = (ListView) findViewById(R.id.listView1);
		mFileChoice = (TextView) findViewById(R.id.file_choice);
		TextView mTitleBack = (TextView) findViewById(R.id.kcool_pic_choice_title_back);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, null);
				finish();
			}
		});
		
		TextView mTitleCenter = (TextView) findViewById(R.id.kcool_pic_choice_title_text);
		mTitleCenter.setText("");
		
		mTitleTools = (TextView) findViewById(R.id.kcool_pic_choice_title_send);
		mTitleTools.setVisibility(View.VISIBLE);
		mTitleTools.setText("确定(0)");
		mTitleTools.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if (filelist != null) {
					String[] files = new String[(int) filelist.size()];
					final Bitmap[] bitmaps = imgsAdapter.getBitmaps();
					List<HashMap<String, Bitmap>> list = new ArrayList<HashMap<String, Bitmap>>();
					int i = 0;
					Iterator<Map.Entry<String, Integer>> iter = filelist
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iter
								.next();
						files[i] = entry.getKey();
						HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
						// The adapter's bitmap array is indexed by the stored grid position, which
						// pairs each path with the bitmap at that index.
						map.put(entry.getKey(), bitmaps[entry.getValue()]);
						list.add(map);
						i++;
					}
					mImageFiles = list;
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		util = new Util(this);
		locallist = util.LocalImgFileList();
		List<FileTraversal> tempList = new ArrayList<FileTraversal>();
		// Matching folders go to tempList in the order Util returned them, not the order of
		// PRIOR_FILES. Iterator.remove lets them be dropped from locallist during the loop.
		Iterator<FileTraversal> fileIterators = locallist.iterator();
		while (fileIterators.hasNext()) {
			FileTraversal tempFile = fileIterators.next();
			for (int j = 0; j < PRIOR_FILES.length; j++) {
				if (tempFile.filename.equals(PRIOR_FILES[j])) {
					tempList.add(tempFile);
					fileIterators.remove();
				}
			}
		}
		// The remaining folders follow in their original order.
		tempList.addAll(locallist);
		locallist = tempList;
		listdata = new ArrayList<HashMap<String, String>>();
		if (locallist != null) {
			
			for (int i = 0; i < locallist.size(); i++) {
				// The Camera folder is renamed for display and becomes the initial grid folder. If
				// several folders match, the last one wins.
				if(locallist.get(i).filename.equals("Camera")){
					locallist.get(i).filename = "相册";
					fileTraversal = locallist.get(i);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("filecount", "(" + locallist.get(i).filecontent.size()
						+ ")");
				// The first path is used as the folder's cover, so every folder needs at least one
				// entry at this point.
				map.put("imgpath",
						locallist.get(i).filecontent.get(0) == null ? null
								: locallist.get(i).filecontent.get(0));
				map.put("filename", locallist.get(i).filename);
				listdata.add(map);
			}
		}
		
		listAdapter = new CMImgsChoiceFileListAdapter(this, listdata);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes locallist directly, since listdata was built from it in the
				// same order.
				udpateImage(locallist.get(position));
				findViewById(R.id.choice_layout).setVisibility(View.GONE);
			}
		});
		
		// Clears picks left from an earlier visit, so leaving through the back title does not
		// leave stale picks behind.
		if (mImageFiles != null) {
			mImageFiles.clear();
		}
		
		mFileChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.choice_layout).getVisibility() == View.VISIBLE) {
					findViewById(R.id.choice_layout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.choice_layout).setVisibility(
							View.VISIBLE);
				}
			}
		});
		// With no Camera folder, the grid starts from an empty FileTraversal.
		if (fileTraversal == null) {
			fileTraversal = new FileTraversal();
		}
		mFileChoice.setText(fileTraversal.filename);
		imgsAdapter = new CMImgsChoiceAdapter(this, fileTraversal.filecontent,
				onItemClickClass, R.layout.imgs_choices_item);
		imgGridView.setAdapter(imgsAdapter);
		filelist = new LinkedHashMap<String, Integer>();
	}

	CMImgsChoiceAdapter.OnItemClickClass onItemClickClass = new CMImgsChoiceAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			// Position is relative to the folder currently held in fileTraversal. A checked box
			// means the path is already selected, so the tap removes it; otherwise the path is
			// added. The title count tracks filelist's size.
			String filapath = fileTraversal.filecontent.get(Position);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				filelist.remove(filapath);
			} else {
				filelist.put(filapath, Position);
				checkBox.setChecked(true);
			}
			mTitleTools.setText("确定(" + filelist.size() + ")");
		}
	};

	private void udpateImage(FileTraversal mFileTraversal) {
		// filelist is left as is, so picks made in other folders are kept.
		fileTraversal = mFileTraversal;
		mFileChoice.setText(mFileTraversal.filename);
		imgsAdapter.setData(mFileTraversal.filecontent);
	}

	/**
	 * Removes one given path and updates the count, matching the deselect half of
	 * onItemClickClass.
	 */
	class ImgOnclick implements View.OnClickListener {
		String filepath;
		CheckBox checkBox;

		public ImgOnclick(String filepath, CheckBox checkBox) {
			this.filepath = filepath;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			checkBox.setChecked(false);
			filelist.remove(filepath);
			mTitleTools.setText("确定(" + filelist.size() + ")");
		}
	}
}
