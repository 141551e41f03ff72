/*
 * Base activity that inflates the subclass layout, then calls findViewById and initView in that
 * order, and ties RxJava subscriptions to the activity's lifetime. Subscriptions registered
 * through addSubscription are cleared in onDestroy, so pending network calls stop delivering to a
 * destroyed screen.
 */
package com.alroto.basenet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class NBaseNetActivity extends AppCompatActivity {

    protected Context context;
    protected Context applicationContext;
    protected CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // context and applicationContext are set before findViewById and initView, so both hooks
        // can use them.
        this.context = this;
        this.applicationContext = getApplicationContext();
        findViewById(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * 获取当前页面的布局
     *
     * @return 返回当前布局视图
     */
    public abstract int getLayoutId();

    /**
     * 查找视图
     *
     * @param savedInstanceState
     */
    public abstract void findViewById(Bundle savedInstanceState);

    /**
     * 初始化布局
     *
     * @param savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        dispose();
        super.onDestroy();
    }

    protected void addSubscription(Disposable disposable) {
        if (disposable == null)
            return;
        // The container is created on first use; clear() in dispose() leaves it usable, so later
        // additions still work.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * delete removes the disposable from the container without disposing it.
     */
    public void dispose(Disposable disposable) {
        if (disposables != null) {
            disposables.delete(disposable);
        }
    }

    public void dispose() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
