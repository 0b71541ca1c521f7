/*
 * Backs the achievement grid with its own copy of the item list and binds each item to a recycled
 * cell: title, description, a percentage progress bar, a row of star images and two reward icons.
 * Callers replace the shown items through updateList, which refills the copy and tells the grid to
 * redraw. Cells are reused through a ViewHolder stored as the view's tag, so getView sets every
 * bound field on each call.
 */
package com.jalmelio.assistant.setting.profile.achieve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources.DrawableRes;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.unity.pojo.AchieveItemPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;
import com.jalmelio.mxutilslib.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AchieveAdapter extends BaseAdapter{
    private List<AchieveItemPOJO> achieveList=new ArrayList<AchieveItemPOJO>();
	private Context context;
	private ViewHolder holder;
	
	/**
	 * Copies the given items instead of keeping the caller's list, so the list passed in must not
	 * be null.
	 */
	public AchieveAdapter(Context context,List<AchieveItemPOJO> achieveItemPOJOs){
		this.context=context;
		achieveList.addAll(achieveItemPOJOs);
	}
	
	/**
	 * Clears before refilling, so the grid shows exactly the new items; notifyDataSetChanged makes
	 * the grid call getCount and getView again.
	 */
	public void updateList(List<AchieveItemPOJO> list){
		achieveList.clear();
		achieveList.addAll(list);
		LogUtils.logMessage("airlauncher ProfileAchieveAdapter updateList mAchieveList = "
				+achieveList.size()+", list size = "+list.size());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		LogUtils.logMessage("airlauncher ProfileAchieveAdapter getCount mAchieveList = "
				+achieveList.size());
		return achieveList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new cell, so it inflates the layout and caches the child
		// views in a holder tag. Otherwise it reuses the cached holder and skips the lookups.
		if(convertView==null){
		   convertView=LayoutInflater.from(context).inflate(LayoutRes.as_profile_achieve_item_layout, null);
		   holder=new ViewHolder();
		   holder.titleView=(TextView)convertView.findViewById(IdRes.as_profile_achieve_item_title_tv);
		   holder.progressBar=(ProgressBar)convertView.findViewById(IdRes.as_profile_achieve_item_progressbar);
		   holder.starLayout=(LinearLayout)convertView.findViewById(IdRes.as_profile_achieve_item_star_layout);
		   holder.emotionImg=(ImageView)convertView.findViewById(IdRes.as_profile_achieve_item_emotion_img);
		   holder.accompanyImg=(ImageView)convertView.findViewById(IdRes.as_profile_achieve_item_accompany_img);
		   holder.infoView=(TextView)convertView.findViewById(IdRes.as_profile_achieve_item_info_iv);
		   convertView.setTag(holder);
		}else{
		   holder=(ViewHolder)convertView.getTag();
		}
		AchieveItemPOJO achieveItemPOJO=achieveList.get(position);
		LogUtils.logMessage("airlauncher ProfileAchieveAdapter getView achieveItemPOJO = "+achieveItemPOJO.toString());
		holder.titleView.setText(achieveItemPOJO.name);
		// Integer percentage, rounded down: CurrentValue 3 with TargetValue 8 gives 300/8 = 37.
		// TargetValue must not be zero, because integer division by zero throws.
		int progress=(achieveItemPOJO.CurrentValue*100)/achieveItemPOJO.TargetValue;
		holder.progressBar.setProgress(progress);
		holder.infoView.setText(achieveItemPOJO.Describe);
		// Every child of the star layout is treated as an ImageView. Children up to the item's
		// Star count get the full star and the rest the empty one, so Star 2 with five children
		// fills the first two.
		int childCount=holder.starLayout.getChildCount();
		for(int i=0;i<childCount;i++){
			ImageView img=(ImageView)holder.starLayout.getChildAt(i);
			if(achieveItemPOJO.Star>i){
				img.setImageDrawable(context.getResources().getDrawable(DrawableRes.as_profile_achieve_full_star));
			}else{
				img.setImageDrawable(context.getResources().getDrawable(DrawableRes.as_profile_achieve_empty_star));
			}
		}
		List<RewardPOJO> rewardPOJOs=achieveItemPOJO.RewardDatas;
		// Both branches set visibility because a reused cell may still show the icon from an
		// earlier item.
		if(hasRewardType(rewardPOJOs, RewardPOJO.RewardType.RewardVigor.getValue())){
			holder.accompanyImg.setVisibility(View.VISIBLE);
		}else
			holder.accompanyImg.setVisibility(View.GONE);
		
		if(hasRewardType(rewardPOJOs, RewardPOJO.RewardType.RewardExp.getValue())){
			holder.emotionImg.setVisibility(View.VISIBLE);
		}else
			holder.emotionImg.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Compares the numeric values of the types and returns on the first match. RewardDatas must be
	 * non-null, since the loop iterates it directly.
	 */
	private boolean hasRewardType(List<RewardPOJO> rewardPOJOs,int type){
		for(RewardPOJO pojo:rewardPOJOs){
			if(pojo.Type.getValue()==type){
				return true;
			}
		}
		return false;
	}
	
	class ViewHolder{
		TextView titleView;
		TextView infoView;
		LinearLayout starLayout;
		ProgressBar progressBar;
		ImageView emotionImg;
		ImageView accompanyImg;
	}
}
