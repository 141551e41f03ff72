/*
 * Shows one drawable, whose resource id comes in the "imgId" extra, full screen in a zoomable
 * PhotoView, and closes as soon as the photo is tapped.
 */
package com.sellalor.kangmeihospital;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wolfview.PhotoView.PhotoView;
import com.wolfview.PhotoView.PhotoViewAttacher;

public class MyImageDisplayer extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why this comes
		// ahead of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取出参数
		int imgId = getIntent().getIntExtra("imgId", 0);
		//设置布局
		this.setContentView(R.layout.activity_image_display_page);
		PhotoView pv = (PhotoView) this.findViewById(R.id.pv);
		//设置图片
		pv.setImageResource(imgId);
		//设置照片点击监听
		pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
		{
			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				//关闭
				finish();
			}
		});
	}
}
