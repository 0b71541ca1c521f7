package com.jalmelio.assistant.setting.profile.cardadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts up to four clothing entries into grid cells with a fixed icon chosen by position, the
 * entry's name and a shade overlay. The list is copied on construction and in updateClothing, so
 * later changes to the caller's list show only after updateClothing. The shade is hidden only for
 * an owned entry that is either ClothingId 1 or has a matching character file.
 */
public class FashionCardGridAdapter extends BaseAdapter {
    private Context context;

    private FashionViewHolder holder;

    /**
     * Indexed by cell position, not clothing id; its four entries match the cap in getCount.
     */
    private int[] fashionIcons = {SettingResources.DrawableRes.as_profile_fashion_first, SettingResources.DrawableRes.as_profile_fashion_second,
            SettingResources.DrawableRes.as_profile_fashion_third, SettingResources.DrawableRes.as_profile_fashion_forth};

    private String[] fashionNames = {"本衣1", "粉色裙子1", "学生装1", "兔女郎1"};

    private List<ClothingPOJO> clothingList = new ArrayList<>();

    public FashionCardGridAdapter(Context context, List<ClothingPOJO> clothingList) {
        this.context = context;
        // Copies the entries so the adapter owns its own list.
        this.clothingList.addAll(clothingList);
    }

    public void updateClothing(List<ClothingPOJO> clothingList) {
        this.clothingList.clear();
        this.clothingList.addAll(clothingList);
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardGridAdapter mClothingList size = " + this.clothingList.size());

        // Clearing and refilling the same list, then notifying, makes the grid redraw with the new
        // entries.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Six entries show 4 cells, three show 3, and an empty list shows none.
        return clothingList.size() <= 4 ? clothingList.size() : 4;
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
            convertView = LayoutInflater.from(context).inflate(SettingResources.LayoutRes.as_profile_card_fashion_item_layout, null);
            holder = new FashionViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(SettingResources.IdRes.as_profile_card_fashion_item_image);
            holder.shadeView = (ImageView) convertView.findViewById(SettingResources.IdRes.as_profile_card_fashion_item_shade_image);
            holder.nameView = (TextView) convertView.findViewById(SettingResources.IdRes.as_profile_card_fashion_item_text);

            convertView.setTag(holder);
        } else {
            holder = (FashionViewHolder) convertView.getTag();
        }

        ClothingPOJO clothingPOJO = clothingList.get(position);
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardGridAdapter getView IsHas = " + clothingPOJO.toString());
        holder.imageView.setImageResource(fashionIcons[position]);
        holder.nameView.setText(clothingPOJO.Name);

        if (clothingPOJO.IsHas) {
            // The lower-cased ClothingName is the file looked up, and id 1 needs no file. Example:
            // owned, id 3, file missing, so the shade stays visible.
            if (clothingPOJO.ClothingId == 1 || CharacterFileUtils.hasFile(context, clothingPOJO.ClothingName.toLowerCase())) {
                holder.shadeView.setVisibility(View.GONE);
            } else {
                holder.shadeView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.shadeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class FashionViewHolder {
        ImageView imageView;
        ImageView shadeView;
        TextView nameView;
    }

}
