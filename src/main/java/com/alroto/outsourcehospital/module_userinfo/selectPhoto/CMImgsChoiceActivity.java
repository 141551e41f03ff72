/*
 * Lists the device's image folders and lets the user check images, one folder shown at a time,
 * handing the result back through the static list read by getmImageFiles. initView gets the
 * folders from Util, moves two named folders to the front, and opens the Camera folder when one
 * exists. Picking a folder swaps the grid's data. Checks live in filelist (path to grid position)
 * and checkedBitmaps. The confirm button turns them into mImageFiles before finishing with
 * RESULT_OK. initView clears mImageFiles on every start, so a caller must read it after the result
 * and before the next launch.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alroto.outsourcehospital.module_userinfo.R;
import com.alroto.outsourcehospital.module_userinfo.bean.FileTraversal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CMImgsChoiceActivity extends AppCompatActivity {
    Util util;
    /**
     * This is a LinkedHashMap, so the result follows checking order. Re-checking a path only
     * overwrites its position and keeps its first place.
     */
    LinkedHashMap<String, Integer> filelist;
    List<HashMap<String, String>> listdata;
    /**
     * Holds the folders returned by Util, reordered in initView so the prior folders come first.
     */
    List<FileTraversal> locallist;
    /**
     * The folder shown in the grid; both the click handler and the confirm step index its
     * filecontent.
     */
    FileTraversal fileTraversal;
    CMImgsChoiceAdapter imgsAdapter;
    CMImgsChoiceFileListAdapter listAdapter;
    /**
     * Static so the result outlives this activity. The confirm step replaces it and initView
     * clears it.
     */
    private static List<HashMap<String, Bitmap>> mImageFiles = new ArrayList<HashMap<String, Bitmap>>();
    /**
     * Matching folders move to the front in the order locallist had them, not in the order of this
     * array.
     */
    private static final String[] PRIOR_FILES = { "kcool", "Screenshots" };
    GridView imgGridView;
    ListView mListView;
    TextView mTitleTools;
    TextView mFileChoice;
    protected Context applicationContext;
    protected Context context;
    ArrayList<Bitmap> bitmaps;
    /**
     * Stores the bitmap captured when a path was checked. Confirm uses it for paths that are not
     * in the shown folder.
     */
    private HashMap<String, Bitmap> checkedBitmaps = new HashMap<String, Bitmap>();

    int index = 0;

    public static List<HashMap<String, Bitmap>> getmImageFiles() {
        return mImageFiles;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgs_choices_photogrally);
        this.context = this;
        this.applicationContext = this.getApplicationContext();
        this.initView();
    }

    public void initView() {
        imgGridView = (GridView) this.findViewById(R.id.gridView1);
        mListView = (ListView) this.findViewById(R.id.listView1);
        mFileChoice = (TextView) this.findViewById(R.id.file_choice);

        ((TextView) this.findViewById(R.id.kcool_pic_choice_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back also reports RESULT_OK but with no intent, and mImageFiles stays as
                // initView left it, which is empty.
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        });
        ((TextView) this.findViewById(R.id.kcool_pic_choice_title_text)).setText("");
        mTitleTools = ((TextView) this.findViewById(R.id.kcool_pic_choice_title_send));
        mTitleTools.setVisibility(View.VISIBLE);
        mTitleTools.setText("确定(0)");
        mTitleTools.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                String[] files = null;
                if (filelist != null) {
                    files = new String[filelist.size()];
                    int i = 0;
                    // A path from the shown folder indexes this bitmap array by its stored grid
                    // position; paths from other folders use the bitmap kept when checked.
                    Bitmap[] bitmaps = imgsAdapter.getBitmaps();
                    List<HashMap<String, Bitmap>> mImage = new ArrayList<>();
                    for (Map.Entry<String, Integer> entry : filelist.entrySet()) {
                        files[i++] = entry.getKey();
                        HashMap<String, Bitmap> stringBitmapHashMap = new HashMap<>();
                        int pos = entry.getValue();
                        // The stored position is used only if the shown folder still has the same
                        // path there. Example: a path checked at position 3 in folder A, confirmed
                        // while folder B is shown, fails the equals test unless B holds that path
                        // at 3, so checkedBitmaps supplies it.
                        boolean shown = pos < bitmaps.length && pos < fileTraversal.filecontent.size()
                                && entry.getKey().equals(fileTraversal.filecontent.get(pos));
                        stringBitmapHashMap.put(entry.getKey(),
                                shown ? bitmaps[pos] : checkedBitmaps.get(entry.getKey()));
                        mImage.add(stringBitmapHashMap);
                    }
                    // Replacing the static reference makes this new list the one that
                    // getmImageFiles returns after finish.
                    CMImgsChoiceActivity.mImageFiles = mImage;
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        util = new Util(this);
        locallist = util.LocalImgFileList();

        List<FileTraversal> tempList = new ArrayList<FileTraversal>();
        Iterator<FileTraversal> it = locallist.iterator();
        while (it.hasNext()) {
            FileTraversal f = it.next();
            int size = PRIOR_FILES.length;

            // it.remove() takes each match out of locallist, so the remaining folders keep their
            // order behind the matched ones.
            for (int i = 0; i < size; i++) {
                if (f.filename.equals(PRIOR_FILES[i])) {
                    tempList.add(f);
                    it.remove();
                }
            }
        }
        tempList.addAll(locallist);
        locallist = tempList;
        listdata = new ArrayList<HashMap<String, String>>();

        if (locallist != null) {
            for (int i = 0; i < locallist.size(); i++) {
                // The Camera folder is renamed for display and becomes the folder shown first; if
                // several match, the last one wins.
                if (locallist.get(i).filename.equals("Camera")) {
                    locallist.get(i).filename = "相册";
                    fileTraversal = locallist.get(i);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("filecount", "(" + locallist.get(i).filecontent.size() + ")");
                // The folder's first path serves as its cover image in the list.
                map.put("imgpath",
                        locallist.get(i).filecontent.get(0) == null ? null : locallist.get(i).filecontent.get(0));
                map.put("filename", locallist.get(i).filename);
                listdata.add(map);
            }
        }
        listAdapter = new CMImgsChoiceFileListAdapter(this, listdata);
        mListView.setAdapter(listAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions line up with locallist because listdata was built from it in the
                // same order.
                udpateImage(locallist.get(position));
                CMImgsChoiceActivity.this.findViewById(R.id.choice_layout).setVisibility(View.GONE);
            }
        });
        if (mImageFiles != null) {
            // Empties any result left from an earlier visit before new checks begin.
            mImageFiles.clear();
        }
        mFileChoice.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (CMImgsChoiceActivity.this.findViewById(R.id.choice_layout).getVisibility() == View.VISIBLE) {
                    CMImgsChoiceActivity.this.findViewById(R.id.choice_layout).setVisibility(View.GONE);
                } else {
                    CMImgsChoiceActivity.this.findViewById(R.id.choice_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        // With no Camera folder, the grid starts on an empty folder until the user picks one.
        if (fileTraversal == null) {
            fileTraversal = new FileTraversal();
        }
        mFileChoice.setText(fileTraversal.filename);
        imgsAdapter = new CMImgsChoiceAdapter(this, fileTraversal.filecontent, onItemClickClass,
                R.layout.imgs_choices_item);
        imgGridView.setAdapter(imgsAdapter);
        filelist = new LinkedHashMap<String, Integer>();
    }

    CMImgsChoiceAdapter.OnItemClickClass onItemClickClass = new CMImgsChoiceAdapter.OnItemClickClass() {
        @Override public void OnItemClick(View v, int Position, CheckBox sbChoice) {
            // Checking stores the path with its grid position and current bitmap for the lookup on
            // confirm.
            // Unchecking drops it, and the title count follows.
            String filePath = fileTraversal.filecontent.get(Position);
            if (sbChoice.isChecked()) {
                sbChoice.setChecked(false);
                filelist.remove(filePath);
            } else {
                filelist.put(filePath, Position);
                // The adapter's bitmap is saved now because switching folders replaces the grid
                // data that this position points into.
                checkedBitmaps.put(filePath, imgsAdapter.getBitmaps()[Position]);
                sbChoice.setChecked(true);
            }
            mTitleTools.setText("确定(" + filelist.size() + ")");
        }
    };

    /**
     * Unchecks the box for one path and drops the path from filelist. Unlike OnItemClick, it
     * leaves the path's checkedBitmaps entry in place.
     */
    class ImgOnclick implements View.OnClickListener {
        String filepath;
        CheckBox checkBox;

        public ImgOnclick(String fp, CheckBox cb) {
            filepath = fp;
            checkBox = cb;
        }

        @Override public void onClick(View v) {
            checkBox.setChecked(false);
            filelist.remove(filepath);
            mTitleTools.setText("确定(" + filelist.size() + ")");
        }
    }

    /*
     * 切换图片显示
     * */
    private void udpateImage(FileTraversal ft) {
        fileTraversal = ft;
        mFileChoice.setText(ft.filename);
        // Only the grid data changes. filelist keeps checks from earlier folders, and confirm
        // resolves those through checkedBitmaps.
        imgsAdapter.setData(fileTraversal.filecontent);
    }
}
