/*
 * Helpers for a photo-picking screen and for text display. They list a directory's entries, read
 * every image path from the media store, and group those paths by parent folder name. They also
 * decode images to small bitmaps on a background task that hands each result to an ImgCallBack.
 * Instance methods reach the media store and files through the Context given to the constructor.
 * The static methods turn past dates into relative Chinese labels and split or resolve http URLs.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alroto.outsourcehospital.module_userinfo.bean.FileTraversal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Util {

    /**
     * Supplies the ContentResolver for listAlldir and getPathBitmap.
     */
    Context context;

    public Util(Context context) {
        super();
        this.context = context;
    }

    /**
     * 功    能：获取文件下的所有文件
     *
     * @param path
     * @return
     */
    public static ArrayList<String> getFileDirByPath(String path) {
        // Returns the full path of every direct entry, files and subdirectories alike, in the
        // order listFiles gives. A missing or unreadable path yields an empty list, because
        // listFiles then returns null.
        File file = new File(path);
        File[] fileArry = file.listFiles();//所有文件
        ArrayList<String> al = new ArrayList<String>();
        if (fileArry != null) {
            for (File f : fileArry) {
                al.add(f.getPath());
            }
        }
        return al;
    }

    /**
     * 功    能：获取媒体库中所有图片的路径
     *
     * @return
     */
    public ArrayList<String> listAlldir() {
        // The ACTION_PICK intent is built only to carry the external images content URI, which
        // getData reads back for the query. Each row's DATA column is inserted at index 0, so the
        // list ends up in reverse cursor order.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri originalUri = intent.getData();
        ArrayList<String> paths = new ArrayList<String>();//所有图片路径
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = context.getContentResolver();
        // 查询所有图片路径
        Cursor cursor = resolver.query(originalUri, proj, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = new File(path);
                // 倒序插入
                paths.add(0, file.getAbsolutePath());
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /**
     * 功    能：获取文件的所有名称和所包含的内容名称，放到容器上
     *
     * @return
     */
    public List<FileTraversal> LocalImgFileList() {
        // Groups media store image paths by parent folder name. A TreeSet drops duplicate names
        // and sorts them, giving one FileTraversal per name in alphabetical order. The nested loop
        // then adds each path whose folder name matches, keeping listAlldir's order. For example,
        // /x/DCIM/a.jpg, /x/Pictures/b.jpg and /y/DCIM/c.jpg give a DCIM folder with two paths and
        // a Pictures folder with one. Same-named folders in different directories are merged.
        List<FileTraversal> folders = new ArrayList<FileTraversal>();
        List<String> paths = listAlldir();
        List<String> folderNames = new ArrayList<String>();
        if (paths != null) {
            Set<String> set = new TreeSet<String>();//用于过滤分组文件名称
            for (int i = 0; i < paths.size(); i++) {
                folderNames.add(getfileinfo(paths.get(i)));
            }
            for (int i = 0; i < folderNames.size(); i++) {
                set.add(folderNames.get(i));
            }

            String[] sortedNames = set.toArray(new String[]{});
            for (int i = 0; i < sortedNames.length; i++) {
                String s = sortedNames[i];
                FileTraversal folder = new FileTraversal();
                folder.filename = s;
                folders.add(folder);//folders保存所有文件名称
            }
            //将同一文件夹的图片添加到对应集合中
            for (int i = 0; i < folders.size(); i++) {
                for (int j = 0; j < paths.size(); j++) {

                    if (folders.get(i).filename.equals(getfileinfo(paths.get(j)))) {
                        folders.get(i).filecontent.add(paths.get(j));
                    }

                }

            }
        }
        return folders;

    }

    /**
     * An inner, non-static task, so it decodes through the enclosing Util's getPathBitmap and
     * context.
     */
    public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {
        ImageView imageView;
        ImgCallBack icb;

        LoadBitAsynk(ImageView imageView, ImgCallBack icb) {
            this.imageView = imageView;
            this.icb = icb;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Each path is decoded near 200×200 and passed to BitmapUtil.centerSquareScaleBitmap.
            // bit is overwritten on each pass, so only the last path's bitmap is returned. A
            // FileNotFoundException ends the loop and returns whatever was decoded before it.
            Bitmap bit = null;
            if (params != null) {
                try {
                    for (int i = 0; i < params.length; i++) {

                        bit = getPathBitmap(Uri.fromFile(new File(params[i])), 200, 200);
                        bit = BitmapUtil.centerSquareScaleBitmap(bit);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return bit;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Runs on the UI thread. The callback is skipped when nothing was decoded.
            if (result != null) {

                icb.resultImgCall(imageView, result);
            }
        }

    }

    /**
     * 功    能：按指定宽高采样解码图片
     *
     * @param image
     * @param width
     * @param height
     * @return
     * @throws FileNotFoundException
     */
    public Bitmap getPathBitmap(Uri image, int width, int height) throws FileNotFoundException {
        // Decodes twice: first with inJustDecodeBounds to read only the size, then in full. A
        // fresh stream is opened for the second pass because the first pass consumes its stream.
        // The sample size is the larger of the two ceiling ratios, applied only when both exceed
        // 1. For a 200×200 target, 1000×800 gives sx 5 and sy 4, so inSampleSize 5. A 1000×150
        // image gives sy 1 and is decoded at full size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream boundsIn = context.getContentResolver().openInputStream(image);
        try {
            BitmapFactory.decodeStream(boundsIn, null, opts);
        } finally {
            closeQuietly(boundsIn);
        }

        int bitmapWidth = opts.outWidth;
        int bitmapHeight = opts.outHeight;

        int sx = (int) Math.ceil((float) bitmapWidth / (float) width);
        int sy = (int) Math.ceil((float) bitmapHeight / (float) height);
        if (sx > 1 && sy > 1) {
            if (sx > sy) {
                opts.inSampleSize = sx;
            } else {
                opts.inSampleSize = sy;
            }
        }
        opts.inJustDecodeBounds = false;

        InputStream decodeIn = context.getContentResolver().openInputStream(image);
        try {
            return BitmapFactory.decodeStream(decodeIn, null, opts);
        } finally {
            closeQuietly(decodeIn);
        }
    }

    /**
     * Close errors are printed, not thrown, so they cannot replace a result or an exception
     * already leaving getPathBitmap.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功    能：获取文件所在文件夹名称
     *
     * @param path
     * @return
     */
    public String getfileinfo(String path) {
        // Returns the second-to-last segment of the path, the parent folder's name;
        // /sdcard/DCIM/a.jpg gives DCIM.
        String[] ax = path.split("/");
        if (ax != null) {
            return ax[ax.length - 2];

        }
        return null;
    }

    /**
     * 功    能：将图片文件转换为bitmap，用于图片展示
     *
     * @param al
     * @param glv_filelistImg
     * @param icb
     */
    public void imgExcute(ImageView glv_filelistImg, ImgCallBack icb, String... al) {
        // Starts the decoding task on the given paths. The callback receives the view and the
        // bitmap later, on the UI thread.
        LoadBitAsynk lba = new LoadBitAsynk(glv_filelistImg, icb);
        lba.execute(al);
    }

    /**
     * The day count is the whole days between now and midnight of the date part of money_date,
     * found by integer division of milliseconds. A count of 1 gives 昨天, 2 to 7 give N天前, 8 to 14
     * give 一周前, and over 14 gives the first 10 characters. Zero or less reparses the full
     * yyyy-MM-dd HH:mm:ss form, so such input must carry a time or a ParseException is thrown. For
     * example, 150 minutes ago gives 150, then 150/60 = 2, so 2小时前.
     */
    public static String getTimeString(String money_date) throws ParseException {
        String time = money_date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date nowTime = new Date();
        Date beforTime = sdf.parse(money_date);
        long nt = nowTime.getTime();
        long ot = beforTime.getTime();
        long divtime = nt - ot;
        int day = (int) (divtime / (1000 * 3600 * 24));

        System.out.println("===="+day);
        if(day > 0 && day <= 7){
            if(day == 1){
                time = "昨天";
            }else{
                time = day+ "天前";
            }
        }else if(day > 7 && day <= 14){
            time = "一周前";
        }else if(day > 14){
            time = money_date.substring(0, 10);
        }else {
            SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date beforTimeD = sdfDetail.parse(money_date);
            long otD = beforTimeD.getTime();
            long divtimeD = nowTime.getTime() - otD;
            long timeTem = (divtimeD / (1000 * 60) );
            System.out.println("time = "+timeTem);
            if(timeTem < 1){
                time = "刚刚";
            }else if(timeTem >= 1 && timeTem < 60){
                time = timeTem+"分钟前";
            }else{
                timeTem/=60;
                time = timeTem+"小时前";
            }
        }

        return time;
    }


    /**
     * Uses the same whole-day count as getTimeString. 0 gives 今天 and 1 gives 昨天. Any other count,
     * including a negative one for a future date, returns the input unchanged.
     */
    public static String getTimeStringToYesterDay(String money_date) throws ParseException {
        String time = money_date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date nowTime = new Date();
        Date beforTime = sdf.parse(money_date);
        long nt = nowTime.getTime();
        long ot = beforTime.getTime();
        long divtime = nt - ot;
        int day = (int) (divtime / (1000 * 3600 * 24));

        switch (day){
            case 0:time = "今天";break;
            case 1:time = "昨天";break;
            default:break;
        }
        return time;
    }
    /*
	 * 
	 * @param url 假如url=http://127.0.0.1:8080/xx.html
	 * 
	 * @return 解析 http://127.0.0.1:8080 和 /xx.html
	 */
    public static String[] parserUrl(String url) {
        String base = "http://";
        String[] rets = new String[3];
        int queryIndex = url.indexOf("?");
        int baseIndex = url.indexOf(base);

        if (baseIndex > -1) {
            int end = url.substring(baseIndex + base.length()).indexOf("/");
            if (end > -1) {
                rets[0] = url.substring(baseIndex,
                        baseIndex + base.length() + end);
                if (queryIndex < 0) {
                    rets[1] = url.substring(baseIndex + base.length() + end);
                } else {
                    rets[1] = url.substring(baseIndex + base.length() + end,
                            queryIndex);
                    rets[2] = url.substring(queryIndex);
                }
                return rets;
            }
        }
        return null;
    }

    /**
     * 功    能：解析
     *
     * @param html 页面的html
     * @param url  推送的页面 http://127.0.0.1:8080/b.html
     * @return 如果url 存在 则返回页面的地址，否则返回推送页面的地址
     */
    public static String checkPushPage(String html, String url) {
        // Finds the first occurrence of the push URL's path in the html. It takes text from there
        // up to the next double quote and puts the push URL's scheme and host in front. For html
        // holding /b.html?v=2 followed by a quote, the result is the host part plus /b.html?v=2.
        // If the URL cannot be split, the path is absent or no quote follows, the push URL is
        // returned.
        String[] rets = Util.parserUrl(url);

        if (rets != null) {
            int index = html.indexOf(rets[1]);
            if (index > -1) {
                int end = html.substring(index + 1).indexOf("\"");
                if (end > -1) {
                    return rets[0]
                            + html.substring(index, index + end + 1);
                }
            }
        }
        return url;
    }

}
