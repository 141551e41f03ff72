/*
 * Static helpers that resize, crop and save Bitmaps, keeping no state between calls. getThumbnail,
 * centerSquareScaleBitmap and zoomImg each return a Bitmap derived from their input.
 * zoomImgByScreenWhith works out a target size from the screen width and hands it to zoomImg.
 * thumbnailToFile first resets the target path with createFile and then streams the bitmap into it
 * as PNG.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.sellalor.kangmeihospital.utils.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {
	/**
	 * A null source gives null. Otherwise ThumbnailUtils center-crops and scales to a fixed
	 * 200x200, whatever the aspect ratio.
	 */
	public static Bitmap getThumbnail(Bitmap source) {
		Bitmap bitmap = null;
		if(source != null) {
			bitmap = ThumbnailUtils.extractThumbnail(source, 200, 200);
		}
        
        return bitmap;
    }
	
	/**
	 * A null or blank path gives null. Otherwise any existing file is deleted and an empty one is
	 * created. If that throws, for example because the parent directory is missing, the parent
	 * directories are made and creation is retried once. The File is returned even if both
	 * attempts fail.
	 */
	public static File createFile(String path) {
		File file = null;
    	if(path != null && path.trim().length() != 0){
	    	file = new File(path);
	    	try{
	    		if(file != null && file.exists()){
	    			file.delete();
	    		}
	    		file.createNewFile();
	    	}catch(Exception e){
	    		try{
	    			String parent = file.getParent() + "/";
		    		File pfile = new File(parent);
		    		pfile.mkdirs();
		    		file.createNewFile();
	    		}catch(Exception x){
	    			x.printStackTrace();
	    		}
	    	}
    	}
    	return file;
	}
	
	public static void thumbnailToFile(Bitmap source, String path) {
		// This runs even when source is null, so a non-blank path is left as an empty file when
		// there is nothing to write.
		createFile(path);
        
        if(source != null){
            OutputStream out = null;
            
            try{
                out = new FileOutputStream(path);
                // PNG is lossless, so the quality value 100 does not change the output.
                source.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
    
    /**
     * 对图片进行裁剪，从中心裁剪出一个正方形
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        // 需要剪切的正方形的边长，是上下左右镇中的最大的正方形
        int edgeLength = Math.min(widthOrg, heightOrg);
        if (widthOrg < edgeLength || heightOrg < edgeLength) {
            return bitmap;
        }
        // edgeLength is the shorter side, so this works out to the longer side itself. For
        // 400x300, 300*400/300 = 400, and the scaled size stays 400x300.
        int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math
                .min(widthOrg, heightOrg));
        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
        Bitmap scaledBitmap = null;
        // A failure in either Bitmap call gives null rather than the input.
        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
                    scaledHeight, true);
        } catch (Exception e) {
            return null;
        }
        // 截取正方形图片
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        int yTopLeft = (scaledHeight - edgeLength) / 2;
        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
                    edgeLength, edgeLength);
        } catch (Exception e) {
            return null;
        }
        return resultBitmap;
    }
    
    
    /**
     * The width is the screen width minus padding converted from dp to px, and the height keeps
     * the aspect ratio in integer math. With a 1080 screen, an 80 px padding and a 500x250 image,
     * the target is 1000x500. Any exception, such as a null bitmap or zero width, returns bm
     * unscaled.
     */
    public static Bitmap zoomImgByScreenWhith(Bitmap bm, Context context, int padding) {
    	try{
    		int width = ActivityUtil.getScreenWidth(context) - ActivityUtil.dip2px(context, padding);
	    	int widthImg = bm.getWidth();
			int heightImg = bm.getHeight();
			int height = (width * heightImg)/widthImg;
			Log.i("info", "witd = " + width + "widthImg = " + widthImg + "heightImg = " + heightImg + " height = " + height);
			bm = zoomImg(bm, width, height);
    	}catch(Exception e){
    		
    	}
    	return bm;
    }
    
    /**
     * x and y are scaled independently, so the aspect ratio can change. For example, 200x100 to
     * 100x100 uses factors 0.5 and 1.0. bm must be non-null.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
}
