/*
 * Shows clothing entries as gallery cells, each overlaid with a shade, a selection mark and a
 * current mark. savedClothingId marks the stored clothing. selectedClothingId starts equal to it
 * and changes through setSelectedClothingId, which redraws all rows. The shade is hidden only for
 * owned clothing that is either id 1 or has a non-empty file, named after the lowercased clothing
 * name, in the character directory.
 */
package com.jalmelio.assistant.setting.profile.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

import java.util.List;

public class ClothingAdapter extends BaseListAdapter<ClothingAdapter.ClothingViewHolder, ClothingPOJO> {

    private Context context;
    private int savedClothingId; // 存储的换装Id
    private int selectedClothingId; // 选择的换装Id

    /**
     * Thumbnails are picked by position, not by clothing id, so the list may hold at most four
     * items, and its order decides which drawable each item shows.
     */
    private int[] imageResIds = {
            SettingResources.DrawableRes.as_profile_fashion_first,
            SettingResources.DrawableRes.as_profile_fashion_second,
            SettingResources.DrawableRes.as_profile_fashion_third,
            SettingResources.DrawableRes.as_profile_fashion_forth
    };

    public ClothingAdapter(Context context, List<ClothingPOJO> items, int savedClothingId) {
        super(context, items);
        this.context = context;
        this.savedClothingId = savedClothingId;
        selectedClothingId = savedClothingId;
    }

    @Override
    public ClothingViewHolder inflateItemView(ViewGroup parent, int position) {
        View view = inflate(SettingResources.LayoutRes.as_profile_fashion_gallery_item_layout, parent);
        return new ClothingViewHolder(view);
    }

    @Override
    public void bindItem(ClothingViewHolder viewHolder, int position) {
        ClothingPOJO clothingPOJO = getItems().get(position);
        if (clothingPOJO.IsHas) {
            // 已拥有的换装：默认换装或资源文件已存在时不显示遮罩
            if (clothingPOJO.ClothingId == 1 || CharacterFileUtils.hasFile(context, clothingPOJO.ClothingName.toLowerCase())) {
                viewHolder.shadeImage.setVisibility(View.GONE);
            } else {
                viewHolder.shadeImage.setVisibility(View.VISIBLE);
            }
        } else {
            // 未拥有的换装
            viewHolder.shadeImage.setVisibility(View.VISIBLE);
        }

        // Right after construction the selection equals the saved id, so one cell shows both the
        // selection and the current mark.
        if (selectedClothingId == clothingPOJO.ClothingId) {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectImage.setVisibility(View.GONE);
        }

        if (savedClothingId == clothingPOJO.ClothingId) {
            viewHolder.currentImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.currentImage.setVisibility(View.GONE);
        }

        // For example, position 2 gets as_profile_fashion_third.
        viewHolder.image.setImageResource(imageResIds[position]);
    }

    public void setSelectedClothingId(int selectedClothingId) {
        this.selectedClothingId = selectedClothingId;
        // Rebinding every visible row clears the old selection mark and draws the new one.
        notifyDataSetChanged();
    }

    public class ClothingViewHolder extends BaseViewHolder {
        RelativeLayout layout;
        ImageView currentImage;
        RecyclingImageView image;
        ImageView shadeImage;
        ImageView selectImage;

        public ClothingViewHolder(View itemView) {
            super(itemView);
            // These lookups run once per created row, and recycled rows reuse the stored views.
            layout = (RelativeLayout) itemView.findViewById(SettingResources.IdRes.as_setting_fashion_item_layout);
            currentImage = (ImageView) itemView.findViewById(SettingResources.IdRes.as_setting_fashion_item_current_image);
            image = (RecyclingImageView) itemView.findViewById(SettingResources.IdRes.as_fasion_item_img);
            shadeImage = (ImageView) itemView.findViewById(SettingResources.IdRes.as_setting_fashion_item_shade_image);
            selectImage = (ImageView) itemView.findViewById(SettingResources.IdRes.as_setting_fashion_item_select_image);
        }
    }
}
