/*
 * Shows the account section of the profile editor. A password row, visible only for some logins,
 * opens ProfileEditorActivity on the password editor path. A phone row is hidden along with its
 * divider whenever setData runs. The host must be a ProfileActivity, and the rows are bound when
 * inflation finishes.
 */
package com.jalmelio.mxauth.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.entity.UserProfile;
import com.jalmelio.mxauth.ui.activities.AuthBaseActivity;
import com.jalmelio.mxauth.ui.activities.ProfileActivity;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;

/**
 * 资料编辑页面section3
 * 修改密码/修改手机号
 */
public class ProfileEditPart3View extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ProfileEditPart3View.class.getName();

    //资料编辑items

    private ProfileActivity activity;

    private View passwordLine;

    private TextView phoneView;
    private View phoneLine;

    public ProfileEditPart3View(Context context) {
        this(context, null);
    }

    public ProfileEditPart3View(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any host other than a ProfileActivity fails this cast.
        activity = (ProfileActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
        bindListeners();
    }

    /**
     * The argument is not read. The password row shows only when the stored login info reports
     * isLoginWithJalmelio.
     */
    public void setData(UserProfile userProfile) {
        passwordLine.setVisibility(LoginHelper.getAuthInfo(activity).isLoginWithJalmelio() ? VISIBLE : GONE);

        // The phone row and its divider are hidden on every call, whatever the login type.
        phoneLine.setVisibility(GONE);
        findViewById(R.id.linePhoneDivider).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == passwordLine.getId()) {
            Uri uri = AuthBaseActivity.createAuthUriBuilder()
                    .path("profile/editor/password/")
                    .build();

            Intent intent = new Intent(activity, ProfileEditorActivity.class);
            intent.setData(uri);
            // Started without a request code, unlike the slogan and nickname editors, so no result
            // comes back.
            activity.startActivity(intent);
        }
    }

    private void bindViews() {
        passwordLine = findViewById(R.id.linePassword);

        phoneLine = findViewById(R.id.linePhone);
        phoneView = (TextView) findViewById(R.id.itemPhone);
    }

    private void bindListeners() {
        // Only the password row gets a click listener, so the phone row never reacts to taps.
        passwordLine.setOnClickListener(this);
    }
}
