/*
 * Receives a bitmap decoded by Util's loader, together with its target ImageView.
 */
package com.alroto.outsourcehospital.module_userinfo.selectPhoto;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imageView, Bitmap resultBit);
}
