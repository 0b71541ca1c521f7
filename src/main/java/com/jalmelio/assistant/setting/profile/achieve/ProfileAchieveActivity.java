/*
 * Shows the achievement grid. It takes an achievement list from the launching intent, or, when
 * that is missing or empty, sends a one-shot query to the Unity side and parses the JSON reply.
 * Once a list exists, setupAdapter binds it to the grid and fills unfinishedList with the
 * incomplete items, which also sets the finished-count label. The checkbox then swaps the adapter
 * between unfinishedList and the full list. The adapter is created only after data arrives, so the
 * checkbox has no effect until then.
 */
package com.jalmelio.assistant.setting.profile.achieve;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.achieve.adapter.AchieveAdapter;
import com.jalmelio.assistant.unity.event.EventReporter;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.AchieveItemPOJO;
import com.jalmelio.assistant.unity.pojo.EventCountPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.assistant.unity.pojo.type.UnityPOJOListType;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileAchieveActivity extends BaseActivity{

	private List<AchieveItemPOJO> achieveList=new ArrayList<AchieveItemPOJO>();
	private List<AchieveItemPOJO> unfinishedList=new ArrayList<AchieveItemPOJO>();
	private List<AchieveItemPOJO> cachedList=new ArrayList<AchieveItemPOJO>();
    private AchieveAdapter adapter;
	private GridView gridView;
	private CheckBox checkBox;
	private TextView finishedText;
	private String tag="assistant";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.as_activity_profile_achieve);
		setTitle("陪伴成就");
		ReportAgent.onEvent("achievement_show");
		initViews();
		// Replaces the empty initial list and is null when the intent has no such extra, which
		// loadAchieveData treats the same as an empty list.
		achieveList=getIntent().getParcelableArrayListExtra("achievelist");
		loadAchieveData();
		EventReporter.reportDailyEvent(EventCountPOJO.DailyType.Open_AchievementPanel);
	}
	
	private void initViews(){
		gridView=(GridView)findViewById(IdRes.as_profile_achieve_gridview);
		checkBox=(CheckBox)findViewById(IdRes.as_profile_achieve_checkbox);
		finishedText=(TextView)findViewById(IdRes.as_profile_achieve_finished_tv);
		// Checked shows only incomplete achievements and unchecked restores the full list. Nothing
		// happens while achieveList is null or empty, so a tap before data arrives leaves the grid
		// unchanged.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtils.logMessage("airlauncher ProfileAchieveActivity onCheckedChanged isChecked = "+isChecked
						 +", mAchieveItemPOJOs size = "+(achieveList==null?0:achieveList.size()));
				if(achieveList!=null&&achieveList.size()>0){
				LogUtils.logMessage("airlauncher ProfileAchieveActivity onCheckedChanged mAchieveItemPOJOs.size = "+
				achieveList.size()+", mUnfinishedAchievePOJOs size = "+unfinishedList.size());
				if(isChecked){
					updateGridView(unfinishedList);
				}else{
					updateGridView(achieveList);
				}
				}
			}
		});
	}
	
    /**
     * Touches views, so it has to run on the UI thread; the query path posts it through
     * runOnUiThread. The adapter keeps its own copy of achieveList, so later edits to the list
     * reach the grid only through updateList.
     */
    private void setupAdapter(){
    	adapter=new AchieveAdapter(ProfileAchieveActivity.this, achieveList);
    	gridView.setAdapter(adapter);
    	updateFinishedCount();
    }
	
	/**
	 * Appends to unfinishedList without clearing it, so the count is right only when that list
	 * starts empty. For example, 10 achievements with 3 incomplete give finishedCount 7, and the
	 * label is built from 7 and 10.
	 */
	private void updateFinishedCount(){
		for(AchieveItemPOJO pojo:achieveList){
			if(!pojo.IsComplete)
				unfinishedList.add(pojo);
		}
		int finishedCount=achieveList.size()-unfinishedList.size();
		finishedText.setText("已完成"+finishedCount+"/"+achieveList.size()+"个成就");
	}

    /**
     * Does nothing until setupAdapter has created the adapter.
     */
    private void updateGridView(List<AchieveItemPOJO> achieveItemPOJOs){
    	LogUtils.logMessage("airlauncher ProfileAchieveActivity updateGridView mAchieveAdapter = "
    			+adapter
    			+", achieveItemPOJOs size = "+achieveItemPOJOs.size());
    	if(adapter!=null)
    		adapter.updateList(achieveItemPOJOs);

    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void loadAchieveData() {
		// The null check covers a missing intent extra and the size check covers an empty one;
		// either case triggers a fresh query.
		if (achieveList == null||(achieveList!=null&&achieveList.size()<=0)) {
			MessagePOJO msgPOJO = new MessagePOJO(MessageId.QueryAchieveData);
			UnityMessageSender.sendQuery(msgPOJO, new OneShotListener() {

				@Override
				public void onMessage(String data) {
					// Setup is posted with runOnUiThread so the view work happens on the UI
					// thread, whichever thread delivers the reply. A null parse result leaves the
					// grid without an adapter.
					achieveList = TaskGson.getRewardGson().fromJson(data, UnityPOJOListType.achieveListType);
					if (achieveList != null) {
                        runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setupAdapter();
							}
						});
					}
				}
			});
		} else {
			setupAdapter();
		}
	}
}
