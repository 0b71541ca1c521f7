package com.jalmelio.assistant.setting.setting;

import com.jalmelio.share.ui.BaseShareActivity;

/**
 * The app's share screen, opened from the settings menu and the forum page.
 */
public class ShareActivity extends BaseShareActivity {
}
