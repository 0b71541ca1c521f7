/*
 * Shows the first section of the profile editor (avatar, cover, nickname and slogan) from a
 * UserProfile, and turns taps on its rows into requests to the hosting ProfileActivity. Avatar and
 * cover taps ask the activity to open a photo picker, each with its own request code. Slogan and
 * nickname taps start ProfileEditorActivity for a result, with an auth URI that carries the
 * current value. Views are bound when inflation finishes, and taps do nothing until setData has
 * supplied a profile.
 */
package com.jalmelio.mxauth.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.UserProfile;
import com.jalmelio.mxauth.ui.activities.AuthBaseActivity;
import com.jalmelio.mxauth.ui.activities.ProfileActivity;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;
import com.jalmelio.sdk.imageloader.RecyclingImageView;

/**
 * 资料编辑页面section1
 * 头像/封面/昵称/个性签名
 */
public class ProfileEditPart1View extends LinearLayout implements View.OnClickListener {

    private ProfileActivity activity;

    //宿主中返回的参数
    private UserProfile userProfile;

    //资料编辑items
    private RecyclingImageView avatarView;
    private RecyclingImageView coverView;
    private TextView sloganView;
    private TextView nicknameView;

    private View avatarLine;
    private View coverLine;
    private View sloganLine;
    private View nicknameLine;

    public ProfileEditPart1View(Context context) {
        this(context, null);
    }

    public ProfileEditPart1View(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view must be inflated in a ProfileActivity; any other context fails this cast.
        activity = (ProfileActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Order matters: the listeners go onto the rows that bindViews has just found.
        bindViews();
        bindListeners();
    }

    public void setData(UserProfile userProfile) {
        this.userProfile = userProfile;

        // Avatar, cover and nickname are replaced on every call, while an empty slogan leaves
        // whatever text the slogan view already had.
        avatarView.setImageUrl(userProfile.avatar);

        if (!TextUtils.isEmpty(userProfile.slogan)) {
            sloganView.setText(userProfile.slogan);
        }

        coverView.setImageUrl(userProfile.thumb);

        nicknameView.setText(userProfile.nickname);
    }

    @Override
    public void onClick(View v) {
        // Only the editor cases read the profile, but all four rows wait for it.
        if (userProfile != null) {
            int viewId = v.getId();

            if (viewId == avatarLine.getId()) {
                // Request codes 1003 for avatar and 1004 for cover keep the two photo results
                // apart.
                activity.openPhotoPicker(1003);
            } else if (viewId == coverLine.getId()) {
                activity.openPhotoPicker(1004);
            } else if (viewId == sloganLine.getId()) {
                // The current slogan travels as a query parameter so the editor opens prefilled;
                // none travels as empty, not as the word null.
                // Only the path and this parameter differ from the nickname case.
                Uri uri = AuthBaseActivity.createAuthUriBuilder()
                        .path("profile/editor/slogan/")
                        .appendQueryParameter("slogan", userProfile.slogan == null ? "" : userProfile.slogan)
                        .build();

                Intent intent = new Intent(activity, ProfileEditorActivity.class);
                intent.setData(uri);
                // Request codes 1005 here and 1006 for nickname keep the two editor results apart.
                activity.startActivityForResult(intent, 1005);
            } else if (viewId == nicknameLine.getId()) {
                Uri uri = AuthBaseActivity.createAuthUriBuilder()
                        .path("profile/editor/nickname/")
                        .appendQueryParameter("nickname", userProfile.nickname)
                        .build();

                Intent intent = new Intent(activity, ProfileEditorActivity.class);
                intent.setData(uri);
                activity.startActivityForResult(intent, 1006);
            }
        }
    }

    /**
     * Each clickable row is paired with the view that shows its value; rows take the clicks, and
     * the value views show the data.
     */
    private void bindViews() {
        nicknameLine = findViewById(R.id.lineNickname);
        nicknameView = (TextView) findViewById(R.id.itemNickName);

        avatarLine = findViewById(R.id.lineAvatar);
        avatarView = (RecyclingImageView) findViewById(R.id.itemAvatar);

        coverLine = findViewById(R.id.lineCover);
        coverView = (RecyclingImageView) findViewById(R.id.itemCover);

        sloganLine = findViewById(R.id.lineSlogan);
        sloganView = (TextView) findViewById(R.id.itemSlogan);
    }

    private void bindListeners() {
        avatarLine.setOnClickListener(this);
        nicknameLine.setOnClickListener(this);
        sloganLine.setOnClickListener(this);
        coverLine.setOnClickListener(this);
    }
}
