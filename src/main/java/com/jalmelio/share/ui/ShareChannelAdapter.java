/*
 * Supplies the share grid with four fixed channels, QQ, WeChat, QZone and WeChat moments, each an
 * item holding a label, an icon and a channel type from 0 to 3. BaseShareActivity maps a tapped
 * position to its type through getChannelType. getView binds the same item to a recycled row
 * through a ViewHolder kept in the view's tag.
 */
package com.jalmelio.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.share.R;
import com.jalmelio.share.pojo.ShareItemData;
import com.jalmelio.share.pojo.SharePOJO;

import java.util.ArrayList;

/**
 * 
 * <p/>
 * Description: adapter for the share channels shown in the grid.
 * <p/>
 *
 */
public class ShareChannelAdapter extends BaseAdapter {

    private Context context;
    private SharePOJO sharePojo;
    /**
     * Filled once in the constructor; the list index is the grid position, and getItemId returns
     * that index.
     */
    private ArrayList<ShareItemData> items;
    private ViewHolder holder;

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public ShareChannelAdapter(Context context, SharePOJO sharePojo) {

        this.context = context;
        this.sharePojo = sharePojo;

        items = new ArrayList<ShareItemData>();
        String shareType = sharePojo.getShareType();
        
        // Insertion order sets grid positions, and the third argument is the type the activity
        // switches on, so changing either means updating ChannelClickListener.
        items.add(new ShareItemData(this.context.getString(R.string.share_QQ),
                R.drawable.as_qq_icon, 0));
        items.add(new ShareItemData(this.context
                .getString(R.string.share_WeChat), R.drawable.as_wechat_icon,
                1));
        items.add(new ShareItemData(this.context
                .getString(R.string.share_QQZone), R.drawable.as_qzone_icon,
                2));
        items.add(new ShareItemData(this.context
                .getString(R.string.share_WeChatCircle), R.drawable.as_moments_icon,
                3));
       if ("detail".equals(shareType)) {
           
       } else if ("diy".equals(shareType)) {
           
       }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShareItemData getItemData(int position) {
        // A position outside 0 to 3 throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    public int getChannelType(int position) {
        return items.get(position).channelType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered; its holder goes into the tag so
        // later reuse skips findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.share_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.umeng_socialize_shareboard_image);
            holder.label = (TextView) convertView
                    .findViewById(R.id.umeng_socialize_shareboard_pltform_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(getItemData(position).iconResId);
        holder.label.setText(getItemData(position).name);
        return convertView;
    }
}
