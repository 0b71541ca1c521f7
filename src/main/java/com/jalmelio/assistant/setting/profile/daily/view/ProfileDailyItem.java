/*
 * Custom LinearLayout row for one daily profile entry, which keeps its name, description and
 * status text views once its XML children are inflated.
 */
package com.jalmelio.assistant.setting.profile.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources.IdRes;

public class ProfileDailyItem extends LinearLayout {

	private TextView nameText;
	private TextView descText;
	private TextView statusText;

	public ProfileDailyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Lookups wait for onFinishInflate because the child views do not exist yet when the
		// constructor runs.
		nameText = (TextView) findViewById(IdRes.tv_profile_daily_item_name);
		descText = (TextView) findViewById(IdRes.tv_profile_daily_item_desc);
		statusText = (TextView) findViewById(IdRes.tv_profile_daily_item_status);
	}
}
