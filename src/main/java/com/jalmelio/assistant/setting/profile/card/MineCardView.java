/*
 * Shows the user's role profile card. refreshData queries Unity with QueryRoleInfo, parses the
 * reply with Gson and gives it to showRoleInfo. showRoleInfo stores roleInfo, then on the main
 * thread fills the accompany days, vigor, exp progress, relation images and stars, and calls
 * refreshUserInfo for the login-dependent parts. refreshChildView applies single-property pushes
 * to both roleInfo and the matching view, but only after roleInfo has been set. Clicks open the
 * role, user or relation screens behind a login check, or show tip toasts.
 */
package com.jalmelio.assistant.setting.profile.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRelationActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineRoleActivity;
import com.jalmelio.assistant.setting.profile.mine.activity.MineUserActivity;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.AbsPOJO;
import com.jalmelio.assistant.unity.pojo.RefreshRolePOJO;
import com.jalmelio.assistant.unity.pojo.RoleInfoPOJO;
import com.jalmelio.assistant.view.ByteLengthFilter;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.MXNetStatusUtils;
import com.jalmelio.photolib.image.UniversalImageView;

public class MineCardView extends CardView implements View.OnClickListener {

	private LinearLayout roleLayout;
	private LinearLayout userLayout;
	private RelativeLayout relationLayout;
	private LinearLayout loginLayout;
	private TextView accompanyText;
	private TextView roleText;
	private UniversalImageView avatarImage;
	private TextView userText;
	private TextView accompaniedDayText;
	private TextView emotionText;
	private ImageView relationImage;
	private ImageView relationDiamondImage;
	private LinearLayout relationStarLayout;
	private RelativeLayout emotionLayout;
	private RelativeLayout accompanyLayout;

	/**
	 * Kept from the constructor and used for prefs, toasts, network checks and login. It is cast
	 * to Activity when login starts, so it must be an Activity.
	 */
	private Context context;

	public MineCardView(Context context) {
		super(context);
		this.context = context;
		inflateLayout(SettingResources.LayoutRes.as_profile_card_mine_layout);
	}

