/*
 * Bottom-anchored dialog with a wheel of strings and ok/cancel buttons. Callers set the data with
 * setData and may set the ok handler before or after the views exist. baseInit finds the header
 * view, feeds it the data and wires the buttons. The wheel's selection callback writes position,
 * which the ok handler reads through getPosition.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alroto.baseview.BaseDialog;
import com.alroto.baseview.wheelview.HeaderWheelView;
import com.alroto.baseview.wheelview.MyWheelView;
import com.alroto.outsourcehospital.module_hospitalregistry.R;

import java.util.ArrayList;

/**
 * 类描述:带确认取消按钮的滚轮选择器
 */
public class WheelDialog extends BaseDialog {


    private ArrayList<String> data;

    TextView ok;
    private HeaderWheelView headBtn;
    private MyWheelView wheel;
    /**
     * Starts at 1 and changes only when the wheel reports a selection.
     */
    public int position = 1;
    private View.OnClickListener okListener;

    @Override
    protected int getContentLayout() {
        return R.layout.dialog_select_wheel;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHide(true);
    }


    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        // If baseInit has already run, the listener is attached now; otherwise baseInit attaches
        // the stored listener when it finds the button.
        if (ok != null){
            ok.setOnClickListener(this.okListener);
        }
    }

    /**
     * 返回选中的索引位置
     */
    public int getPosition() {
        // With a single item there is only index 0, so 0 is returned regardless of position. For
        // example, data of size 1 gives 0, while size 5 gives the last reported index, or 1 if
        // none was reported.
        if (data.size()>1){
            return position;
        }
        return 0;
    }

    @Override
    protected void baseInit() {


        headBtn=(HeaderWheelView) mRootView.findViewById(R.id.headBtn);

        TextView cancel = headBtn.getCancel();
        ok = headBtn.getOk();

        if (okListener != null) {
            ok.setOnClickListener(okListener);
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelDialog.this.getDialog().dismiss();

            }
        });

        wheel = headBtn.getWheelView();
        // data must be set before this runs. Calling setData afterwards only stores the list and
        // does not refill the wheel.
        if (data != null) {
            wheel.addData(data);
        }

        wheel.setOnSelectedListener(new MyWheelView.OnSelectedListener() {
            @Override
            public void selected(int index, String text) {
                position = index;
            }
        });


        setFull(true);
        setGravity(Gravity.BOTTOM);
        setAnim(R.style.menuDialogAnim);
        super.baseInit();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
