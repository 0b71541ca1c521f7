package com.jalmelio.assistant.setting.resolver.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.resolver.home.DefaultHomeSetting;
import com.jalmelio.assistant.setting.setting.SettingActivity;

/**
 * A modal dialog for the default-home guide that a touch outside it does not close.
 * showGuideDialog inflates the guide layout, sizes the window full-width and centred, and shows
 * it. Its single button dismisses the dialog and then does one of two things, chosen by the
 * argument: it opens SettingActivity, or it asks DefaultHomeSetting to set the default home.
 */
public class HomeGuideDialog extends Dialog {

	private Context context;

	public HomeGuideDialog(Context context) {
		super(context, SettingResources.StyleRes.homeSettingDialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	public void showGuideDialog(final boolean toSettings) {
		// The content view and click listener are set again on every call, so the latest
		// toSettings value decides what the button does.
		setContentView(SettingResources.LayoutRes.as_default_home_guide_dialog);
		Window dialogWindow = getWindow();
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(SettingResources.IdRes.as_setting_home_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (toSettings) {
					HomeGuideDialog.this.context.startActivity(new Intent(context,
							SettingActivity.class));
				} else {
					// The "home_page" string is passed through unchanged.
					DefaultHomeSetting.getInstance(context).setDefaultHome(context,"home_page");
				}
			}
		});

		show();
	}
}
