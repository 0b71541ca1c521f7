/*
 * Renders one row of a settings list: icon, title, optional notify text, a right-hand icon and a
 * divider. The child views are looked up once in onFinishInflate, so every setter needs the view
 * inflated from a layout holding those ids first, or the fields stay null. Arrow rows and switch
 * rows differ only in the right-hand drawable, which serves as both arrow and on/off switch image.
 */
package com.jalmelio.assistant.setting.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;

public class SettingItemView extends RelativeLayout {

	private ImageView itemIcon;
	private TextView itemTitle;
	private TextView itemNotify;
	private ImageView itemArrow;
	private ImageView itemDivider;

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		itemIcon = (ImageView) findViewById(SettingResources.IdRes.itemIcon);
		itemTitle = (TextView) findViewById(SettingResources.IdRes.itemTitle);
		itemNotify = (TextView) findViewById(SettingResources.IdRes.itemNotify);
		itemArrow = (ImageView) findViewById(SettingResources.IdRes.itemArrow);
		itemDivider = (ImageView) findViewById(SettingResources.IdRes.itemdivide);
	}

	public void showArrowItem(int iconId, String title) {
		setItemIcon(iconId);
		setItemTitle(title);
		setItemRightIcon(SettingResources.DrawableRes.as_setting_items_arrow);
	}

	/**
	 * Same as showArrowItem except the right icon is the open or closed switch image, as in
	 * setItemSwitch.
	 */
	public void showSwitchItem(int iconId, String title, boolean switchState) {
		setItemIcon(iconId);
		setItemTitle(title);
		if (switchState) {
			setItemRightIcon(SettingResources.DrawableRes.as_setting_items_open);
		} else {
			setItemRightIcon(SettingResources.DrawableRes.as_setting_items_close);
		}
	}

	public void setItemIcon(int resId) {
		itemIcon.setImageResource(resId);
	}

	public void setItemTitle(String text) {
		itemTitle.setText(text);
	}

	/**
	 * Null or empty text clears the label and uses GONE, so it takes no room in the row.
	 */
	public void setItemNotify(String text) {
		if (!TextUtils.isEmpty(text)) {
			itemNotify.setText(text);
			itemNotify.setVisibility(VISIBLE);
		} else {
			itemNotify.setText("");
			itemNotify.setVisibility(GONE);
		}
	}

	public void setItemRightIcon(int resId) {
		itemArrow.setImageResource(resId);
	}

	public void setItemSwitch(boolean open) {
		if (open) {
			setItemRightIcon(SettingResources.DrawableRes.as_setting_items_open);
		} else {
			setItemRightIcon(SettingResources.DrawableRes.as_setting_items_close);
		}
	}

	public void hideDivider() {
		// INVISIBLE keeps the divider's space, so the row keeps its height.
		itemDivider.setVisibility(INVISIBLE);
	}

	/**
	 * The listener is set on the notify text only, not on the whole row.
	 */
	public void setItemNotifyOnClickListener(View.OnClickListener listener) {
		itemNotify.setOnClickListener(listener);
	}
}
