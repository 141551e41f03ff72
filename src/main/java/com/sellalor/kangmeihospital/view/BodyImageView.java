/*
 * Image view that records the point of the latest ACTION_DOWN and its own width and height at that
 * moment, exposed through getters; the event then goes on to ImageView's normal handling.
 */
package com.sellalor.kangmeihospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 
 *@Description:身体部位选择图片控件
 */
public class BodyImageView extends ImageView{

	 /**
	  * Taken from getX and getY, so measured from this view's top-left corner; the values stay
	  * until the next ACTION_DOWN.
	  */
	 float mx;   //屏幕触摸点X坐标
	 float my;   //屏幕触摸点Y坐标
	 
	 int h; //身体图片控件高度
	 int w; //身体图片控件宽度

	public BodyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		 switch(event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            mx=event.getX();
            my=event.getY();
            h=getHeight();
            w=getWidth();
           
            break;
			}
	
		 return super.onTouchEvent(event);
		
	}


	public float getMx() {
		return mx;
	}


	public float getMy() {
		return my;
	}


	public int getH() {
		return h;
	}


	public int getW() {
		return w;
	}

	
	

	
	
}
