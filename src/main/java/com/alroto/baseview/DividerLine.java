/*
 * Draws a solid divider of size pixels after each RecyclerView child. getItemOffsets reserves the
 * gap, and onDraw paints the gap with the shared paint. With VERTICAL (1), the gap goes below each
 * item and spans the parent's width inside its padding. Any other value puts the gap to the right
 * of each item, spanning the padded height.
 */
package com.alroto.baseview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
*描述:  RecyclerView分割线，orientation 为1时画在每行下方
*/
public class DividerLine extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Thickness in pixels, used both for the reserved offset and for the painted rectangle.
     */
    private int size = 1;

    public DividerLine(int orientation) {
        this.orientation = orientation;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Only the bottom edge (or, below, the right edge) is offset, so the rectangle drawn
            // in onDraw lands in space that no child occupies.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
