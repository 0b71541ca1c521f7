/*
 * Shows the beginner guide as a vertical list of cards, one GuideItemView for each guide item.
 * Items come from the launching intent's "guidelist" extra when it is present. Otherwise they are
 * requested with a one-shot query through UnityMessageSender and parsed from the JSON reply, and
 * the cards are added once that reply arrives.
 */
package com.jalmelio.assistant.setting.profile.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.card.GuideItemView;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.GuideItemPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxutilslib.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProfileGuideActivity extends BaseActivity {
	private ArrayList<GuideItemPOJO> guideItems = new ArrayList<GuideItemPOJO>();
	private LinearLayout contentLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.as_activity_profile_guide);
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				uri.getQueryParameter("from");
			} else {
				intent.getStringExtra("from");
			}
		}
		setTitle("新手指南");
		// Replaces the empty list from the field initializer; it is null when the extra is absent.
		guideItems = getIntent().getParcelableArrayListExtra("guidelist");
		initViews();
	}

	private void initViews(){
		contentLayout = (LinearLayout)findViewById(IdRes.as_profile_guide_content);
		// A null or empty list both fall through to the query.
		if(guideItems != null && guideItems.size() > 0){
			addGuideCards();
		}else{
			LogUtils.logMessage("airlauncher ProfileGuideActivity initView dailyList is null.");
			// The reply is parsed into guideItems, replacing the list the intent supplied.
			UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryGuideData), new OneShotListener() {
				
				@Override
				public void onMessage(String msgBody) {
					Type type = new TypeToken<List<GuideItemPOJO>>() {}.getType();
					guideItems = TaskGson.getRewardGson().fromJson(msgBody,type);
					LogUtils.logMessage("airlauncher GuideCardView refreshView guideList = " + guideItems);
					// Views may only be changed on the UI thread, so the cards are added through a
					// handler on the main looper, whatever thread delivers onMessage.
					Handler	handler	= new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
							public void run() {
								addGuideCards();
							}
					});	
					
				}
			});
		}
		
	}
	
	private void addGuideCards() {
		// Cards are appended in list order below any views contentLayout already holds.
		int size = guideItems.size();
		LogUtils.logMessage("airlauncher ProfileGuideActivity initView dailyList count = " + size );
		for (int i = 0; i < size; i++) {
			GuideItemPOJO guideItemPOJO = guideItems.get(i);
			LogUtils.logMessage("airlauncher ProfileGuideActivity initView dailyList dailyItemPOJO = " + guideItemPOJO.toString());
			GuideItemView guideItemView = new GuideItemView(this);
			guideItemView.setData(guideItemPOJO);
			contentLayout.addView(guideItemView);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
