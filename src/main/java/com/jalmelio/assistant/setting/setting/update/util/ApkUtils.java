/*
 * Resolves an update APK by file name inside getExternalFilesDir("update"), and offers an
 * existence check, an MD5 check, delete and install on that same path. installApk picks the URI
 * form the platform allows, and installApkFromUri launches the system package installer with it.
 */
package com.jalmelio.assistant.setting.setting.update.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jalmelio.mxutilslib.Md5Utils;

import java.io.File;

/**
 * The update APK lives in the app's external files folder "update", where UpdateDialogActivity has
 * DownloadManager put it.
 */
public class ApkUtils {

    private static File getApkFile(Context context, String name) {
        // Every helper goes through this one path, so all of them agree on where the file sits.
        return new File(context.getExternalFilesDir("update"), name);
    }

    public static boolean isApkExists(Context context, String name) {
        return getApkFile(context, name).exists();
    }

    public static boolean checkMd5(Context context, String name, String md5) {
        // The expected hash comes first, then the file.
        return Md5Utils.checkMd5(md5, getApkFile(context, name));
    }

    public static void deleteApk(Context context, String name) {
        getApkFile(context, name).delete();
    }

    /**
     * From Android 7 on, the installer is given the file through the app's FileProvider.
     */
    public static void installApk(Context context, String name) {
        File apk = getApkFile(context, name);
        installApkFromUri(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk));
    }

    /**
     * The context may be a receiver's, so the installer starts in a new task.
     */
    public static void installApkFromUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
