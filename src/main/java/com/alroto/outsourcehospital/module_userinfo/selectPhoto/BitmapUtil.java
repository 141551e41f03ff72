/*
 * Static helpers that create, scale, crop and save bitmaps. getThumbnail cuts a fixed 200 by 200
 * thumbnail. centerSquareScaleBitmap cuts the centered square whose side is the shorter edge.
 * zoomImgByScreenWhith fits an image to the screen width less a dip margin by way of zoomImg.
 * thumbnailToFile first empties or creates the target through createFile, then writes PNG data to
 * it.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.alroto.baseview.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {
	
	/**
	 * 得到缩略图
	 * @param	bitmap	原始Bitmap
	 * @return	缩略图
	 */
	public static Bitmap getThumbnail(Bitmap bitmap){
		if(bitmap!=null){
			// extractThumbnail scales and center-crops to exactly 200 by 200, whatever the source
			// ratio.
			Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
			return thumbnail;
		}else{
			return null;
		}
	}
	
	/**
	 * 创建文件
	 * @param	path	文件路径
	 * @return	文件对象
	 */
	public static File createFile(String path){
		if(path == null || path.trim().length() == 0){
			return null;
		}
		
		File file = new File(path);
				
		// An existing file is deleted first so createNewFile starts from an empty one. If creation
		// throws, the catch creates the parent folders and tries once more. The File is returned
		// whether or not either attempt succeeded.
		try {		
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();

		} catch (Exception ep) {	
			try {
				String _path = file.getParent() + "/";
				new File(_path).mkdirs();
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	/**
	 * 缩略图保存为文件
	 * @param	bitmap		Bitmap
	 * @param	path		文件路径
	 */
	public static void thumbnailToFile(Bitmap bitmap, String path){
		
		// The returned File is ignored; the stream below opens the same path again by name.
		BitmapUtil.createFile(path);
		
		if (bitmap != null) {		
			try {
				OutputStream os = new FileOutputStream(path);	
				try {
					// PNG is lossless, so the quality value 100 does not change the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.flush();
				} finally {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}

	/**
	 * 将图片正方形中间扣取
	 * 
	 * @param bitmap 原图
	 * @return 扣取后的图片
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
		if (null == bitmap) {
			return null;
		}
		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		// 正方形边长取较短的一边
		int edgeLength = Math.min(widthOrg, heightOrg);
		if (widthOrg >= edgeLength && heightOrg >= edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = (int) (edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg));
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch (Exception e) {
				// Failures while scaling or cropping return null rather than throwing, the same
				// result as a null input.
				return null;
			}
			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}
	/*
	 * 按屏幕尺寸缩放图片
	 * witds-dip2px： 按宽度减去dip边距缩放
	 * */
	public static Bitmap zoomImgByScreenWhith(Bitmap bmp, Context ctx, int dip) {
		
		try {
			// The target width is the screen width minus the margin converted to pixels, and the
			// height keeps the aspect ratio. For a 1080 screen, margin 0 and a 720 by 480 image,
			// height = 1080*480/720 = 720. Any exception, such as a null bitmap or zero width,
			// returns the input unchanged.
			int witds = ViewUtils.getScreenWidth(ctx) - ViewUtils.dip2px(ctx, dip);
			int widthImg = bmp.getWidth();
			int heightImg = bmp.getHeight();
			int height = witds * heightImg / widthImg;
			
			Log.i("info", "witd = " + witds + "widthImg = " + widthImg + "heightImg = " + heightImg + " height = " + height);
			return zoomImg(bmp, witds, height);
		} catch (Exception e) {
			return bmp;
		}
	}
	
	/***
	 * 图片的缩放方法
	 *  
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
		// 获取这个图片的宽和高
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix applies both factors separately, so the image is stretched whenever
		// newWidth/width differs from newHeight/height.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
				matrix, true);
		return bitmap;
	}
}
