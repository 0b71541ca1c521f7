/*
 * Shows the user's clothing in a grid card and lets the user switch the current outfit.
 * refreshData, or refreshIfNeeded when a stored flag asks for it, sends QueryClothingData; the
 * reply refills clothingList and sets currentClothingId in the listener's thread, then the grid
 * adapter is created or updated on the UI thread. A grid tap, after the login and level checks,
 * sends SetCurrentClothing; the reply is handled on the main thread, where a success updates
 * currentClothingId and calls the optional Callback. The more icon opens ProfileFashionActivity
 * for a result, passing the list and the current id.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.level.LevelOpenManager;
import com.jalmelio.assistant.setting.profile.cardadapter.FashionCardGridAdapter;
import com.jalmelio.assistant.setting.profile.fashion.ProfileFashionActivity;
import com.jalmelio.assistant.setting.profile.fashion.storage.CharacterFileUtils;
import com.jalmelio.assistant.setting.profile.fashion.storage.FashionPreferences;
import com.jalmelio.assistant.setting.profile.callback.Callback;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.ClothingIdPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingPOJO;
import com.jalmelio.assistant.unity.pojo.ClothingsPOJO;
import com.jalmelio.assistant.unity.pojo.LevelOpenListPOJO;
import com.jalmelio.assistant.unity.pojo.gson.TaskGson;
import com.jalmelio.assistant.unity.pojo.type.UnityPOJOListType;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.ArrayList;

public class FashionCardView extends CardView implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private GridView gridView;
    private ImageView moreImage;
    /**
     * One list object for the card's lifetime: replies clear and refill it, and the adapter is
     * given this same object.
     */
    private ArrayList<ClothingPOJO> clothingList = new ArrayList<ClothingPOJO>();
    private FashionCardGridAdapter adapter;
    private Context context;
    /**
     * Set from a query reply or a successful change; it is zero until the first reply.
     */
    private int currentClothingId;
    /**
     * Optional; called after each successful clothing change, and when it is null nothing else is
     * told.
     */
    private Callback assistantInterface;
    private int[] fashionResIds = {SettingResources.DrawableRes.as_profile_fashion_first, SettingResources.DrawableRes.as_profile_fashion_second,
        SettingResources.DrawableRes.as_profile_fashion_third, SettingResources.DrawableRes.as_profile_fashion_forth};
    
    public FashionCardView(Context context)  {
        super(context);
        this.context = context; 
        inflateLayout(SettingResources.LayoutRes.as_profile_card_fashion_layout);
    }
    
    @Override
    public void initViews() {
        gridView = (GridView)findViewById(SettingResources.IdRes.as_profile_card_fashion_gridview);
        moreImage = (ImageView)findViewById(SettingResources.IdRes.as_profile_card_fashion_more_iv);
        moreImage.setOnClickListener(this);
    }
    
    public void refreshData(){
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView refreshData begin.");
        queryClothingData();
    }
    
    public void setAssistantInterface(Callback assistantInterface){
        this.assistantInterface = assistantInterface;
    }
    
    /**
     * The first call creates the adapter and attaches the item listener; later calls hand the same
     * list back to the existing adapter through updateClothing.
     */
    private void initGridView(){
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView initGridView begin . ");
        if(adapter != null) {
            adapter.updateClothing(clothingList);
        } else {
            LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView initGridView FashionCardGridAdapter new . ");
            adapter = new FashionCardGridAdapter(context, clothingList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }
    
    private void queryClothingData(){
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView queryClothingData begin.");
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryClothingData), new OneShotListener() {

            @Override
            public void onMessage(String msg) {
                // Clearing before parsing means a reply that parses to null leaves an empty grid,
                // while currentClothingId keeps its previous value.
                clothingList.clear();
                LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView queryClothingData sendQuery .");
                // Query replies use getAcquireConditionGson, while change replies are parsed with
                // a plain Gson.
                ClothingsPOJO clothingsPOJO = TaskGson.getAcquireConditionGson().fromJson(msg, UnityPOJOListType.clothingListType);
                if(clothingsPOJO != null){
                    clothingList.addAll(clothingsPOJO.currentList);
                }
                LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView queryClothingData size = " + clothingList.size());
                if(clothingsPOJO != null){
                    currentClothingId = clothingsPOJO.currentId;
                }
                LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView queryClothingData mCurrentClothingId = " + currentClothingId);
                // initGridOnUiThread only logs this id; the grid reads clothingList.
                initGridOnUiThread(currentClothingId);
            }
        });
    }
    
    /**
     * Posts initGridView through Activity.runOnUiThread, so the card needs an Activity context;
     * the Runnable runs at once if the caller is already on the UI thread.
     */
    private void initGridOnUiThread(final int currentId) {
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView queryClothingData currentId = " + currentId);
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initGridView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.equals(moreImage)){
            if(LoginHelper.isLogin(getContext())){
                // When the level hasn't unlocked clothing changes, LevelOpenManager shows its
                // not-yet-open dialog and the click does nothing else.
                if(LevelOpenManager.getInstance().isFunctionOpenWithLevel(context, LevelOpenListPOJO.LevelOpenType.ChangeClothing)){
                    // The result goes to the hosting Activity's onActivityResult with request code
                    // 16, not to this view.
                    Intent it = new Intent(getContext(), ProfileFashionActivity.class);
                    it.putExtra("currentclothingid", currentClothingId);
                    it.putParcelableArrayListExtra("clothingspojo", clothingList);
                    ((Activity)context).startActivityForResult(it, 16);
                }
            }else{
                LoginHelper.startLogin(((Activity) getContext()), "");
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        if(LoginHelper.isLogin(getContext())){
            if(LevelOpenManager.getInstance().isFunctionOpenWithLevel(context, LevelOpenListPOJO.LevelOpenType.ChangeClothing)){
                ClothingPOJO clothingPOJO = clothingList.get(position);
                LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView onItemClick position = " +position
                        + ", clothingPOJO = "+clothingPOJO.toString() + ", mCurrentClothingId = "
                        + currentClothingId + ", isBundleFileExist = " + CharacterFileUtils.hasFile(context, clothingPOJO.ClothingName.toLowerCase()));
                if(clothingPOJO.IsHas){
                    if(clothingPOJO.ClothingId == currentClothingId){
                        Toast.makeText(context, "【" + clothingPOJO.Name + "】已穿戴(๑°⌓°๑)", Toast.LENGTH_LONG).show();
                    }else if (clothingPOJO.ClothingId != 1 && !CharacterFileUtils.hasFile(context, clothingPOJO.ClothingName.toLowerCase())) {
                        Toast.makeText(context, "【" + clothingPOJO.Name + "】资源未下载|ωФ)……", Toast.LENGTH_LONG).show();
                    }else{
                        changeClothing(clothingPOJO.ClothingId);
                    }
                    
                }else {
                    Toast.makeText(context, "【" + clothingPOJO.Name + "】未获得，快去收集陪伴元气吧！丨ω・)ﾉｼ", Toast.LENGTH_LONG).show();
                }
            }
        }else{
            LoginHelper.startLogin(((Activity) getContext()), "");
        }
    }
    
    /**
     * Public, so code outside the grid tap can also request a change; the reply is passed to
     * onChangeResult, which runs on the main thread.
     */
    public void changeClothing(final int clothingId) {
        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView changeClothing clothingId = " + clothingId);
        UnityMessageSender.sendQuery(
                new MessagePOJO(MessageId.SetCurrentClothing, new ClothingIdPOJO(clothingId)),
                new OneShotListener() {
                    @Override
                    public void onMessage(String msg) {
                        // Only currentId is read from the reply.
                        ClothingIdPOJO clothingIdPOJO = new Gson().fromJson(msg, ClothingIdPOJO.class);
                        // This local shadows the field; the field changes only in onChangeResult,
                        // after the -1 check.
                        int currentClothingId = clothingIdPOJO.currentId;
                        LogUtils.logWithTag("jalmelio", "airlauncher FashionCardView changeClothing currentId = "
                                + currentClothingId);
                        onChangeResult(currentClothingId);
                    }
                });
    }
    
    private void onChangeResult(final int clothingId ) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A reply id of -1 counts as failure and leaves the current id as it was.
                if (clothingId == -1) {
                    Toast.makeText(context, "更换不成功，要不再重试下~", Toast.LENGTH_SHORT).show();
                } else {
                    // Reports the new id with the left_card position before the state is updated.
                    ReportAgent.onEvent("dress_up_change",new String[]{"clothes_id",String.valueOf(clothingId),"position","left_card"});
                    currentClothingId = clothingId;
                    if(assistantInterface != null){
                        // Runs on the main thread, after the field already holds the new id.
                        assistantInterface.call();
                    }
                    Toast.makeText(context, "\u66f4\u6362\u6210\u529f~\u0b67(\u0e51\u2022\u0300\u1d17\u2022\u0301\u0e51)\u0b68", Toast.LENGTH_SHORT).show();
                }
            }
        }); 
    }
    
    /**
     * Re-queries only when FashionPreferences marks the data as stale, then clears the flag at
     * once; the query finishes later, so the flag is already false while it is in flight.
     */
    public void refreshIfNeeded(){
        boolean refresh = FashionPreferences.isNeedRefreshFashionData(context);
        LogUtils.logWithTag("jalmelio", "airlauncher ProfileMainView refresh = " + refresh);
        if(refresh){
            queryClothingData();
        }
        FashionPreferences.setNeedRefreshFashionData(context, false);
    }
    
}
