/*
 * Covers a container with a full-size, white, centred text view that shows a tip, and later
 * removes such overlays by finding the children that carry one shared tag. Each showEmptyView call
 * adds another overlay on top of any earlier ones.
 */
package com.alroto.baseview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/*
*描述:  列表为空时在容器中盖上一层提示，点击重试
*/
public class EmptyViewUtils {

    private static final String TAG_EMPTY_VIEW = "EmptyView";

    public static void showEmptyView(ViewGroup content, String tips, View.OnClickListener listener) {
        TextView emptyView = new TextView(content.getContext());
        emptyView.setTag(TAG_EMPTY_VIEW);
        emptyView.setText(tips);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setBackgroundColor(0xFFFFFFFF);
        emptyView.setOnClickListener(listener);
        content.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 去掉最上面的一层提示
     */
    public static void removeEmptyView(ViewGroup content) {
        // Scanning from the last child finds the most recently added overlay first, so repeated
        // shows are undone one at a time.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (TAG_EMPTY_VIEW.equals(content.getChildAt(i).getTag())) {
                content.removeViewAt(i);
                return;
            }
        }
    }

    /**
     * 去掉全部提示
     */
    public static void removeAllView(ViewGroup content) {
        // Walking backwards keeps the indexes not yet visited valid after each removeViewAt.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (TAG_EMPTY_VIEW.equals(content.getChildAt(i).getTag())) {
                content.removeViewAt(i);
            }
        }
    }
}
