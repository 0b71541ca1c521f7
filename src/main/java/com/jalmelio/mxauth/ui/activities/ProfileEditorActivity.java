/*
 * Hosts one profile-editor fragment, chosen by BaseProfileFragment.getInstance from the launching
 * intent's data Uri and placed in fragmentContainer. With no Uri, the container stays empty.
 */
package com.jalmelio.mxauth.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.ui.profile.BaseProfileFragment;

public class ProfileEditorActivity extends AuthBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before setContentView inflates the layout.
        applyTheme();
        setContentView(R.layout.mxauth_profile_editor_activity);
        super.onCreate(savedInstanceState);

        // a recreated editor has its fragment back already
        if (savedInstanceState == null) {
            showEditorFragment();
        }
    }

    private void showEditorFragment() {
        Uri uri = getIntent().getData();

        if (uri != null) {
            BaseProfileFragment fragment = BaseProfileFragment
                    .getInstance(uri);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }
}
