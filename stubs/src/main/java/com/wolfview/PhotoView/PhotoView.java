// Stand-in for the PhotoView library (com.wolfview.PhotoView), which no registry serves: an ImageView whose
// tap calls the photo-tap listener (with the tap's place as fractions of the view) and then the click listener.
package com.wolfview.PhotoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private View.OnClickListener mClickListener;
    private float mTapX, mTapY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoTapListener != null) {
                    mPhotoTapListener.onPhotoTap(v, mTapX, mTapY);
                }
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            mTapX = event.getX() / getWidth();
            mTapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }
}
