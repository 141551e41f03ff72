/*
 * Adds pull-down refresh and scroll-to-end loading to a ListView through one header and one footer
 * text row. A touch that ends with a long enough downward drag at the top calls the header
 * listener, and reaching the last row while scrolling calls the footer listener. One mRefreshing
 * flag blocks both until the caller reports completion, and either completion method resets both
 * rows.
 */
package com.sellalor.kangmeihospital.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。总有一个头部视图，所以列表项的位置从1开始
 */
public class CTRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private TextView mHeaderText, mFooterText;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private boolean mHeaderEnable = true, mFooterEnable = true, mRefreshing;
	private float mDownY;

	public CTRefreshListView(Context context) {
		this(context, null);
	}

	public CTRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderText = newText(context);
		// Each text sits inside a LinearLayout, so hiding the text shrinks its wrapper while the
		// row itself stays in the list.
		addHeaderView(wrap(context, mHeaderText), null, false);
		mFooterText = newText(context);
		addFooterView(wrap(context, mFooterText), null, false);
		setOnScrollListener(this);
		// No listener is set yet, so both rows start hidden.
		onHeaderRefreshComplete();
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		return tv;
	}

	private View wrap(Context context, View child) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 列表在顶部时下拉超过头部高度则刷新
			if (mHeaderEnable && mHeaderListener != null && !mRefreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - mDownY > mHeaderText.getHeight()) {
				mRefreshing = true;
				mHeaderText.setText("正在刷新...");
				mHeaderListener.OnHeaderRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动到最后一项时加载更多
		if (mFooterEnable && mFooterListener != null && !mRefreshing && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mRefreshing = true;
			mFooterText.setText("正在加载...");
			mFooterListener.OnFooterRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
		// Each setter reapplies visibility and also clears mRefreshing.
		onHeaderRefreshComplete();
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
		onHeaderRefreshComplete();
	}

	public void setHeaderRefreshEnable(boolean enable) {
		mHeaderEnable = enable;
		onHeaderRefreshComplete();
	}

	public void setFooterRefreshEnable(boolean enable) {
		mFooterEnable = enable;
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		mHeaderText.setVisibility(mHeaderEnable && mHeaderListener != null ? View.VISIBLE : View.GONE);
		mFooterText.setText("加载更多");
		mFooterText.setVisibility(mFooterEnable && mFooterListener != null ? View.VISIBLE : View.GONE);
	}

	public void onFooterRefreshComplete() {
		onHeaderRefreshComplete();
	}

	public interface OnHeaderRefreshListener {
		void OnHeaderRefresh();
	}

	public interface OnFooterRefreshListener {
		void OnFooterRefresh();
	}
}
