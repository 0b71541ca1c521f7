/*
 * Shows the signed-in user's nickname, level and avatar at the top of the profile screen, with a
 * logout entry. Child views are looked up in onFinishInflate, which also sets the logout
 * visibility and calls refresh. refresh and setUserAuth both draw through setUserAuthView.
 * Clicking the name or avatar starts login when signed out. The logout entry first starts a
 * role-data upload and then logs out.
 */
package com.jalmelio.assistant.setting.profile.mine.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.profile.mine.sync.SyncDataUtils;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

public class MineHeaderView extends RelativeLayout implements View.OnClickListener {

    private TextView usernameView;
    private RecyclingImageView avatarView;
    private TextView levelView;
    private TextView logoutView;
    /**
     * Kept from the constructor. onClick casts it to Activity when starting login, so the view
     * must be inflated with an Activity context.
     */
    private Context context;

    public MineHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        usernameView = (TextView)findViewById(SettingResources.IdRes.headerUsername);
        avatarView = (RecyclingImageView)findViewById(SettingResources.IdRes.headerUserAvatar);
        levelView = (TextView)findViewById(SettingResources.IdRes.headerUserLevel);
        logoutView = (TextView)findViewById(SettingResources.IdRes.headerUserLogout);

        usernameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        logoutView.setOnClickListener(this);

        if (!LoginHelper.isLogin(context)){
            logoutView.setVisibility(View.GONE);
        }else{
            logoutView.setVisibility(View.VISIBLE);
        }

        refresh();
    }

    /**
     * Does nothing when signed out, so the views keep whatever they last showed.
     */
    public void refresh() {
        if(LoginHelper.isLogin(context)) {
            UserAuthInfo authInfo = LoginHelper.getAuthInfo(getContext());
            setUserAuthView(authInfo);
        }
    }

    /**
     * An empty token selects the signed-out look. Otherwise the nickname, a level label and the
     * avatar URL are shown; for example, lvid 3 becomes "Lv.3".
     */
    private void setUserAuthView(UserAuthInfo authInfo) {
        if(TextUtils.isEmpty(authInfo.token)) {
            usernameView.setText("点击登录");
            // 没登陆的时候，清空头像图片。
            avatarView.setImageUrl(null);
            avatarView.setImageDrawable(getResources().getDrawable(SettingResources.DrawableRes.as_setting_mine_header_not_logged));
            levelView.setText("");
        } else {
            String nickname = authInfo.getUser().nickname;
            String avatarPath = authInfo.user.avatar;
            int levelValue = authInfo.getUser().lvid;

            usernameView.setText(nickname);
            levelView.setText("Lv." + levelValue);
            // 加载头像授权图片
            avatarView.setImageUrl(avatarPath);
        }
    }

    /**
     * Visibility follows isLogin, not the token inside authInfo.
     */
    public void setUserAuth(UserAuthInfo authInfo) {
        if (LoginHelper.isLogin(context)){
            logoutView.setVisibility(VISIBLE);
        }else{
            logoutView.setVisibility(GONE);
        }
        this.setUserAuthView(authInfo);
    }

    @Override
    public void onClick(View view) {


        if (SettingResources.IdRes.headerUsername == view.getId() || SettingResources.IdRes.headerUserAvatar == view.getId()){
            if (!LoginHelper.isLogin(context)){
                LoginHelper.startLogin((Activity) context, "setting_menu");
            }
            // This event is reported on every name or avatar click, whether or not login was
            // started.
            ReportAgent.onEvent("setting_menu_click",new String[]{"item","login","before_click_status","null","after_click_status","null"});
        }else if (SettingResources.IdRes.headerUserLogout == view.getId()){
            // Upload the role data with the saved token before logging out
            SyncDataUtils.syncTaskDataToServer(context, true);

            // The upload started above takes its token from AuthTokenPrefs, not from the live
            // session that this call ends.
            LoginHelper.logout(context);
            ReportAgent.onEvent("setting_menu_click",new String[]{"item","logout","before_click_status","null","after_click_status","null"});
        }

    }
}
