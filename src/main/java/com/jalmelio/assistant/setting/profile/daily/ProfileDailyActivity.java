/*
 * Shows a list of daily items as one DailyItemView per item, stacked in a LinearLayout. Items come
 * from the launching intent. When that extra is missing or empty, a one-shot query goes to the
 * Unity side and the JSON reply is parsed into the list. In both cases initViews builds the rows,
 * and in the query case it runs on the UI thread.
 */
package com.jalmelio.assistant.setting.profile.daily;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.card.DailyItemView;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.DailyItemPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxutilslib.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 生活陪伴界面
 */
public class ProfileDailyActivity extends BaseActivity {

	private ArrayList<DailyItemPOJO> dailyList=new ArrayList<DailyItemPOJO>();
	private LinearLayout contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.as_activity_profile_daily);
		
		Intent intent = getIntent();
		if(intent != null) {
			Uri data = intent.getData();
			if(data != null) {
				String from = data.getQueryParameter("from");
			}else {
				String from = intent.getStringExtra("from");
			}
		}
		contentLayout = (LinearLayout)findViewById(IdRes.as_profile_daily_content);
		setTitle("生活陪伴");
		// Overwrites the initial empty list and is null when the intent lacks the extra, which
		// loadDailyList handles by querying.
		dailyList=getIntent().getParcelableArrayListExtra("dailylist");
		loadDailyList();
	}

    /**
     * Appends one row per item without removing existing children, so it expects to run once; a
     * null list is only logged.
     */
    private void initViews(){
    	if(dailyList!=null){
		int dailyCount=dailyList.size();
		LogUtils.logMessage("airlauncher ProfileDailyActivity initView dailyList count = "+dailyCount);
		for(int i=0;i<dailyCount;i++){
			DailyItemPOJO dailyItemPOJO=dailyList.get(i);
			LogUtils.logMessage("airlauncher ProfileDailyActivity initView dailyList dailyItemPOJO = "+dailyItemPOJO.toString());
			DailyItemView itemView=new DailyItemView(ProfileDailyActivity.this);
			itemView.setData(dailyItemPOJO);
			contentLayout.addView(itemView);
		}
    		
    	}else{
    		LogUtils.logMessage("airlauncher ProfileDailyActivity initView dailyList is null.");
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
	
    private void loadDailyList(){
    	// A non-empty list from the intent is shown directly; otherwise the data is fetched.
    	if(dailyList!=null&&dailyList.size()>0){
    		LogUtils.logMessage("airlauncher ProfileDailyActivity initView dailyList count = "+dailyList.size());
    		initViews();
    	}else{
    		LogUtils.logMessage("airlauncher ProfileDailyActivity queryDaily.");
    		MessagePOJO queryMsg=new MessagePOJO(MessageId.QueryDailyData);
			UnityMessageSender.sendQuery(queryMsg, new OneShotListener() {
				
				@Override
				public void onMessage(String data) {
		            Type dailyListType=new TypeToken<List<DailyItemPOJO>>(){}.getType();
					// The ArrayList field relies on Gson building an ArrayList for a List type.
					dailyList=TaskGson.getRewardGson().fromJson(data, dailyListType);
					LogUtils.logMessage("airlauncher ProfileDailyActivity queryDaily dailyList = "+dailyList);
					// Row building is posted to the UI thread, whichever thread delivers the
					// reply. A null parse result still reaches initViews, which only logs it.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							initViews();
						}
					});
				}
			});
    	}
    }
    
}
