/*
 * Shows a daily-task card with up to two task rows and a count of completed tasks. refreshData
 * sends a QueryDailyData query; the reply is parsed in the listener's thread, then on the main
 * thread it becomes dailyList and initItems rebuilds the rows. refreshChildView later patches the
 * progress of one task, updates its row if it has one, and recounts completed tasks over the whole
 * list. The more icon opens ProfileDailyActivity with the full list when the user is signed in,
 * and starts login otherwise.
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
import com.jalmelio.assistant.setting.profile.daily.ProfileDailyActivity;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;
import com.jalmelio.assistant.unity.pojo.DailyItemPOJO;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DailyCardView extends CardView implements View.OnClickListener{
    
    private LinearLayout itemContainer;
    private ImageView moreImage;
    private TextView numberText;
    /**
     * Starts empty; a query reply replaces it, and Gson can make it null when the reply holds
     * nothing to parse.
     */
    private ArrayList<DailyItemPOJO> dailyList = new ArrayList<DailyItemPOJO>();

    public DailyCardView(Context context)  {
        super(context);
        inflateLayout(SettingResources.LayoutRes.as_profile_card_daily_layout);
    }
    
    @Override
    public void initViews() {
        moreImage = (ImageView)findViewById(SettingResources.IdRes.as_profile_card_daily_more_iv);
        numberText = (TextView)findViewById(SettingResources.IdRes.as_profile_card_daily_number_tv);
        itemContainer = (LinearLayout)findViewById(SettingResources.IdRes.as_profile_card_daily_layout);
        moreImage.setOnClickListener(this);
    }
    
    public void refreshData(){
        LogUtils.logWithTag("jalmelio", "airlauncher DailyCardView refreshData begin.");
        queryDaily();
    }

    public void refreshChildView(AbsPOJO data) {
        // A list that could not be parsed has nothing to update.
        if(data instanceof RefreshTaskPOJO && dailyList != null){
            RefreshTaskPOJO refreshTaskPojo = (RefreshTaskPOJO)data;
            LogUtils.logMessage("airlaunncher DailyCardView refreshChildView mDataId = " + refreshTaskPojo.mDataId);
            int completeSum = 0;
            int size = dailyList.size();
            for(int j=0; j<size; j++){
                DailyItemPOJO dailyItemPOJO = dailyList.get(j);
                // The loop keeps going after a match so that completeSum covers every item.
                if(dailyItemPOJO.Id == refreshTaskPojo.mDataId){
                    dailyItemPOJO.CurrentValue = refreshTaskPojo.mCurrentValue;
                    dailyItemPOJO.IsComplete = refreshTaskPojo.IsComplete;
                    LogUtils.logMessage("airlaunncher DailyCardView refreshChildView dailyItemPOJO = " + dailyItemPOJO.toString());
                    // Rows were added in list order, and only for the first two items, so child
                    // index j is that item's row; for j of 2 or more getChildAt returns null and
                    // only the count changes.
                    DailyItemView itemView = (DailyItemView) itemContainer.getChildAt(j);
                    if(itemView != null){
                        itemView.refreshProgress(dailyItemPOJO);
                    }
                }
                if(dailyItemPOJO.IsComplete){
                    completeSum++;
                }
            }
            // Example: five tasks with three complete show "完成：3/5", while only two rows are
            // visible.
            numberText.setText("完成："+completeSum+"/"+size);
        } 
    }
    
    private void queryDaily() {
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryDailyData), new OneShotListener() {
            @Override
            public void onMessage(String msg) {
                Type dailyType = new TypeToken<List<DailyItemPOJO>>() {}.getType();
                final ArrayList<DailyItemPOJO> parsed = TaskGson.getRewardGson().fromJson(msg, dailyType);
                LogUtils.logMessage("airlauncher DailyCardView queryDaily dailyList = " + String.valueOf(parsed));
                // The list and rows change on the main thread; parsing stays in the listener's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dailyList = parsed;
                        initItems();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the rows from dailyList; it is called from the main-thread post in queryDaily.
     */
    private void initItems() {

        // A null list keeps the previous rows and count on screen.
        if(dailyList == null){
            return ;
        }
        // Clearing first keeps repeated refreshes from stacking rows.
        itemContainer.removeAllViews();
        
        int size = dailyList.size();
        LogUtils.logMessage("airlauncher DailyCardView initView dailyList count = " + size);
        // An empty list leaves no rows and does not change the count text.
        if(size <= 0){
            return ;
        }
        int completeSum = 0;
        // The card shows at most two items, but counts all completed ones.
        int max = size > 2 ? 2 : size;
        // Example: with four items, rows are made for indices 0 and 1, but all four are checked
        // for IsComplete.
        for(int i = 0; i < size; i++){
            DailyItemPOJO dailyItemPOJO = dailyList.get(i);
            if(i < max){
                LogUtils.logMessage("airlauncher DailyCardView initView dailyList dailyItemPOJO = " + dailyItemPOJO.toString());
                DailyItemView itemView = new DailyItemView(getContext());
                itemView.setData(dailyItemPOJO);
                itemContainer.addView(itemView);
            }
            if(dailyItemPOJO.IsComplete){
                completeSum++;
            }
        }
        numberText.setText("完成："+completeSum+"/"+size);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(moreImage)){
            if(LoginHelper.isLogin(getContext())){
                Intent it = new Intent(getContext(), ProfileDailyActivity.class);
                it.putParcelableArrayListExtra("dailylist", dailyList);
                getContext().startActivity(it);
            }else{
                // The cast requires an Activity context.
                LoginHelper.startLogin(((Activity) getContext()), "");
            }
        }
    }
}
