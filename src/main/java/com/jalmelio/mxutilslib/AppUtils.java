/*
 * PackageManager helpers layered on BaseUtils. They check whether an app is installed by Intent or
 * package name, open the system uninstall screen, and read the version name and the channel
 * meta-data.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils extends BaseUtils {

    public static boolean isAppInstalled(Context context, Intent intent) {
        // True when at least one activity resolves the intent; a null intent gives false.
        return intent != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // NEW_TASK lets a non-Activity Context start the uninstall screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVerName(Context context) {
        return getVersionName(context);
    }

    /**
     * The "channel" meta-data of the manifest's application, "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                // String.valueOf also covers values stored as numbers: meta-data 7 comes back as
                // "7".
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Also reached when the package lookup fails.
        return "";
    }
}
