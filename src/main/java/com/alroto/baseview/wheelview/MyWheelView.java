/*
 * A NumberPicker that shows a list of strings by index. It does not wrap, and its editable field
 * cannot take focus. addData resets the range and labels to the new list and selects the first
 * item. Listeners receive both the index and the label.
 */
package com.alroto.baseview.wheelview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/*
*描述:  滚轮选择器，选中项改变时回调；设置回调时先报告当前选中项
*/
public class MyWheelView extends NumberPicker {

    private ArrayList<String> data = new ArrayList<>();

    public MyWheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void addData(ArrayList<String> data) {
        this.data = data;
        // Labels are cleared before the range changes because NumberPicker needs its label array
        // to cover max-min+1 values. An empty list leaves a single plain value, 0.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        setValue(0);
    }

    public void setOnSelectedListener(final OnSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.selected(newVal, data.get(newVal));
            }
        });
        // setValue in addData does not fire onValueChange, so the current item is reported here at
        // once. With no data, nothing is reported.
        if (!data.isEmpty()) {
            listener.selected(getValue(), data.get(getValue()));
        }
    }

    public interface OnSelectedListener {
        void selected(int index, String text);
    }
}
