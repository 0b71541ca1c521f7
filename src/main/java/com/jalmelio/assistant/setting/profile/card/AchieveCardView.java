/*
 * Shows achievement items as a grid on a profile card. The CardView constructor path inflates the
 * layout and calls initViews, so the more icon is wired before any data arrives. refreshData sends
 * a QueryAchieveData query; the JSON reply is parsed in the listener's thread, then on the main
 * thread it replaces achieveList and gets a new grid adapter. refreshChildView later patches that
 * same list in place. The more icon and any grid cell open ProfileAchieveActivity with the whole
 * list when the user is signed in, and start login otherwise.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.achieve.ProfileAchieveActivity;
import com.jalmelio.assistant.setting.profile.cardadapter.AchieveCardGridAdapter;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;
import com.jalmelio.assistant.unity.pojo.AchieveItemPOJO;
import com.jalmelio.assistant.unity.pojo.AchieveItemUpdatePOJO;
import com.jalmelio.assistant.unity.pojo.RefreshTaskPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AchieveCardView extends CardView  implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private GridView gridView;
    private ImageView moreImage;
    /**
     * Starts empty, so a click before the first reply still passes a list; each query reply
     * replaces the whole object rather than refilling it.
     */
    private ArrayList<AchieveItemPOJO> achieveList = new ArrayList<AchieveItemPOJO>();
    private AchieveCardGridAdapter adapter;
    private Context context;
    
    private boolean needsRefresh;
    
    public AchieveCardView(Context context)  {
        super(context);
        this.context = context; 
        inflateLayout(SettingResources.LayoutRes.as_profile_card_achieve_layout);
    }
    
    @Override
    public void initViews() {
        gridView = (GridView)findViewById(SettingResources.IdRes.as_profile_card_achieve_gridview);
        moreImage = (ImageView)findViewById(SettingResources.IdRes.as_profile_card_achieve_more_iv);
        moreImage.setOnClickListener(this);
    }
    
    public void refreshData(){
        LogUtils.logWithTag("jalmelio", "airlauncher AchieveCardView refreshData begin.");
        queryAchieve();
    }
    
    /**
     * A RefreshTaskPOJO copies progress and completion onto the items whose Id equals mDataId; an
     * AchieveItemUpdatePOJO puts AddData at the index of the item whose Id equals RemoveDataId, so
     * grid order is kept. Other data types are ignored. Both branches expect a query reply to have
     * built the adapter already.
     */
    public void refreshChildView(AbsPOJO data) {
        if(data instanceof RefreshTaskPOJO){
            RefreshTaskPOJO refreshTaskPojo = (RefreshTaskPOJO)data;
            LogUtils.logMessage("airlaunncher AchieveCardView refreshChildView Id = " + refreshTaskPojo.mDataId);
            for(int i=0; i<achieveList.size(); i++){
                AchieveItemPOJO achieveItemPOJO = achieveList.get(i);
                // The loop does not stop at a match, so duplicate ids are all updated and the
                // adapter is notified once per match.
                if(achieveItemPOJO.Id == refreshTaskPojo.mDataId){
                    achieveItemPOJO.CurrentValue = refreshTaskPojo.mCurrentValue;
                    achieveItemPOJO.IsComplete = refreshTaskPojo.IsComplete;
                    LogUtils.logMessage("airlauncher AchieveCardView refreshChildView achieveItemPOJO = " + achieveItemPOJO.toString());
                    adapter.notifyDataSetChanged();
                }
            }
        }else if(data instanceof AchieveItemUpdatePOJO){
            AchieveItemUpdatePOJO achiveUpdatePojo = (AchieveItemUpdatePOJO)data;
            LogUtils.logMessage("airlauncher AchieveCardView refreshChildView RemoveDataId = " + achiveUpdatePojo.RemoveDataId);
            for(int i=0; i<achieveList.size(); i++){
                if(achieveList.get(i).Id == achiveUpdatePojo.RemoveDataId){
                    LogUtils.logMessage("airlauncher AchieveCardView refreshChildView AddData = " + achiveUpdatePojo.AddData);
                    // Example: with ids [3, 7, 9] and RemoveDataId 7, index 1 becomes AddData and
                    // the list stays three long.
                    achieveList.set(i, achiveUpdatePojo.AddData);
                    // Setting the same adapter again makes the grid rebuild all its cells, not
                    // only redraw the changed one.
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    private void queryAchieve() {
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryAchieveData), new OneShotListener() {
            @Override
            public void onMessage(String msg) {
            
                // The anonymous TypeToken subclass keeps the generic List<AchieveItemPOJO> type,
                // which Gson needs in order to build items of that class.
                Type achieveType = new TypeToken<List<AchieveItemPOJO>>() {
                }.getType();
                // Assigning to ArrayList relies on this Gson creating an ArrayList for a List
                // type, as Gson does by default.
                final ArrayList<AchieveItemPOJO> parsed = TaskGson.getRewardGson().fromJson(msg, achieveType);
                LogUtils.logMessage("airlauncher AchieveCardView queryAchieve achieveList = " + String.valueOf(parsed));
                // The list and grid change only on the main thread; the parse above happens in the
                // listener's own thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        achieveList = parsed;
                        initGridView();
                    }
                });
            }
        });
    }
    
    /**
     * A new adapter is built around the current list each time, so it always wraps the object that
     * refreshChildView edits.
     */
    private void initGridView(){
        adapter = new AchieveCardGridAdapter(getContext(), achieveList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(moreImage)){
            if(LoginHelper.isLogin(getContext())){
                Intent it = new Intent(getContext(), ProfileAchieveActivity.class);
                it.putParcelableArrayListExtra("achievelist", achieveList);
                getContext().startActivity(it);
            }else{
                // The cast requires the card to have been created with an Activity context.
                LoginHelper.startLogin(((Activity) getContext()), "");
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if(LoginHelper.isLogin(getContext())){
            Intent it = new Intent(getContext(), ProfileAchieveActivity.class);
            it.putParcelableArrayListExtra("achievelist", achieveList);
            getContext().startActivity(it);
        }else{
            LoginHelper.startLogin(((Activity) getContext()), "");
        }
    }
    /**
     * Re-binds the existing adapter only when the flag is set and a query reply has already built
     * one; the flag is cleared either way.
     */
    public void refreshIfNeeded() {
        if(needsRefresh && adapter != null){
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        needsRefresh = false;
    }

}
