/*
 * Sets up the app-wide image loader, push and chat libraries when the application starts.
 */
package com.sellalor.kangmeihospital;

import cn.jpush.android.api.JPushInterface;

import com.bairuitech.common.CustomApplication;
import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellalor.kangmeihospital.utils.Constant;

/**
 * 应用入口：图片加载、推送和环信聊天的初始化
 */
public class MyApplication extends CustomApplication {

	public static ImageLoader imageLoader;
	/**
	 * Display options shared by the list adapters, read from Constant when the class loads.
	 */
	public static DisplayImageOptions options = Constant.mOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader is initialized before it is kept in the static imageLoader, because adapters
		// display images through that field.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		imageLoader = ImageLoader.getInstance();
		JPushInterface.init(this);
		EMChat.getInstance().init(this);
	}
}
