/*
 * Shows a rename dialog prefilled from the "name" extra; OK writes the edited text through
 * ProfilePrefs and returns RESULT_OK. The caller does not read the new name from the result
 * intent, which is empty. It reads the name back from ProfilePrefs, so the save must happen before
 * finish.
 */
package com.jalmelio.assistant.setting.profile.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmelio.assistant.setting.SettingResources.IdRes;
import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.view.ByteLengthFilter;

/**
 * Edits either the role name or the user name, chosen by the "tag" extra ("role" or "user"). On OK
 * the text is saved to ProfilePrefs and the screen returns RESULT_OK.
 */
public class MineReNameActivity extends Activity implements OnClickListener {
    /**
     * Both buttons share the single onClick handler, which tells them apart by view identity.
     */
    private TextView cancelText, okText;
    private EditText nameEdit;
    private String tag, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.as_profile_card_mine_rename_layout);
        tag = getIntent().getStringExtra("tag");
        name = getIntent().getStringExtra("name");
        cancelText = (TextView) findViewById(IdRes.as_profile_card_mine_rename_cancel_text);
        okText = (TextView) findViewById(IdRes.as_profile_card_mine_rename_ok_text);
        nameEdit = (EditText) findViewById(IdRes.as_profile_card_mine_rename_edittext);
        nameEdit.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        // A prefilled name is cut to its first 12 characters, e.g. a 15-character name keeps
        // characters 0 to 11.
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 12) {
                name = name.substring(0, 12);
            }
            nameEdit.setText(name);
        }
        // Puts the cursor after the last character; with an empty or missing name that is position
        // 0.
        nameEdit.setSelection(nameEdit.getText().length());
        // The filter is added after the prefill, so the prefilled text is bounded only by the
        // 12-character cut, and later typing by ByteLengthFilter with a limit of 12.
        nameEdit.setFilters(new InputFilter[] {
            new ByteLengthFilter(12)
        });
    }

    @Override
    public void onClick(View v) {
        if(v.equals(cancelText)) {
            // Cancel sets no result, so the caller receives Android's default RESULT_CANCELED.
            finish();
        } else if(v.equals(okText)){
            // Any other tag saves nothing but still returns RESULT_OK.
            if (tag.equals("role")) {
                ProfilePrefs.setRoleName(this, nameEdit.getText().toString());
            } else if (tag.equals("user")) {
                ProfilePrefs.setUserName(this, nameEdit.getText().toString());
            }
            // The intent carries no data, because callers read the saved name from ProfilePrefs.
            setResult(RESULT_OK, new Intent());
            finish();

        }
    }
}
