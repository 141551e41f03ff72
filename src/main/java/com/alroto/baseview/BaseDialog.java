/*
 * Dialog fragment base: onCreateView drops the title, inflates the subclass's layout and runs
 * baseInit, which applies outside-touch closing, gravity and animation. If full was set, onStart
 * then stretches the window to full width on a white background. The setters only store values, so
 * they must be called before the dialog is shown.
 */
package com.alroto.baseview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/*
*描述:  对话框基类：子类给出布局，在 baseInit 中找控件并设置位置、全宽、动画
*/
public abstract class BaseDialog extends DialogFragment {

    protected View mRootView;
    private boolean hide = true;
    private boolean full;
    private int gravity = Gravity.CENTER;
    /**
     * Zero keeps the window's default animation.
     */
    private int anim;

    protected abstract int getContentLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the content is set on the dialog, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(getContentLayout(), container, false);
        baseInit();
        return mRootView;
    }

    /**
     * 子类找完控件后最后调用
     */
    protected void baseInit() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(hide);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        if (anim != 0) {
            window.setWindowAnimations(anim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (full) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            // Removes the default window padding so MATCH_PARENT reaches the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 点击对话框外部是否关闭
     */
    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }
}
