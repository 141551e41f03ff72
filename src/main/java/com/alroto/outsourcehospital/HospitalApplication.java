/*
 * Starts app-wide services when the process starts: the shared application reference, the default
 * image loader, and the push and analytics SDKs. It also supplies the network layer with the user
 * token encoded by Des3. That encoded token is cached and derived again from the saved plain token
 * whenever the cache is empty.
 */
package com.alroto.outsourcehospital;

import android.app.Application;
import android.text.TextUtils;

import com.alroto.appbase.ApplicationUtils;
import com.alroto.appbase.DataUtil;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NetApplicationInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;

import cn.jpush.android.api.JPushInterface;

public class HospitalApplication extends Application implements NetApplicationInterface {

    /**
     * Set in onCreate; getApplication returns null before that.
     */
    private static HospitalApplication application;
    public static ImageLoader imageLoader;
    /**
     * 请求时带的加密token，跟随本地保存的 USERTOKEN：退出登录后为空，重启后由 USERTOKEN 重新加密得到
     */
    private String des3UserToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ApplicationUtils.setApplication(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageLoader = ImageLoader.getInstance();
        JPushInterface.init(this);
        TCAgent.init(this);
    }

    public static HospitalApplication getApplication() {
        return application;
    }

    @Override
    public String getDes3UserToken() {
        // The saved token is read on every call. An empty one clears the cache. Otherwise
        // Des3.encode runs only when the cache is empty, so a value passed to setDes3UserToken is
        // kept while a saved token exists.
        String token = DataUtil.getToken(this);
        if (TextUtils.isEmpty(token)) {
            des3UserToken = "";
        } else if (TextUtils.isEmpty(des3UserToken)) {
            des3UserToken = Des3.encode(token);
        }
        return des3UserToken;
    }

    @Override
    public void setDes3UserToken(String des3UserToken) {
        // An empty value here only makes the next getDes3UserToken encode the saved token again.
        this.des3UserToken = des3UserToken;
    }
}
