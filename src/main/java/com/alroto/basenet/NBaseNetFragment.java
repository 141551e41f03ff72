/*
 * Base fragment that inflates its layout once and keeps the same root view across onCreateView
 * calls, running findViewById only on the first inflation but initView every time. Like the
 * activity base, it collects RxJava subscriptions and clears them in onDestroy, not in
 * onDestroyView, so they outlive a recreated view.
 */
package com.alroto.basenet;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class NBaseNetFragment extends Fragment {

    protected Context context;
    protected Context applicationContext;
    protected View rootView;
    protected CompositeDisposable disposables;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps views and their state when the view is recreated;
        // applicationContext is set only on this first pass.
        if (rootView==null) {//解决切换Fragment的时候重新加载问题
            rootView = inflater.inflate(getLayoutId(), container, false);
            this.applicationContext = getActivity().getApplicationContext();
            findViewById(savedInstanceState);
        }
        // A reused root may still be attached to its old container; adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView(savedInstanceState);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context comes from onAttach, which runs before onCreateView.
        this.context = context;
    }

    /***
     * 初始化数据
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 页面视图加载
     */
    public abstract void findViewById(Bundle savedInstanceState);

    /**
     * 获得布局的Id
     *
     * @return
     */
    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    /**
     * Same lazy container as in the activity base; clear() keeps it usable afterwards.
     */
    protected void addSubscription(Disposable disposable) {
        if (disposable == null)
            return;
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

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
