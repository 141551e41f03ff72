/*
 * Observer for untyped BaseResponseBean streams; it calls the subclass OnError hook, then toasts
 * an ApiException message, triggers re-login on TokenTimeOutException, or shows a generic busy
 * toast.
 */
package com.alroto.basenet;

import android.text.TextUtils;

import com.alroto.appbase.LogUtils;
import com.alroto.baseview.ViewUtils;

import io.reactivex.Observer;

/*
*描述:  Rxjava 订阅者
*/

public abstract class ObserverNoBodyHandleError implements Observer<BaseResponseBean> {

    public abstract void OnError(Throwable e);

    @Override
    public void onError(Throwable e) {
        LogUtils.d("ClientGeneratorFactory","返回错误:" + e.toString() );
        OnError(e);
        // NetworkStateException is not matched here, so no-network errors show the generic toast.
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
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
