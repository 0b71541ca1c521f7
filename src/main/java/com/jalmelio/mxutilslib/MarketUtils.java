package com.jalmelio.mxutilslib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class MarketUtils extends BaseUtils {

	
	public static boolean openMarket(Context context, String pkg,
			String targetPkg) {
		boolean success = false;
		PackageManager pm = context.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// An empty pkg leaves the intent open to any app that handles market links;
				// otherwise only that package may take it.
				if (!TextUtils.isEmpty(pkg))
					intent.setPackage(pkg);
		intent.setData(Uri.parse(new StringBuffer().append("market://details")
				.append("?").append("id").append("=")
				.append(targetPkg).toString()));
		// The activity starts only if something can handle the intent, so the result tells whether
		// a page was opened.
		if (intent.resolveActivity(pm) != null) {
			success = true;
			context.startActivity(intent);
		}
		return success;
	}
}
