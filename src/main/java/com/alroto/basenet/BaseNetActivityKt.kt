/*
 * Base Activity that sets the subclass's layout, then hands over to init. It gathers RxJava
 * subscriptions in one CompositeDisposable that is cleared when the activity is destroyed.
 */
package com.alroto.basenet

import android.app.Activity
import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseNetActivityKt : Activity() {
    protected var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init(savedInstanceState)
    }

    public override fun onDestroy() {
        // Subscriptions are cleared before super.onDestroy, so no callback runs into a torn-down
        // activity.
        disposeAll()
        super.onDestroy()
    }

    abstract fun getLayoutId(): Int

    abstract fun init(savedInstanceState: Bundle?)

    protected fun addSubscription(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun dispose(disposable: Disposable) {
        disposables.delete(disposable)
    }

    protected fun disposeAll() {
        // clear disposes every held subscription but leaves the container usable for later
        // additions.
        disposables.clear()
    }
}
