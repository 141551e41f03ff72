/*
 * Builds one row per ReportItem for a lab result table, showing item name, result, reference range
 * and unit. The arrow and color of the result come from the numeric hint field when it parses, and
 * otherwise from any arrow already written in the result text. Built rows are cached by position
 * and returned unchanged on later calls, so each row is built once and convertView is ignored.
 */
package com.alroto.outsourcehospital.module_report.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroto.appbase.CommonAdapter;
import com.alroto.outsourcehospital.module_report.R;
import com.alroto.outsourcehospital.module_report.bean.ReportItem;

import java.util.List;

/**
 * 检验项目的适配器
 */
public class DetectionReportAdapter extends CommonAdapter<ReportItem> {
    public DetectionReportAdapter(Context context, List<ReportItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getViewCache().get(position);
        if (view == null) {
            ReportItem item = getData().get(position);
            // 初始化子布局
            view = LayoutInflater.from(getContext()).inflate(R.layout.common_listitem_table4, null);
            TextView tvCheckItem = (TextView) view.findViewById(R.id.tvCheckItem); // 检验项目
            TextView tvCheckResult = (TextView) view.findViewById(R.id.tvCheckResult); // 检验结果
            TextView tvRange = (TextView) view.findViewById(R.id.tvRange); // 参考范围
            TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany); // 单位
            /*提示
            1：高（箭头向上↑）
            2：低（箭头向下↓）
            3：阳性
            其他：按结果中的箭头着色*/
            int hint = -1;
            // A null or non-numeric hint makes parseInt throw, leaving hint at -1 so the switch
            // falls through to the default branch.
            try {
                hint = Integer.parseInt(item.hint);
            } catch (Exception e) {
                // 非数字提示按无提示处理
            }
            // For example, hint "1" with result "6.2" shows "↑ 6.2" in no_payment color; hint "2"
            // prefixes ↓ and uses yesdecline; hint "3" keeps the text as it is but colors it
            // no_payment.
            switch (hint) {
                case 1:
                    tvCheckResult.setText("↑ " + item.mResult);
                    tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.no_payment));
                    break;
                case 2:
                    tvCheckResult.setText("↓ " + item.mResult);
                    tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.yesdecline));
                    break;
                case 3:
                    tvCheckResult.setText("" + item.mResult);
                    tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.no_payment));
                    break;

                default:
                    // 结果中含 ↓ 或 ↑ 时按对应颜色显示
                    if (item.mResult.contains("↓")) {
                        tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.yesdecline));
                    } else if (item.mResult.contains("↑")) {
                        tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.no_payment));
                    } else {
                        tvCheckResult.setTextColor(getContext().getResources().getColor(R.color.common_text2));

                    }
                    tvCheckResult.setText("" + item.mResult);
                    break;
            }

            // An empty or null standard shows a tilde in place of the range, so the label is never
            // left with nothing after it.
            if (TextUtils.isEmpty(item.mStandard)) {
                tvRange.setText("参考范围: ~");
            } else {
                tvRange.setText("参考范围: " + item.mStandard);
            }
            tvCheckItem.setText(item.mName);
            tvCompany.setText("单位：" + item.mUnit);
            view.setTag(item);
            getViewCache().put(position, view);
        }
        return view;
    }
}
