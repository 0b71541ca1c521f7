/*
 * Shows a fixed set of support entries, taking the icon and label for each cell from two parallel
 * arrays by position. The guide entry, which is last, is left out while the guide card is open at
 * the current level.
 */
package com.jalmelio.assistant.setting.profile.cardadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.unity.pojo.CardShowListPOJO;

public class SupportCardGridAdapter extends BaseAdapter {
    private Context context;

    private SupportViewHolder holder;

    /**
     * Parallel with labels by index; the guide entry must stay last for the count rule in
     * getCount.
     */
    private int[] icons = {SettingResources.DrawableRes.as_profile_card_support_forum_icon, SettingResources.DrawableRes.as_profile_card_support_setting_icon,
            SettingResources.DrawableRes.as_profile_card_support_guide_icon};
    private String[] labels = {"论坛", "设置", "引导"};

    public SupportCardGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Checked on every getCount call: when the guide card is open at this level, three entries
        // become two (forum, settings), which drops the guide entry at the last index.
        return LevelOpenManager.getInstance().isCardShowWithLevel(CardShowListPOJO.CardOpenType.Guide) ? icons.length - 1 : icons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(SettingResources.LayoutRes.as_profile_card_support_item_layout, null);
            holder = new SupportViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(SettingResources.IdRes.as_profile_card_support_item_image);
            holder.labelView = (TextView) convertView.findViewById(SettingResources.IdRes.as_profile_card_support_item_text);

            convertView.setTag(holder);
        } else {
            holder = (SupportViewHolder) convertView.getTag();
        }

        // Both arrays are indexed by position, which stays below getCount and therefore within the
        // arrays.
        holder.iconView.setImageResource(icons[position]);
        holder.labelView.setText(labels[position]);

        return convertView;
    }

    class SupportViewHolder {
        ImageView iconView;
        TextView labelView;
    }
}
