/*
 * Adapts achievement items into at most three grid cells, each showing a title, an integer
 * progress percentage and a row of star images. The list is kept by reference rather than copied,
 * so changes the caller makes appear the next time the grid asks for views. Cells are recycled
 * through a view holder stored in each view's tag.
 */
package com.jalmelio.assistant.setting.profile.cardadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.unity.pojo.AchieveItemPOJO;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.List;

public class AchieveCardGridAdapter extends BaseAdapter {
    private Context context;

    /**
     * Only the holder of the latest getView call; it is reassigned every time.
     */
    private AchieveViewHolder holder;

    private List<AchieveItemPOJO> achieveItems;

    public AchieveCardGridAdapter(Context context, List<AchieveItemPOJO> achieveItems) {
        this.context = context;
        this.achieveItems = achieveItems;
    }

    @Override
    public int getCount() {
        // Caps the grid at three cells: five items show 3, two show 2, and an empty list shows
        // none.
        return achieveItems.size() <= 3 ? achieveItems.size() : 3;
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
            convertView = LayoutInflater.from(context).inflate(SettingResources.LayoutRes.as_profile_card_achieve_item_layout, null);

            holder = new AchieveViewHolder();
            holder.titleView = (TextView) convertView.findViewById(SettingResources.IdRes.as_profile_card_item_title_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(SettingResources.IdRes.as_profile_card_item_progressbar);
            holder.starLayout = (LinearLayout) convertView.findViewById(SettingResources.IdRes.as_profile_card_achieve_item_star_layout);

            convertView.setTag(holder);
        } else {
            holder = (AchieveViewHolder) convertView.getTag();
        }

        AchieveItemPOJO achieveItemPOJO = achieveItems.get(position);
        LogUtils.logMessage("airlaunncher AchieveCardGridAdapter getView achieveItemPOJO = " + achieveItemPOJO.toString());
        holder.titleView.setText(achieveItemPOJO.name);
        // Multiplying before dividing keeps the integer percent: Current 7, Target 20 gives 700 /
        // 20 = 35. A TargetValue of 0 throws ArithmeticException.
        holder.progressBar.setProgress(achieveItemPOJO.CurrentValue * 100 / achieveItemPOJO.TargetValue);
        int childCount = holder.starLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childView = (ImageView) holder.starLayout.getChildAt(i);
            // Star 2 with five star images fills the first two and empties the rest; a Star at or
            // above the image count fills them all.
            if (achieveItemPOJO.Star > i) {
                childView.setImageDrawable(context.getResources().getDrawable(SettingResources.DrawableRes.as_profile_achieve_full_star));
            } else {
                childView.setImageDrawable(context.getResources().getDrawable(SettingResources.DrawableRes.as_profile_achieve_empty_star));
            }
        }

        return convertView;
    }

    class AchieveViewHolder {
        ProgressBar progressBar;
        TextView titleView;
        LinearLayout starLayout;
    }
}
