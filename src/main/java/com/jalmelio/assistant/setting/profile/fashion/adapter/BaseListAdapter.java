/*
 * Generic list adapter that serves a List as rows of an AdapterView and reuses row views through a
 * holder stored in each view's tag. getView asks the subclass for a new holder through
 * inflateItemView only when no recycled view is passed in, and tags the new view with that holder.
 * It then calls bindItem every time, so the subclass fills the row for the current position. The
 * list is kept by reference, not copied, so callers that change it must call notifyDataSetChanged.
 */
package com.jalmelio.assistant.setting.profile.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 *  ListAdapter 的 BaseAdapter
 * @param <VH>    ViewHolder 的类型
 * @param <T>    该ListAdapter中要用到的数据类型
 */
public abstract class BaseListAdapter<VH extends BaseListAdapter.BaseViewHolder, T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // The inflater is built once from the context and shared by every inflate call.
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder = null;
        // A recycled view already carries its holder, so the findViewById work in holder
        // constructors runs once per created row, not once per bind.
        if (convertView == null) {
            viewHolder = inflateItemView(parent, position);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            // Relies on every recycled view being one this method created and tagged above.
            viewHolder = (VH) convertView.getTag();
        }
        bindItem(viewHolder, position);
        return viewHolder.itemView;
    }

    /**
     * 创建每条Item的ViewHolder
     * @return    item的ViewHolder
     */
    public abstract VH inflateItemView(ViewGroup parent, int position);

    public View inflate(int layoutRes, ViewGroup parent) {
        // Passing false for attachToRoot lets the parent supply layout params while the
        // AdapterView adds the row itself.
        return inflater.inflate(layoutRes, parent, false);
    }

    public abstract void bindItem(VH viewHolder, int position);

    public List<T> getItems() {
        return items;
    }

    /**
     * 该类用来修饰ListAdapter中ListItemView中使用的Android控件View
     * 可以减少View.findViewById的次数
     */
    public class BaseViewHolder {
        View itemView;

        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
