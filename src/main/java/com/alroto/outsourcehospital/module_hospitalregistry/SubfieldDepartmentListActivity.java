/*
 * Two-pane department picker: the left list shows top-level departments and the right list shows
 * the children of the checked one. Tapping a child opens DoctorListActivity, and tapping the
 * search box opens DoctorSearchActivity. getDepartment loads the tree for partHosId, copies it
 * into departmentTreeList and indexes each entry's children in departmentMap by position. Both
 * inner adapters read the activity's fields directly: LeftAdapter reads departmentTreeList and its
 * own checkPosition, and RightAdapter reads rightDepartmentList. notifyRightListChanged reassigns
 * that list from departmentMap whenever the check or the data changes.
 */
package com.alroto.outsourcehospital.module_hospitalregistry;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alroto.basenet.BaseResponseBean;
import com.alroto.basenet.ClientGeneratorFactory;
import com.alroto.basenet.Des3;
import com.alroto.basenet.NBaseNetActivity;
import com.alroto.basenet.ObserverHandleError;
import com.alroto.outsourcehospital.module_hospitalregistry.bean.DepartChildBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubfieldDepartmentListActivity extends NBaseNetActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title_center;
    private EditText et_search;
    private TextView right_line;
    /**
     * Reassigned on every right-row tap and only used to start DoctorListActivity.
     */
    private Intent intent;
    private ListView list_left;
    private ListView list_right;
    private RightAdapter rightAdapter;
    private LeftAdapter leftAdapter;
    View inflate;
    /**
     * Null until the first notifyRightListChanged; RightAdapter counts null as zero rows.
     */
    private List<DepartChildBean.ResultDataBean.ChildBean> rightDepartmentList;
    protected NetApiHospitalRegistry netApiClient = ClientGeneratorFactory
            .createService(NetApiHospitalRegistry.class);
    private List<DepartChildBean.ResultDataBean> departmentTreeList = new ArrayList<>();
    /**
     * The key is the department's index in departmentTreeList. For example, three departments give
     * keys 0, 1 and 2, each mapped to that entry's getChild() result.
     */
    private Map<Integer, List<DepartChildBean.ResultDataBean.ChildBean>> departmentMap = new HashMap<>();
    /**
     * Starts empty and is replaced in initView by the "partHosId" extra when one is given.
     */
    private String partHosId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_subfield_department_list;
    }

    @Override
    public void findViewById(Bundle savedInstanceState) {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        list_left = (ListView) findViewById(R.id.list_left);
        list_right = (ListView) findViewById(R.id.list_right);
        findViewById(R.id.iv_tools_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflate = LayoutInflater.from(context).inflate(R.layout.left_department, null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_title_center.setText(getResources().getString(R.string.department_list));
        partHosId = getIntent().getStringExtra("partHosId");
        // Without the extra the field stays non-null, so getDepartment never passes null to
        // Des3.encode.
        if(partHosId == null){
            partHosId = "";
        }
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                startActivity(new Intent(SubfieldDepartmentListActivity.this, DoctorSearchActivity.class));
            }
        });
        leftAdapter = new LeftAdapter();
        rightAdapter = new RightAdapter();
        list_left.setAdapter(leftAdapter);
        list_right.setAdapter(rightAdapter);
        // init must run before getDepartment so the check listener is in place before any row can
        // be tapped.
        init();
        getDepartment();
    }

    @Override
    public void onRefresh() {
        // Reloads the whole tree the same way as the first load.
        getDepartment();
    }

    private void getDepartment() {
        netApiClient.getNewDepartment(Des3.encode(partHosId)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverHandleError<List<DepartChildBean.ResultDataBean>>() {

                    @Override
                    public void OnError(Throwable e) {
                        refreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(BaseResponseBean<List<DepartChildBean.ResultDataBean>> value) {
                        // departmentTreeList is cleared and refilled rather than replaced, because
                        // LeftAdapter reads that same list object; notifyDataSetChanged is then
                        // enough. departmentMap is rebuilt so its keys match the new positions.
                        departmentTreeList.clear();
                        departmentTreeList.addAll(value.data);
                        departmentMap.clear();
                        for (int i = 0; i < departmentTreeList.size(); i++) {
                            departmentMap.put(i, departmentTreeList.get(i).getChild());
                        }
                        leftAdapter.notifyDataSetChanged();
                        // checkPosition keeps its old value across reloads. For example, if
                        // position 4 was checked and the new tree has 3 entries,
                        // departmentMap.get(4) returns null and the right list shows no rows.
                        notifyRightListChanged();
                    }

                    @Override
                    public void onComplete() {
                        refreshComplete();
                    }
                });
    }

    private void notifyRightListChanged() {
        // The right list shows whichever children are stored under the checked left position.
        rightDepartmentList = departmentMap.get(leftAdapter.getCheckPosition());
        rightAdapter.notifyDataSetChanged();
    }

    private void init() {
        // A left-row tap sets the check, redraws the left list so only that row looks checked,
        // then swaps the right list.
        leftAdapter.setListener(new OnCheckListener() {
            @Override
            public void onCheck(int id) {
                leftAdapter.setCheckPosition(id);
                leftAdapter.notifyDataSetChanged();
                notifyRightListChanged();
            }
        });
    }

    /**
     * checkPosition starts at 0, so the first department is checked and its children are shown
     * after the first load.
     */
    class LeftAdapter extends BaseAdapter {

        int checkPosition = 0;
        OnCheckListener listener;

        @Override
        public int getCount() {
            return departmentTreeList == null ? 0 : departmentTreeList.size();
        }

        @Override
        public Object getItem(int position) {
            return departmentTreeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a holder stored in the view's tag. Check state, text colour and
         * click listener are set on every bind because a recycled view may last have shown another
         * position.
         */
        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            final MyHolder_left holder_left;
            if (converView == null) {
                holder_left = new MyHolder_left();
                converView = LayoutInflater.from(context).inflate(R.layout.left_department, null);
                holder_left.department_left = (RadioButton) converView.findViewById(R.id.department_left);
                converView.setTag(holder_left);
            } else {
                holder_left = (MyHolder_left) converView.getTag();
            }

            holder_left.department_left.setText(departmentTreeList.get(position).getDeptName());
            if (position == checkPosition) {
                holder_left.department_left.setChecked(true);
                holder_left.department_left.setTextColor(Color.BLACK);
            } else {
                holder_left.department_left.setChecked(false);
                holder_left.department_left.setTextColor(getResources().getColor(R.color.app_text_default_color));

            }
            holder_left.department_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is stored before the listener runs, so
                    // the check is recorded even if no listener is set.
                    checkPosition = position;
                    if (listener != null) {
                        listener.onCheck(position);
                    }
                }
            });
            return converView;
        }

        public void setCheckPosition(int position) {
            this.checkPosition = position;
        }

        public int getCheckPosition() {
            return checkPosition;
        }

        public OnCheckListener getListener() {
            return listener;
        }

        public void setListener(OnCheckListener listener) {
            this.listener = listener;
        }

        class MyHolder_left {
            RadioButton department_left;
        }
    }

    /**
     * The argument is the tapped row's position in departmentTreeList.
     */
    interface OnCheckListener {
        void onCheck(int id);
    }

    class RightAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's current rightDepartmentList, so a reassignment followed by
            // notifyDataSetChanged is all a switch needs.
            return rightDepartmentList == null ? 0 : rightDepartmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return rightDepartmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            final MyHolder_right myHolder_right;
            if (converView == null) {
                myHolder_right = new MyHolder_right();
                converView = LayoutInflater.from(context).inflate(R.layout.right_department, null);
                myHolder_right.department_right = (RadioButton) converView.findViewById(R.id.department_right);
                converView.setTag(myHolder_right);
            } else {
                myHolder_right = (MyHolder_right) converView.getTag();
            }

            myHolder_right.department_right.setText(rightDepartmentList.get(position).getDeptName());
            // The child is looked up at tap time from the list then current. Its getParentId value
            // goes out as "hisParentId" and its getHisDeptId value as "DeptId".
            myHolder_right.department_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(context, DoctorListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("hisParentId", rightDepartmentList.get(position).getParentId());
                    bundle.putString("DeptId", rightDepartmentList.get(position).getHisDeptId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return converView;
        }

        class MyHolder_right {
            RadioButton department_right;
        }
    }

    private void refreshComplete() {

    }
}
