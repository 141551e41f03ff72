/*
 * Shows a full-screen, zoomable image whose drawable resource id arrives as the "imgId" extra,
 * with no title bar. A single tap on the photo closes the screen.
 */
package com.alroto.outsourcehospital.module_cureguide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.wolfview.PhotoView.PhotoView;
import com.wolfview.PhotoView.PhotoViewAttacher;

public class MyImageDisplayer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature, called just below, only works if it runs before setContentView,
        // which is why the title bar is removed first.
        super.onCreate(savedInstanceState);

        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Without the extra, the id falls back to 0, which is not a real resource id.
        int img = getIntent().getIntExtra("imgId",0);

        setContentView(R.layout.activity_image_display_page);
        //实例化imagview
        PhotoView view = (PhotoView) findViewById(R.id.pv);
        //设置imge视图显示的资源
        view.setImageResource(img);
        view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                finish();
            }
        });
    }
}
