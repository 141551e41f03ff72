/*
 * A date filter placed above the doctor list. It collects the distinct schedule dates of all
 * loaded doctors, sorts them and shows them in a GridView next to an "all dates" cell. The owner
 * feeds data through setAllDoctorData and listens through ScheduleDateChange. Tapping a date
 * filters allDoctors locally with searchData, while tapping the "all" cell returns the whole list.
 * The enable flag gates both taps and the rebuilding of dates, and setEnable also shows or hides
 * the whole bar.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroto.appbase.BaseUtils;
import com.alroto.outsourcehospital.module_hospitalregistry.adapter.GridViewAdapter;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.NewDoctorInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生列表顶部出诊时间控件
 */

public class DoctorScheduleDateBar extends LinearLayout {
    /**
     * Starts false, so until setEnable(true) is called, taps are ignored and setAllDoctorData only
     * stores the list.
     */
    private boolean enable = false;
    private Context context;
    private GridView gridVew;
    private GridViewAdapter gridViewAdapter;
    private LinearLayout doctor_all;
    private TextView quanbu;
    private View rootView;
    private ScheduleDateChange scheduleDateChange;
    /**
     * Holds the last list passed to setAllDoctorData and stays null until then; both tap handlers
     * read it.
     */
    private List<NewDoctorInfoBean.ResultDataBean> allDoctors;//所有医生数据
    /**
     * 按照日期升序
     */
    Comparator<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> comparator = new Comparator<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean>() {
        @Override
        public int compare(NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean s1, NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean s2) {
            String time1 = s1.getScheduleDate();
            String time2 = s2.getScheduleDate();
            // Both dates are parsed with the "MM/dd" pattern and compared as milliseconds;
            // Long.compare against 0 turns the difference into -1, 0 or 1, so "03/05" sorts before
            // "03/12". Having no year, dates order by month and day only.
            long mill = BaseUtils.timeString2long(time1, "MM/dd") - BaseUtils.timeString2long(time2, "MM/dd");
            return Long.compare(mill, 0);
        }
    };


    public DoctorScheduleDateBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // so changing rootView's visibility shows or hides the whole bar.
        rootView = LayoutInflater.from(context).inflate(R.layout.bar_doctor_schedule_date, this);
        // The order matters: the views must be found before initVIew sets the adapter, and the
        // adapter must exist before dateBarListener attaches its callback.
        findViewById();
        initVIew();
        dateBarListener();
    }


    private void findViewById() {
        gridVew = (GridView) rootView.findViewById(R.id.gridVew);
        doctor_all = (LinearLayout) rootView.findViewById(R.id.doctor_all);
        quanbu = (TextView) rootView.findViewById(R.id.quanbu);
    }

    private void initVIew() {
        gridViewAdapter = new GridViewAdapter(context, new ArrayList<>());
        quanbu.setTextColor(getResources().getColor(R.color.common_blue));
        quanbu.setText("全部\n日期");
        gridVew.setAdapter(gridViewAdapter);
    }

    private void dateBarListener() {
        doctor_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enable) {
                    return;
                }
                if (scheduleDateChange != null)
                    scheduleDateChange.dateChangeCallBack(allDoctors);
                // -1 clears the grid selection, and the "all" label turns blue again to mark it as
                // the current choice.
                gridViewAdapter.setSelectID(-1);
                gridViewAdapter.clearCache();
                quanbu.setTextColor(getResources().getColor(R.color.common_blue));
            }
        });
        gridViewAdapter.setCallBack(new GridViewAdapter.CallBack() {
            @Override
            public void SendOn(int position) {
                if (!enable) {
                    return;
                }
                // position indexes the adapter's current date list, which setAllDoctorData sorted.
                NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean time = (NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean) gridViewAdapter.getData().get(position);
                List<NewDoctorInfoBean.ResultDataBean> dataBeans = searchData(time.getScheduleDate());
                if (scheduleDateChange != null)
                    scheduleDateChange.dateChangeCallBack(dataBeans);
                gridViewAdapter.setSelectID(position);
                gridViewAdapter.clearCache();
                // The "all" label turns black so that only the chosen date shows as selected.
                quanbu.setTextColor(getResources().getColor(R.color.common_color_black));
            }
        });
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            rootView.setVisibility(VISIBLE);
        } else {
            rootView.setVisibility(GONE);
        }
    }

    public void addDateChangeCallBack(ScheduleDateChange scheduleDateChange) {
        this.scheduleDateChange = scheduleDateChange;
    }

    /**
     * 设置所有医生的数据
     */
    public void setAllDoctorData(List<NewDoctorInfoBean.ResultDataBean> allDoctors) {
        this.allDoctors = allDoctors;
        if (!enable) {
            return;
        }
        // Each new load resets the bar to the "all dates" state before the dates are rebuilt.
        gridViewAdapter.setSelectID(-1);
        gridViewAdapter.clearCache();
        quanbu.setTextColor(getResources().getColor(R.color.common_blue));
        List<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> newList = new ArrayList<>();
        // The map keys on the date string so each date enters newList once, keeping the first bean
        // seen for it; for example, doctors with dates [03/05, 03/06] and [03/06, 03/07] give
        // three entries.
        Map<String, NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> map = new HashMap<>();
        for (int i = 0; i < allDoctors.size(); i++) {
            NewDoctorInfoBean.ResultDataBean entity = allDoctors.get(i);
            List<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> dateTotalBeen = entity.getScheduleDateTotal();
            for (NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean bean : dateTotalBeen) {
                if (!map.containsKey(bean.getScheduleDate())) {
                    map.put(bean.getScheduleDate(), bean);
                    newList.add(bean);
                }
            }
        }
        Collections.sort(newList, comparator);
        gridViewAdapter.clearCache();
        gridViewAdapter.setData(newList);
    }

    /**
     * 查询指定出诊日期对应的医生数据
     */
    private List<NewDoctorInfoBean.ResultDataBean> searchData(String time) {
        // The break adds each doctor at most once, even when several of its dates match, and the
        // result keeps the order of allDoctors.
        List<NewDoctorInfoBean.ResultDataBean> result = new ArrayList<>();
        for (int i = 0; i < allDoctors.size(); i++) {
            NewDoctorInfoBean.ResultDataBean entity = allDoctors.get(i);
            List<NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean> dateTotalBeen = entity.getScheduleDateTotal();
            for (NewDoctorInfoBean.ResultDataBean.ScheduleDateTotalBean bean : dateTotalBeen) {
                if (bean.getScheduleDate().equals(time)) {
                    result.add(entity);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The owner implements this to receive the list to show after a date choice; the activity
     * replaces its adapter data with it.
     */
    public interface ScheduleDateChange {
        void dateChangeCallBack(List<NewDoctorInfoBean.ResultDataBean> listData);
    }

}
