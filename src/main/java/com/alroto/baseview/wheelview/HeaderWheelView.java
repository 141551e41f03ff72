/*
 * Builds a vertical picker with a header row of two text labels above a MyWheelView, creating
 * every child in code instead of inflating a layout. Both constructors run initView, so the
 * children exist as soon as construction returns. Callers use the getters to attach click
 * listeners to the labels and to load data into the wheel.
 */
package com.alroto.baseview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroto.outsourcehospital.baseres.R;

public class HeaderWheelView extends LinearLayout {

    private View view;
    private TextView cancel, ok;
    private MyWheelView wheelView;

    public HeaderWheelView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = null;
        RelativeLayout.LayoutParams cancelLayoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams okLayoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);
        // Converts density-independent units to pixels for the current screen. At density 2.0,
        // 10dp gives 20 px and 20dp gives 40 px, and the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.f,
                context.getResources().getDisplayMetrics());
        int padding20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.f,
                context.getResources().getDisplayMetrics());
        // Horizontal padding is twice the vertical padding, which insets the two labels from the
        // screen edges more than from the wheel below.
        relativeLayout.setPadding(padding20, padding, padding20, padding);
        cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setLayoutParams(cancelLayoutparams);
        relativeLayout.addView(cancel);
        ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(context.getResources().getColor(R.color.common_blue));
        ok.setTextSize(16);
        // Cancel keeps the RelativeLayout default position at the start of the row. Only ok gets
        // ALIGN_PARENT_RIGHT, so the two labels sit at opposite ends of the same row.
        okLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ok.setLayoutParams(okLayoutparams);
        relativeLayout.addView(ok);
        // Vertical orientation stacks children in the order they are added: the header row first,
        // then the wheel added below it.
        this.setOrientation(VERTICAL);
        this.addView(relativeLayout);

        wheelView = new MyWheelView(context);
        this.addView(wheelView);
    }

    public View getView() {
        return view;
    }

    public TextView getCancel() {
        return cancel;
    }

    public TextView getOk() {
        return ok;
    }

    public MyWheelView getWheelView() {
        return wheelView;
    }
}
