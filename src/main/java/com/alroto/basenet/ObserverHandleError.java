/*
 * Observer base that runs the subclass OnError hook first, then gives feedback: the message of an
 * ApiException or NetworkStateException, a re-login for TokenTimeOutException, or a generic busy
 * toast otherwise.
 */
package com.alroto.basenet;

import android.text.TextUtils;

import com.alroto.appbase.LogUtils;
import com.alroto.baseview.ViewUtils;

import io.reactivex.Observer;

public abstract class ObserverHandleError<T> implements Observer<BaseResponseBean<T>> {

    public abstract void OnError(Throwable e);

    @Override
    public void onError(Throwable e) {
        LogUtils.d("ClientGeneratorFactory","返回错误:" + e.toString() );
        OnError(e);
        // An ApiException with an empty message falls through to the generic toast.
        if ((e instanceof ApiException || e instanceof NetworkStateException) && !TextUtils.isEmpty(e.getMessage())) {
            ViewUtils.showShortFlexibleToast(e.getMessage());
        } else {
            if (e instanceof TokenTimeOutException) {
                ViewUtils.reLogin();
            } else {
                ViewUtils.showShortFlexibleToast("系统繁忙，请稍后再试");
            }
        }
    }
}
