/*
 * Draws one daily task as a card row: title, description, progress, completion state and which
 * reward labels apply. DailyCardView creates the row and calls setData once to bind every field;
 * refreshProgress later updates only the progress and state texts. Tapping the row opens
 * ProfileDailyDetailActivity with the bound item when the user is signed in, and starts login
 * otherwise.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.daily.ProfileDailyDetailActivity;
import com.jalmelio.assistant.unity.pojo.DailyItemPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;
import com.jalmelio.mxauth.LoginHelper;

public class DailyItemView extends RelativeLayout implements View.OnClickListener {
    
    private DailyItemPOJO data;
    private TextView titleText, hintText, stateText, numberText, accompanyText, emotionText;
    
    
    public DailyItemView(Context context) {
        super(context);
        // Inflating in the constructor means the text fields are ready before setData is called.
        initViews();
    }
    
    private void initViews(){
        inflate(getContext(), SettingResources.LayoutRes.as_profile_card_daily_item_layout, this);
        titleText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_title_iv);
        hintText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_hint_iv);
        stateText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_state_iv);
        numberText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_number_iv);
        accompanyText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_accompany_iv);
        emotionText = (TextView) findViewById(SettingResources.IdRes.as_profile_daily_item_emotion_iv);
        setOnClickListener(this);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View view) {
        if(LoginHelper.isLogin(getContext())){
            // ACTION_MAIN is set, but setClass makes the intent explicit, so only
            // ProfileDailyDetailActivity receives it.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(getContext(), ProfileDailyDetailActivity.class);
            // Sends whichever item setData or refreshProgress stored last.
            intent.putExtra("dailyitempojo", data);
            getContext().startActivity(intent);
        }else{
            LoginHelper.startLogin(((Activity) getContext()), "");
        }
    }


    public void setData(DailyItemPOJO dailyItemPOJO) {
        this.data = dailyItemPOJO;
        bindData();
    }

    private void bindData() {
        titleText.setText(data.name);
        hintText.setText(data.key_describe);
        numberText.setText(data.CurrentValue+"/"+data.TargetValue);
        stateText.setText(data.IsComplete ? "完成" : "未完成");
        // Only vigor and exp rewards show a label: vigor shows accompanyText and exp shows
        // emotionText, and other types are skipped. Labels are only ever made visible here, never
        // hidden.
        for(RewardPOJO reward : data.RewardDatas){
            if(reward.Type.getValue() == RewardPOJO.RewardType.RewardVigor.getValue()){
                showReward(accompanyText, reward.RewardValue);
            } else if(reward.Type.getValue() == RewardPOJO.RewardType.RewardExp.getValue()){
                showReward(emotionText, reward.RewardValue);
            }
        }
    }
    // Only makes the reward label visible; the value itself is not shown.
    private void showReward(TextView textView, int value){
        textView.setVisibility(VISIBLE);
    }

    /**
     * Title, description and reward labels keep the values they got from setData.
     */
    public void refreshProgress(DailyItemPOJO dailyItemPOJO) {
        this.data = dailyItemPOJO;
        numberText.setText(data.CurrentValue+"/"+data.TargetValue);
        stateText.setText(data.IsComplete ? "完成" : "未完成");
    }
}
