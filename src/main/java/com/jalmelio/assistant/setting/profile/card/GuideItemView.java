/*
 * One row of the guide card. The constructor inflates the item layout into this view and finds its
 * labels. setData stores a GuideItemPOJO and fills the title, hint, progress, state and reward
 * labels, while updateProgress refreshes only the progress and the state. Tapping the row opens
 * ProfileGuideDetailActivity with the stored item when logged in, and otherwise starts login.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.guide.ProfileGuideDetailActivity;
import com.jalmelio.assistant.unity.pojo.GuideItemPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;
import com.jalmelio.mxauth.LoginHelper;

import java.util.ArrayList;

public class GuideItemView extends RelativeLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView hintView;
	private TextView stateView;
	private TextView numberView;
	private TextView accompanyView;
	private TextView emotionView;
	/**
	 * The item last given to setData or updateProgress. onClick reads it, so it is null until one
	 * of them runs.
	 */
	private GuideItemPOJO guideItem;

	public GuideItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Passing this as the root attaches the layout's children to this view, which lets the
		// lookups below find them.
		inflate(getContext(),
				SettingResources.LayoutRes.as_profile_card_guide_item_layout,
				this);
		titleView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_title_iv);
		hintView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_hint_iv);
		stateView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_state_iv);
		numberView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_number_iv);
		accompanyView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_accompany_iv);
		emotionView = (TextView) findViewById(SettingResources.IdRes.as_profile_guide_item_emotion_iv);

		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setData(GuideItemPOJO data) {
		this.guideItem = data;
		bindData();
	}

	/**
	 * Leaves the title, hint and reward labels untouched. For example, CurrentValue 3 and
	 * TargetValue 5 show 3/5.
	 */
	public void updateProgress(GuideItemPOJO data) {
		this.guideItem = data;
		numberView.setText(guideItem.CurrentValue + "/"
				+ guideItem.TargetValue);
		stateView.setText(guideItem.IsComplete ? "完成" : "未完成");
	}

	private void bindData() {

		titleView.setText(guideItem.name);
		hintView.setText(guideItem.KeyDescribe);
		numberView.setText(guideItem.CurrentValue + "/"
				+ guideItem.TargetValue);
		stateView.setText(guideItem.IsComplete ? "完成" : "未完成");

		// An item without rewards shows none. A reward type with no label keeps that label at its
		// layout default, and a later reward of the same type sets the same label again.
		for (RewardPOJO pojo : guideItem.RewardDatas != null ? guideItem.RewardDatas : new ArrayList<RewardPOJO>()) {
			// Types are compared by numeric value. RewardVigor reveals the accompany label,
			// RewardExp reveals the emotion label, and other types change nothing.
			if (pojo.Type.getValue() == RewardPOJO.RewardType.RewardVigor.getValue()) {
				showView(accompanyView,pojo.RewardValue);
			} else if (pojo.Type.getValue() == RewardPOJO.RewardType.RewardExp.getValue()) {
				showView(emotionView,pojo.RewardValue);
			}
		}
	}

	/**
	 * Only changes visibility; the label text is whatever the layout holds.
	 */
	private void showView(TextView view,int value) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (LoginHelper.isLogin(getContext())) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(getContext(), ProfileGuideDetailActivity.class);
			// Sends the item stored by the last setData or updateProgress.
			intent.putExtra("guideitempojo", guideItem);
			getContext().startActivity(intent);
		} else {
			// The cast needs the row's context to be an Activity.
			LoginHelper.startLogin((Activity) getContext(), "");
		}
	}
}
