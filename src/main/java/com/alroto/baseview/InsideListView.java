/*
 * Grows to its full content height instead of scrolling, for use inside a scrolling parent.
 */
package com.alroto.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
*描述:  嵌在ScrollView中、高度随内容展开的ListView
*/
public class InsideListView extends ListView {

    public InsideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST then lets the list size itself to all of its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
