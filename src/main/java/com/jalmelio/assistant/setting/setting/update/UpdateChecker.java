/*
 * Checks for a newer app version and opens UpdateDialogActivity when one exists. checkForUpdate
 * chooses between an asynchronous Retrofit query to the update service and the last answer cached
 * in UpdatePreferences. A 200 reply with data opens the dialog and caches that data, a 304 reply
 * clears the cache, and any parsed reply clears the pending-request flag. The cached path
 * re-checks the version code, so a stale entry is dropped once the app is already at that version.
 */
package com.jalmelio.assistant.setting.setting.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.assistant.setting.setting.prefs.UpdatePreferences;
import com.jalmelio.assistant.setting.setting.update.dialog.UpdateDialogActivity;
import com.jalmelio.assistant.setting.setting.update.http.UpdateApi;
import com.jalmelio.assistant.setting.setting.update.http.UpdateInfoPOJO;
import com.jalmelio.assistant.setting.setting.update.http.UpdateResponse;
import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.mxutilslib.MXConfig;
import com.jalmelio.mxutilslib.MXNetStatusUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateChecker {

    public static String getBaseUrl() {
        // MXConfig.isTestServer selects the test host; otherwise the production host is used.
        return MXConfig.isTestServer ? "https://soft.test.vendor.example/" : "https://soft.vendor.example/";
    }

    /**
     * In silent mode toasts are suppressed, the cached update info is used unless a server
     * request is pending, and a "force" update type is honoured.
     */
    public static void checkForUpdate(final Activity activity, final boolean silent) {
        Log.d("jdoe", "MxUpdate_queryUpdate_39: " + getBaseUrl());
        // The toast is only a notice; the check still proceeds below.
        if (!silent && MXNetStatusUtils.isNoNetwork(activity)) {
            Toast.makeText(activity, "当前没有网络", Toast.LENGTH_SHORT).show();
        }
        // A user-started check always asks the server. A silent one uses the cache unless the flag
        // says a server query is due.
        if (silent && !UpdatePreferences.getShouldRequestServer(activity)) {
            showCachedUpdate(activity, silent);
        } else {
            requestUpdate(activity, silent);
        }
    }

    private static void requestUpdate(final Activity activity, final boolean silent) {
        String packageName = activity.getPackageName();
        String version = BaseUtils.getVersionName(activity);
        int code = BaseUtils.getVersionCode(activity);
        UpdateApi.getService().checkUpdate(packageName, version, code, silent).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                UpdateResponse result = response.body();
                // A null body, which Retrofit gives for non-2xx statuses, leaves the flag set, so
                // the next silent check asks the server again.
                if (result != null) {
                    if (result.code == 200) {
                        Log.d("jdoe", "HttpHandler_onResponse_200: " + result.data);
                        if (result.data != null) {
                            showUpdateDialog(activity, silent, result.data);
                            // showUpdateDialog runs first, so the cached text already carries its
                            // normalised type. showCachedUpdate later feeds this string to
                            // UpdateInfoPOJO.fromJson, so the two must agree on the format.
                            UpdatePreferences.setUpdateInfo(activity, result.data.toString());
                        }
                    } else if (result.code == 304) {
                        Log.d("jdoe", "HttpHandler_onResponse_304: " + result.message);
                        showToast(activity, silent, result.message);
                        UpdatePreferences.setUpdateInfo(activity, "");
                    }
                    // Cleared for any parsed reply, including codes other than 200 and 304, which
                    // leave the cache untouched.
                    UpdatePreferences.setShouldRequestServer(activity, false);
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                // Failure only logs; the flag and the cache keep their values.
                Log.d("jdoe", "MxUpdate_onFailure: " + t.toString());
            }
        });

    }

    private static void showCachedUpdate(Activity activity, boolean silent) {
        String jsonString = UpdatePreferences.getUpdateInfo(activity);
        UpdateInfoPOJO updateInfo = UpdateInfoPOJO.fromJson(jsonString);
        if (updateInfo != null) {
            // Example: a cached version_code of 42 with 41 installed opens the dialog, while 42
            // installed clears the cache. A null parse does nothing.
            if (updateInfo.version_code > BaseUtils.getVersionCode(activity)) {
                showUpdateDialog(activity, silent, updateInfo);
            } else {
                UpdatePreferences.setUpdateInfo(activity, "");
            }
        }
    }

    private static void showUpdateDialog(Activity activity, boolean silent, UpdateInfoPOJO updateInfo) {
        // A missing type becomes "unknown" so the contains check below cannot hit null. This
        // changes the passed object itself.
        updateInfo.type = (updateInfo.type == null ? "unknown" : updateInfo.type);
        Intent dialog = new Intent(activity, UpdateDialogActivity.class);
        // A force update happens only on silent checks whose type contains "force", e.g.
        // "force_update"; user-started checks never force.
        dialog.putExtra("force", (silent && updateInfo.type.contains("force")));
        dialog.putExtra("new_version", updateInfo.version_name);
        dialog.putExtra("url", updateInfo.url);
        dialog.putExtra("name", updateInfo.file);
        dialog.putExtra("md5", updateInfo.md5);
        dialog.putExtra("notify_text", updateInfo.notification);
        activity.startActivity(dialog);
    }

    private static void showToast(final Context context, boolean silent, final String message) {
        if (!silent) {
            // Posting to the main looper lets this be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
