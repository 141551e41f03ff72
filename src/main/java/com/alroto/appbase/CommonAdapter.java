/*
 * Base list adapter holding a context, the backing list and a per-position view cache; subclasses
 * supply getView, and item ids are the positions.
 */
package com.alroto.appbase;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/*
*描述:  通用列表适配器，按位置缓存已创建的视图
*/
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> data;
    /**
     * Keyed by position; setData leaves it as it is, and only clearCache empties it.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public CommonAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        // Keeps the caller's list reference, not a copy, and tells the attached list view to
        // redraw.
        notifyDataSetChanged();
    }

    public SparseArray<View> getViewCache() {
        return viewCache;
    }

    public void clearCache() {
        viewCache.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
