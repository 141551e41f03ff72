// Stand-in for the PhotoView library's PhotoViewAttacher (com.wolfview.PhotoView), which no registry serves:
// only the tap listener type that PhotoView calls.
package com.wolfview.PhotoView;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
