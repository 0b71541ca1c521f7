/*
 * Shows a card of guide tasks reported by the Unity side. refreshData sends a QueryGuideData
 * query, parses the JSON reply into guideItems, and posts initItems to the main looper to rebuild
 * the item rows and the finished/total label. refreshChildView then patches single items by Id
 * from RefreshTaskPOJO pushes and recounts the finished items. guideItems is the state shared by
 * the reply callback, the UI rebuild, the patch path and the more button. The more button hands
 * the list to ProfileGuideActivity.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.guide.ProfileGuideActivity;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;
import com.jalmelio.assistant.unity.pojo.GuideItemPOJO;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GuideCardView extends CardView implements View.OnClickListener {

	/**
	 * Starts empty rather than null, so the more button can pass a list before any reply arrives.
	 * It becomes null if the parser returns null, which initItems and refreshChildView both check.
	 */
	private ArrayList<GuideItemPOJO> guideItems = new ArrayList<GuideItemPOJO>();
	private TextView numberText;
	private LinearLayout itemContainer;
	private ImageView moreButton;

	/**
	 * The id lookups depend on the layout that the constructor passed to inflateLayout.
	 */
	@Override
	public void initViews() {
		moreButton = (ImageView) findViewById(SettingResources.IdRes.as_profile_card_guide_more_iv);
		numberText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_guide_number_tv);
		itemContainer = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_guide_layout);

		moreButton.setOnClickListener(this);
	}

	public void refreshData() {
		LogUtils.logWithTag("jalmelio", "airlauncher GuideCardView refreshData begin.");
		UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryGuideData),
				new OneShotListener() {

					@Override
					public void onMessage(String msg) {
						// The anonymous TypeToken subclass keeps the generic List<GuideItemPOJO>
						// type, so Gson builds GuideItemPOJO elements.
						Type type = new TypeToken<List<GuideItemPOJO>>() {
						}.getType();
						// Each reply replaces the whole list, on the listener's thread, before the
						// posted initItems reads it.
						guideItems = TaskGson.getRewardGson().fromJson(msg, type);
						LogUtils
								.logMessage("airlauncher GuideCardView refreshView guideList = "
										+ guideItems);
						// Posting to the main looper keeps the view changes below on the UI
						// thread, whichever thread delivered the reply.
						Handler mainHandler = new Handler(Looper.getMainLooper());
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								initItems();
							}
						});
					}
				});
	}

	/**
	 * Rebuilds the rows from guideItems and sets the label. For example, three items where items 0
	 * and 2 are complete give rows for items 0 and 1 and the label 完成：2/3.
	 */
	private void initItems() {
		if (guideItems != null) {
			// Clearing first stops repeated refreshes from stacking duplicate rows.
			itemContainer.removeAllViews();
			int size = guideItems.size();
			LogUtils.logMessage("airlauncher GuideCardView initView dailyList count = "
					+ size);
			// The card shows at most two items but counts all finished ones
			int displaySize = 2;
			if (size > 2) {
				displaySize = 2;
			} else {
				displaySize = size;
			}
			int finishedCount = 0;
			for (int i = 0; i < size; i++) {
				final GuideItemPOJO guideItemPOJO = guideItems.get(i);
				if (i < displaySize) {
					LogUtils
							.logMessage("airlauncher GuideCardView initView dailyList dailyItemPOJO = "
									+ guideItemPOJO.toString());
					GuideItemView view = new GuideItemView(getContext());
					view.setData(guideItemPOJO);
					itemContainer.addView(view);
				}
				if (guideItemPOJO.IsComplete)
					finishedCount++;
			}
			LogUtils.logMessage("airlaunncher GuideCardView initView mFinishedSize = "
					+ finishedCount);
			numberText.setText("完成：" + finishedCount + "/" + size);
		} else {
			LogUtils.logMessage("airlauncher GuideCardView initView dailyList is null.");
		}
	}

	/**
	 * Updates the stored item, not a copy, so a later more-button click also sends the new
	 * progress.
	 */
	public void refreshChildView(AbsPOJO pojo) {
		// A list that could not be parsed has nothing to update.
		if (pojo instanceof RefreshTaskPOJO && this.guideItems != null) {
			RefreshTaskPOJO refreshGuidetaskPOJO = (RefreshTaskPOJO) pojo;
			LogUtils.logMessage("airlaunncher GuideCardView refreshChildView mDataId = "
					+ refreshGuidetaskPOJO.mDataId);
			int size = this.guideItems.size();
			int finishedCount = 0;
			for (int i = 0; i < size; i++) {
				GuideItemPOJO guideItemPOJO = this.guideItems.get(i);
				LogUtils.logMessage("airlaunncher GuideCardView refreshChildView guideItemPOJO Id = "
						+ guideItemPOJO.Id);
				// Every item whose Id matches is updated, so duplicate Ids all change.
				if (guideItemPOJO.Id == refreshGuidetaskPOJO.mDataId) {
					guideItemPOJO.CurrentValue = refreshGuidetaskPOJO.mCurrentValue;
					guideItemPOJO.IsComplete = refreshGuidetaskPOJO.IsComplete;
					LogUtils.logMessage("airlaunncher GuideCardView refreshChildView guideItemPOJO = "
							+ guideItemPOJO.toString());
					// Child index matches list index only for the displayed first two items. For i
					// of 2 or more there is no child, so only the data changes.
					GuideItemView itemView = (GuideItemView) itemContainer.getChildAt(i);
					if (itemView != null)
						itemView.updateProgress(guideItemPOJO);
				}
				if (guideItemPOJO.IsComplete)
					finishedCount++;
				LogUtils.logMessage("airlaunncher GuideCardView refreshChildView mFinishedSize = "
						+ finishedCount);
			}
			// The recount runs over all items, as in initItems, so the total stays the list size.
			numberText.setText("完成：" + finishedCount + "/" + size);
		}
	}

	public GuideCardView(Context context) {
		super(context);
		inflateLayout(SettingResources.LayoutRes.as_profile_card_guide_layout);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(moreButton)) {
			if (LoginHelper.isLogin(getContext())) {
				Intent intent = new Intent(getContext(), ProfileGuideActivity.class);
				// Passes the current list, which is empty before the first reply and null if the
				// parse gave null.
				intent.putParcelableArrayListExtra("guidelist", guideItems);
				getContext().startActivity(intent);
			} else {
				// The cast needs the card's context to be an Activity.
				LoginHelper.startLogin((Activity) getContext(), "");
			}
		}
	}
}
