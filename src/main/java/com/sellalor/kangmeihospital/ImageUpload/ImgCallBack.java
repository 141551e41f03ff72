/*
 * Callback receiving a bitmap together with its target ImageView.
 */
package com.sellalor.kangmeihospital.ImageUpload;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView iv,Bitmap bitmap);
}
