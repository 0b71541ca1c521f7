/*
 * Binds LogItem entries to list rows, each row one text line built from the item's fields. The
 * list passed in is kept by reference, so its owner changes it and calls notifyDataSetChanged to
 * redraw the rows. Row views are reused through a ViewHolder tag.
 */
package com.jalmelio.assistant.setting.profile.logs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.unity.pojo.LogPOJO.LogItem;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LogItem> items;

    public LogAdapter(Context context, List<LogItem> items) {
        this.inflater = LayoutInflater.from(context);
        // A null list is swapped for an empty one, so getCount returns 0 and does not throw.
        this.items = (items == null) ? new ArrayList<LogItem>() : items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; a reused view already holds
        // its ViewHolder in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(LayoutRes.as_view_profile_log_item, null);
            holder.textView = (TextView) convertView.findViewById(IdRes.tv_profile_log_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogItem item = this.items.get(position);
        // Fields are joined with two spaces, e.g. time "10:00", action "login", result "ok" gives
        // "10:00  login  ok".
        holder.textView.setText(item.time + "  " + item.action + "  " + item.result);
        return convertView;
    }

    /**
     * Caches the row's TextView, so a reused view skips the findViewById lookup.
     */
    private class ViewHolder {
        private TextView textView;
    }

}
