/*
 * Shows the details of one guide item passed in the intent: description, three step texts, a
 * picture from the bundled assets, and reward values. Vigor and experience rewards each fill their
 * own text view, which setRewardText makes visible. When the extra is missing, a toast is shown
 * instead and the views keep their layout defaults.
 */
package com.jalmelio.assistant.setting.profile.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.activity.BaseActivity;
import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.unity.pojo.GuideItemPOJO;
import com.jalmelio.assistant.unity.pojo.RewardPOJO;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ProfileGuideDetailActivity extends BaseActivity {
	private GuideItemPOJO guideItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.as_activity_profile_guide_detail);
		setTitle("新手指南详情");
		// The item arrives under the key "guideitempojo"; when that extra is absent, initViews
		// takes the toast branch.
		guideItem = getIntent().getParcelableExtra("guideitempojo");
		initViews();
	}
	private void initViews() {
		TextView contentIv = (TextView)findViewById(IdRes.as_profile_guide_defail_content_iv);
		ImageView imageIv = (ImageView)findViewById(IdRes.as_profile_guide_defail_img);
		TextView accompanyIv = (TextView)findViewById(IdRes.as_profile_guide_defail_accompany_iv);
		TextView emotionIv = (TextView)findViewById(IdRes.as_profile_guide_defail_emotion_iv);
		TextView stepFirstIv = (TextView)findViewById(IdRes.as_profile_guide_defail_step_first_iv);
		TextView stepSecondIv = (TextView)findViewById(IdRes.as_profile_guide_defail_step_second_iv);
		TextView stepThirdIv = (TextView)findViewById(IdRes.as_profile_guide_defail_step_third_iv);
		if(guideItem != null){
			contentIv.setText(guideItem.ParticularDescribe);
			stepFirstIv.setText(guideItem.SimpleFlow1);
			stepSecondIv.setText(guideItem.SimpleFlow2);
			stepThirdIv.setText(guideItem.SimpleFlow3);
			// The picture is optional: when the asset cannot be opened or decoded, the image view
			// keeps its layout default.
			Bitmap image = loadPhoto(guideItem.PhotoExhibition);
			if(image != null){
				imageIv.setImageBitmap(image);
			}
			// A null reward list is treated as empty, so no reward view changes.
			for (RewardPOJO rewardpojo : guideItem.RewardDatas != null ? guideItem.RewardDatas : new ArrayList<RewardPOJO>()) {
				// Rewards are matched by their numeric type value; other types are skipped, and a
				// later reward of the same type overwrites the earlier text.
				if (rewardpojo.Type.getValue() == RewardPOJO.RewardType.RewardVigor.getValue()) {
					setRewardText(accompanyIv, rewardpojo.RewardValue);
				} else if (rewardpojo.Type.getValue() == RewardPOJO.RewardType.RewardExp.getValue()) {
					setRewardText(emotionIv, rewardpojo.RewardValue);
				}
			}

		}else{
			Toast.makeText(this, "数据获取异常！", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Maps a name to an asset path, e.g. "step1" opens "guide/step1.png", and returns null when
	 * opening or decoding fails.
	 */
	private Bitmap loadPhoto(String photoName){
        InputStream is = null;
        Bitmap img = null;
        try {
            is = this.getAssets().open("guide/"+photoName+".png");

            // decodeStream also returns null when the data is not a readable image.
            img = BitmapFactory.decodeStream(is);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
        	try{
		            	is.close();
        	}catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return img;
	}
	/**
	 * Negative values already carry their sign, so only non-negative ones get a "+": -3 shows
	 * "-3", 5 shows "+5", 0 shows "+0".
	 */
	private void setRewardText(TextView tvObj, int rewardvalue) {
		tvObj.setVisibility(View.VISIBLE);
		if (rewardvalue < 0) {
			tvObj.setText(rewardvalue + "");
		} else {
			tvObj.setText("+" + rewardvalue);

		}

	}
}