	/**
	 * The emotion text and its surrounding layout both get this listener, so a tap on either shows
	 * the same tip.
	 */
	@Override
	public void initViews() {

		roleLayout = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_role_view_layout);
		userLayout = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_user_view_layout);
		relationLayout = (RelativeLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_relation_layout);
		loginLayout = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_login_layout);
		accompanyText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_mine_accompany_view_text);
		roleText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_mine_role_view_text);
		avatarImage = (UniversalImageView) findViewById(SettingResources.IdRes.as_profile_card_mine_user_view_img);
		userText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_mine_user_view_text);
		emotionText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_mine_emotion_view_text);
		accompaniedDayText = (TextView) findViewById(SettingResources.IdRes.as_profile_card_mine_accompanied_day_tv);
		relationImage = (ImageView) findViewById(SettingResources.IdRes.as_profile_card_mine_relation_img);
		relationDiamondImage = (ImageView) findViewById(SettingResources.IdRes.as_profile_card_mine_relation_diamond_img);
		relationStarLayout = (LinearLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_relation_star_layout);
		emotionLayout = (RelativeLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_emotion_view_layout);
		accompanyLayout = (RelativeLayout) findViewById(SettingResources.IdRes.as_profile_card_mine_accompany_view_layout);

		roleLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		relationLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		emotionText.setOnClickListener(this);
		emotionLayout.setOnClickListener(this);
		accompanyLayout.setOnClickListener(this);

		avatarImage.setAsCircle(true);
		// Both name labels pass their text through ByteLengthFilter(12); that class defines how
		// the length is measured.
		roleText.setFilters(new InputFilter[] { new ByteLengthFilter(12) });
		userText.setFilters(new InputFilter[] { new ByteLengthFilter(12) });
	}

	public void refreshData() {
		LogUtils.logWithTag("jalmelio", "airlauncher MineCardView refreshData begin.");
		UnityMessageSender.sendQuery(new MessagePOJO(MessageId.QueryRoleInfo),
				new OneShotListener() {

					@Override
					public void onMessage(String msg) {
						LogUtils.logWithTag("jalmelio",
								"airlauncher MineCardView QueryRoleInfo data = " + msg);
						// A fresh Gson parses each reply straight into RoleInfoPOJO.
						RoleInfoPOJO roleInfoPOJO = new Gson().fromJson(msg, RoleInfoPOJO.class);
						showRoleInfo(roleInfoPOJO);
					}
				});
	}

	// Indexed by relation level minus one
	private int[] relationImages = {
			SettingResources.DrawableRes.as_profile_card_mine_relation_first,
			SettingResources.DrawableRes.as_profile_card_mine_relation_second,
			SettingResources.DrawableRes.as_profile_card_mine_relation_third,
			SettingResources.DrawableRes.as_profile_card_mine_relation_fourth,
			SettingResources.DrawableRes.as_profile_card_mine_relation_fifth,
			SettingResources.DrawableRes.as_profile_card_mine_relation_sixth,
			SettingResources.DrawableRes.as_profile_card_mine_relation_seventh,
			SettingResources.DrawableRes.as_profile_card_mine_relation_eighth,
			SettingResources.DrawableRes.as_profile_card_mine_relation_ninth,
			SettingResources.DrawableRes.as_profile_card_mine_relation_tenth };
	/**
	 * Indexed like relationImages, but levels five through ten all reuse the fifth diamond. For
	 * example, level 7 gives index 6, which is the fifth image.
	 */
	private int[] relationDiamondImages = {
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_first_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_second_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_third_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fourth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img,
			SettingResources.DrawableRes.as_profile_card_mine_relation_diamond_fifth_img };

	/**
	 * Set by showRoleInfo on the reply thread before its UI post runs. Until the first reply it is
	 * null, and refreshChildView drops every push.
	 */
	private RoleInfoPOJO roleInfo;

	/**
	 * Each push names one property and an int value. Exp and ExpNeed each replace one half of the
	 * label and read the other half from roleInfo. For example, with mExp 40 and mExpNeed 100, an
	 * Exp push of 55 shows 55/100. Relation and RelationStar change only images and leave roleInfo
	 * unchanged.
	 */
	public void refreshChildView(AbsPOJO pojo) {
		if (pojo instanceof RefreshRolePOJO && roleInfo != null) {
			RefreshRolePOJO refreshRolePOJO = (RefreshRolePOJO) pojo;
			int value = refreshRolePOJO.mPropertyValue;
			int property = refreshRolePOJO.mBindingPropertys.getValue();
			if (property == RefreshRolePOJO.BindingProperties.AccompanyDay.getValue()) {
				roleInfo.AccompanyDays = value;
				accompaniedDayText.setText("陪伴天数：" + value + "天");
			} else if (property == RefreshRolePOJO.BindingProperties.AccompanyVigor.getValue()) {
				roleInfo.AccompanyVigor = value;
				accompanyText.setText(String.valueOf(value));
			} else if (property == RefreshRolePOJO.BindingProperties.Exp.getValue()) {
				roleInfo.mExp = value;
				emotionText.setText(value + "/" + roleInfo.mExpNeed);
			} else if (property == RefreshRolePOJO.BindingProperties.ExpNeed.getValue()) {
				roleInfo.mExpNeed = value;
				emotionText.setText(roleInfo.mExp + "/" + value);
			} else if (property == RefreshRolePOJO.BindingProperties.Relation.getValue()) {
				// The level is 1-based, so relation 3 picks index 2, the third image.
				relationImage.setImageDrawable(getResources().getDrawable(
						relationImages[value - 1]));
				relationDiamondImage.setImageDrawable(getResources().getDrawable(
						relationDiamondImages[value - 1]));
			} else if (property == RefreshRolePOJO.BindingProperties.RelationStar.getValue()) {
				// Star i is lit while value exceeds i. With five star children, value 2 lights the
				// first two and dims the other three.
				int count = relationStarLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView view = (ImageView) relationStarLayout.getChildAt(i);
					if (value > i) {
						view.setImageDrawable(getResources().getDrawable(
								SettingResources.DrawableRes.as_profile_card_mine_relation_star_up));
					} else {
						view.setImageDrawable(getResources().getDrawable(
								SettingResources.DrawableRes.as_profile_card_mine_relation_star_not_up));
					}
				}
			}
		}
	}

	/**
	 * roleInfo is assigned at once on the calling thread, while the views change later on the main
	 * thread using the captured info.
	 */
	private void showRoleInfo(RoleInfoPOJO info) {
		roleInfo = info;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				accompaniedDayText.setText("陪伴天数：" + info.AccompanyDays + "天");
				accompanyText.setText(String.valueOf(info.AccompanyVigor));
				emotionText.setText(info.mExp + "/" + info.mExpNeed);
				// Uses the same 1-based relation indexing as refreshChildView.
				relationImage.setImageDrawable(getResources().getDrawable(
						relationImages[info.mRelation - 1]));
				relationDiamondImage.setImageDrawable(getResources().getDrawable(
						relationDiamondImages[info.mRelation - 1]));
				int count = relationStarLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					ImageView view = (ImageView) relationStarLayout.getChildAt(i);
					if (info.mRelationStar > i) {
						view.setImageDrawable(getResources().getDrawable(
								SettingResources.DrawableRes.as_profile_card_mine_relation_star_up));
					} else {
						view.setImageDrawable(getResources().getDrawable(
								SettingResources.DrawableRes.as_profile_card_mine_relation_star_not_up));
					}
				}
				roleText.setText(info.mName);
				// The role name is saved before refreshUserInfo. When logged in, refreshUserInfo
				// reads this name back into roleText; when logged out, it replaces roleText with
				// the default name.
				ProfilePrefs.setRoleName(context, info.mName);
				refreshUserInfo();
			}
		});
	}

	/**
	 * The user screen first checks the network and shows a toast when offline, before any login
	 * check. The login layout starts login directly.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(roleLayout)) {
			if (checkLogin()) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(getContext(), MineRoleActivity.class);
				getContext().startActivity(intent);
			}
		} else if (v.equals(userLayout)) {
			if (MXNetStatusUtils.isNoNetwork(context)) {
				Toast.makeText(context, "当前网络不可用，基本信息获取失败，请配置网络再进！", Toast.LENGTH_LONG).show();
			} else {
				if (checkLogin()) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClass(getContext(), MineUserActivity.class);
					getContext().startActivity(intent);
				}
			}
		} else if (v.equals(relationLayout)) {
			if (checkLogin()) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClass(getContext(), MineRelationActivity.class);
				getContext().startActivity(intent);
			}
		} else if (v.equals(loginLayout)) {
			LoginHelper.startLogin((Activity) context, "");
		} else if (v.equals(emotionLayout) || v.equals(emotionText)) {
			Toast.makeText(context, "情感颗粒可以提升Master与艾米碳的关系哦~", Toast.LENGTH_LONG).show();
		} else if (v.equals(accompanyLayout)) {
			Toast.makeText(context, "陪伴元气是用来兑换解锁各种服饰及新场景的！o(*////▽////*)q", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the login state and, as a side effect, starts the login flow when it is false.
	 * Callers open their screen only on true.
	 */
	public boolean checkLogin() {
		boolean isLogin;
		if (LoginHelper.isLogin(getContext())) {
			isLogin = true;
		} else {
			isLogin = false;
			LoginHelper.startLogin((Activity) context, "");
		}
		return isLogin;
	}

	/**
	 * When logged in, this hides the login prompt, shows the accompany days, loads the avatar from
	 * the auth info's user, and sets both names from ProfilePrefs. When logged out, it shows the
	 * prompt, hides the days, and sets the default avatar and fixed placeholder names.
	 */
	private void refreshUserInfo() {
		if (LoginHelper.isLogin(context)) {
			loginLayout.setVisibility(View.GONE);
			accompaniedDayText.setVisibility(View.VISIBLE);
			avatarImage.setImageUrl(LoginHelper.getAuthInfo(context).getUser().avatar);
			userText.setText(ProfilePrefs.getUserName(context));
			roleText.setText(ProfilePrefs.getRoleName(context));
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			accompaniedDayText.setVisibility(View.GONE);
			avatarImage.setImageDrawable(getResources().getDrawable(
					SettingResources.DrawableRes.as_profile_card_mine_user_img));
			roleText.setText("艾米莉娅");
			userText.setText("中二少年");
		}
	}

	/**
	 * Re-applies only the login-dependent parts; the role numbers need refreshData.
	 */
	public void refresh() {
		refreshUserInfo();
	}
}
