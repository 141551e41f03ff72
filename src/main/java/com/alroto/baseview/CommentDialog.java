/*
 * Builds a two-button prompt dialog on top of BaseDialog. The nested Builder writes the title,
 * message, button labels and listeners straight into one dialog instance, and create returns that
 * same instance. When the content view is ready, baseInit copies the stored values into the
 * layout's views and hides any button whose label is empty. A tap on a shown button dismisses the
 * dialog first and then calls the caller's listener, which may be null.
 */
package com.alroto.baseview;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alroto.outsourcehospital.baseres.R;

/*
*描述:  通用提示对话框：标题、内容、左右两个按钮，点击按钮后关闭
*/
public class CommentDialog extends BaseDialog {

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void baseInit() {
        ((TextView) mRootView.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) mRootView.findViewById(R.id.tv_dialog_message)).setText(message);
        initButton((TextView) mRootView.findViewById(R.id.btn_dialog_left), leftText, leftListener);
        initButton((TextView) mRootView.findViewById(R.id.btn_dialog_right), rightText, rightListener);
        super.baseInit();
    }

    /**
     * An empty or null label sets the button to GONE and never attaches the listener. For example,
     * a dialog built with only setRightListener shows just the right button.
     */
    private void initButton(TextView button, String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the listener, so the dialog closes whether or not a listener
                // was given, and before any work the listener starts.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static class Builder {

        /**
         * Every setter changes this single instance, so calling create twice returns the same
         * dialog, not a copy.
         */
        private final CommentDialog dialog = new CommentDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setLeftListener(String text, View.OnClickListener listener) {
            dialog.leftText = text;
            dialog.leftListener = listener;
            return this;
        }

        public Builder setRightListener(String text, View.OnClickListener listener) {
            dialog.rightText = text;
            dialog.rightListener = listener;
            return this;
        }

        public Builder setHide(boolean hide) {
            dialog.setHide(hide);
            return this;
        }

        public CommentDialog create() {
            return dialog;
        }
    }
}
