/*
 * Binds each DoctorInfo to a row with a photo, name, title, favorite toggle and a nested ListView
 * of ScheduleInfo entries. Rows with more than two schedules show a more/collapse button. The
 * doctor's open flag decides whether two entries or all are listed, and toggling it rebuilds the
 * rows through notifyDataSetChanged. Both buttons carry the row position as their tag and share
 * this adapter's onClick. Favorite toggles cast the context to DoctorSchedulActivity to call
 * collectDoctor. Tapping a schedule shows a notice dialog whose confirm button opens
 * RegisterChooseTime.
 */
package com.sellalor.kangmeihospital.Register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalor.kangmeihospital.MyApplication;
import com.sellalor.kangmeihospital.R;
import com.sellalor.kangmeihospital.adapter.ScheduleAdapter;
import com.sellalor.kangmeihospital.model.Department;
import com.sellalor.kangmeihospital.model.DoctorInfo;
import com.sellalor.kangmeihospital.model.ScheduleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<DoctorInfo> doctors;
    private ImageLoader loader = ImageLoader.getInstance();

    private Department department;
    private String dept_id;
    /**
     * Favorite status of the row being bound; "Y" means favorited.
     */
    private String colTag;
    private ViewHolder holder;

    /**
     * dept_id and department are only passed on to RegisterChooseTime from the dialog's confirm
     * handler.
     */
    public DoctorAdapter(List<DoctorInfo> doctor, Context context, String id,Department department,String userId) {
        if(doctor.size() > 2) {

        }
        this.doctors = doctor;
        this.context = context;
        this.dept_id = id;
        this.department = department;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public DoctorInfo getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // Only freshly inflated views look up their children and get a holder. Recycled views
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctordetails, null);
            holder.iv_doctor_head = (ImageView) convertView.findViewById(R.id.iv_doctor_simple_head);
            holder.iv_collect = (Button) convertView.findViewById(R.id.iv_collect);
            holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_job = (TextView) convertView.findViewById(R.id.tv_doctor_job);
            holder.tv_doctor_goodat = (TextView) convertView.findViewById(R.id.tv_doctor_goodat);
            holder.list_schedule = (ListView) convertView.findViewById(R.id.list_schedule);
            holder.btn_more = (Button) convertView.findViewById(R.id.btn_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind, recycled or not, because onClick reads the row position from
        // these tags.
        holder.iv_collect.setTag(position);
        holder.btn_more.setTag(position);

        //获取元素
        final DoctorInfo doctorInfo = doctors.get(position);
        colTag = doctorInfo.getColStat();

        // An empty or null image URL shows the bundled default photo. Otherwise ImageLoader loads
        // the URL with the app-wide options.
        if ("".equals(doctorInfo.getDocImg()) || doctorInfo.getDocImg() == null) {
            holder.iv_doctor_head.setImageResource(R.drawable.default_doctor);
        } else {
            //显示图片
            System.out.println(doctorInfo.getDocImg());
            loader.displayImage(doctorInfo.getDocImg(), holder.iv_doctor_head, MyApplication.options);
        }
        // Appending "" turns a null name or title into the text "null" instead of throwing.
        holder.tv_doctor_name.setText(doctorInfo.getDocName() + "");
        holder.tv_doctor_job.setText(doctorInfo.getTitle() + "");
        // Any status other than "Y", including null, shows the not-favorite icon.
        if ("Y".equals(colTag)) {
            holder.iv_collect.setBackgroundResource(R.drawable.is_fav);
        } else {
            holder.iv_collect.setBackgroundResource(R.drawable.not_fav);
        }
        holder.tv_doctor_goodat.setText("");


        //嵌套listview
        final List<ScheduleInfo> sList = doctorInfo.getScheduleInfos();
        ScheduleAdapter sAdapter;//排班信息
        // The button appears only for more than two entries; with two or fewer nothing is hidden,
        // so it is GONE.
        if (sList.size() > 2) {
            holder.btn_more.setVisibility(View.VISIBLE);
            holder.btn_more.setOnClickListener(this);
        } else {
            holder.btn_more.setVisibility(View.GONE);
        }

        // Collapsed rows list only the first two entries. For example, five schedules with open
        // false show two entries and "查看更多"; with open true they show all five and "收起来". subList
        // is a view of sList, not a copy.
        if (!doctorInfo.isOpen() && sList.size() >= 2) {
            holder.btn_more.setText("查看更多");
            sAdapter = new ScheduleAdapter(parent.getContext(), sList.subList(0, 2));
        } else {
            sAdapter = new ScheduleAdapter(parent.getContext(), sList);
            holder.btn_more.setText("收起来");
        }
        holder.list_schedule.setAdapter(sAdapter);
        // Final copy, so the listener looks up the tapped entry in the same adapter, which may
        // hold only the first two entries.
        final ScheduleAdapter adapter = sAdapter;
        holder.list_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position here is the nested list's index, which shadows the row position.
                final ScheduleInfo scheduleInfo = adapter.getItem(position);
                //排班跳转
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("挂号须知 ");
                builder.setView(LayoutInflater.from(context).inflate(R.layout.showmessage_dialog, null));
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the schedule's duty-time code and date, the department id, and
                        // the Parcelable department, doctor and schedule to the next screen.
                        Intent intent = new Intent(context, RegisterChooseTime.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("dutytimeCode", scheduleInfo.getDutytimecode());
                        bundle.putString("regdate", scheduleInfo.getRegdate());
                        bundle.putString("deptId", dept_id);
                        bundle.putParcelable("department", department);
                        bundle.putParcelable("doctorInfos", doctorInfo);
                        bundle.putParcelable("scheduleInfo", scheduleInfo);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                builder.create();
                builder.show();
            }
        });
        holder.iv_collect.setOnClickListener(this);

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        Button iv_collect;
        ImageView iv_doctor_head;
        TextView tv_doctor_name;
        TextView tv_doctor_job;
        TextView tv_doctor_goodat;
        ListView list_schedule;
        Button btn_more;
    }


    @Override
    public void onClick(View v) {

        //获取元素
        DoctorInfo doctor = doctors.get((int) v.getTag());
        switch (v.getId()) {
            case R.id.iv_collect:
                String isCollect = doctor.getColStat();
                // The icon and the local status flip at once, before the server answers. The
                // request's outcome only shows as a toast in DoctorSchedulActivity.
                if ("Y".equals(isCollect)) {
                    //取消关注并且上传到后台
                    ((DoctorSchedulActivity) context).collectDoctor(doctor.getDocId(),"Cancle");
                    v.setBackgroundResource(R.drawable.not_fav);
                    doctor.setColStat("N");
                } else {
                    //收藏并且上传到后台
                    ((DoctorSchedulActivity) context).collectDoctor(doctor.getDocId(),"Sure");
                    v.setBackgroundResource(R.drawable.is_fav);
                    doctor.setColStat("Y");
                }
                break;
            case R.id.btn_more:
                boolean isOpen = doctor.isOpen();
                // Flips the open flag and rebinds all rows, so getView lists two schedules or all
                // of them.
                if (isOpen) {
                    doctor.setOpen(false);
                    notifyDataSetChanged();
                } else {
                    doctor.setOpen(true);
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

}
