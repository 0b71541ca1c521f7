/*
 * Shows the details of one daily item passed in the intent as a parcel: its particular and whisper
 * descriptions plus its reward amounts. A vigor reward is written to the accompany view and an exp
 * reward to the emotion view, and other types are ignored. A missing item shows an error toast
 * instead.
 */
package com.jalmelio.assistant.setting.profile.daily;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.unity.pojo.DailyItemPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;

import java.util.List;

public class ProfileDailyDetailActivity extends BaseActivity {
	
	private DailyItemPOJO dailyItem;
	private TextView contentView, toastView, accompanyView, emotionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.as_activity_profile_daily_detail);
		setTitle("生活陪伴详情");
		dailyItem = getIntent().getParcelableExtra("dailyitempojo");
		initViews();
	}
	
	private void initViews() {
		contentView = (TextView)findViewById(IdRes.as_profile_daily_defail_content_iv);
		toastView = (TextView)findViewById(IdRes.as_profile_daily_defail_toast_iv);
		accompanyView = (TextView)findViewById(IdRes.as_profile_daily_defail_accompany_iv);
		emotionView = (TextView)findViewById(IdRes.as_profile_daily_defail_emotion_iv);
		
		if(dailyItem != null) {
			contentView.setText(dailyItem.particular_describe);
			toastView.setText(dailyItem.Whisper_describe);
			List<RewardPOJO> rewardList = dailyItem.RewardDatas;
			// RewardDatas must be non-null here. If two rewards share a type, the later one
			// overwrites the earlier text in the same view.
			for(RewardPOJO reward : rewardList) {
				if(reward.Type.getValue() == RewardPOJO.RewardType.RewardVigor.getValue()) {
					showReward(accompanyView,reward.RewardValue);
				}else if(reward.Type.getValue() == RewardPOJO.RewardType.RewardExp.getValue()) {
					showReward(emotionView,reward.RewardValue);
				}
			}
		}else {
			Toast.makeText(this, "数据获取异常！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Makes the view visible and adds a plus sign to non-negative values: -3 shows as -3, 5 as +5
	 * and 0 as +0.
	 */
	private void showReward(TextView rewardView,int rewardNum) {
		rewardView.setVisibility(View.VISIBLE);
		if(rewardNum < 0) {
			rewardView.setText(rewardNum+"");
		}else {
			rewardView.setText("+"+rewardNum);
		}
	}

}
