/*
 * A dialog in a custom style that closes when the user touches outside it; showInfo sets the
 * layout, centers the window at full width and then shows it.
 */
package com.jalmelio.assistant.setting.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalmelio.assistant.setting.SettingResources.LayoutRes;
import com.jalmelio.assistant.setting.SettingResources.StyleRes;

public class OpenInfoDialog extends Dialog {

	public OpenInfoDialog(Context context) {
		super(context, StyleRes.openInfoDialog);
		setCanceledOnTouchOutside(true);
	}
	
	public void showInfo() {
		setContentView(LayoutRes.as_profile_open_info_dialog);
		Window win = getWindow();
		// Lets the device still lock while this window keeps the screen on; the width matches the
		// parent and the height wraps the content.
		win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		win.setGravity(Gravity.CENTER);
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
		show();
	}
}
