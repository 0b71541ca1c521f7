/*
 * A support card whose grid is filled by SupportCardGridAdapter. A tap maps the grid position to
 * an activity: 0 opens the forum web page, 1 opens settings and 2 opens the guide list.
 * refreshData only logs, because the grid content comes from the adapter.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.cardadapter.SupportCardGridAdapter;
import com.jalmelio.assistant.setting.profile.forum.ForumWebActivity;
import com.jalmelio.assistant.setting.profile.guide.ProfileGuideActivity;
import com.jalmelio.assistant.setting.setting.SettingActivity;
import com.jalmelio.mxutilslib.LogUtils;

public class SupportCardView extends CardView implements AdapterView.OnItemClickListener {

	private GridView gridView;

	public SupportCardView(Context context) {
		super(context);
		inflateLayout(SettingResources.LayoutRes.as_profile_card_support_layout);
	}

	@Override
	public void initViews() {
		gridView = (GridView) findViewById(SettingResources.IdRes.as_profile_card_support_gridview);
		SupportCardGridAdapter adapter = new SupportCardGridAdapter(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public void refreshData() {
		LogUtils.logWithTag("jalmelio", "airlauncher SupportCardView refreshData begin.");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent(getContext(), ForumWebActivity.class);
			break;
		case 1:
			intent = new Intent(getContext(), SettingActivity.class);
			break;
		case 2:
			intent = new Intent(getContext(), ProfileGuideActivity.class);
			break;
		}
		getContext().startActivity(intent);
	}

}
