/*
 * Static entry points for the rest of the app. Login state, token and auth info are read from the
 * AuthManager singleton. Logout goes through AuthRepository. Login reports a start event and then
 * opens LoginActivity.
 */
package com.jalmelio.mxauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.srv.AuthRepository;
import com.jalmelio.mxauth.ui.activities.LoginActivity;

public class LoginHelper {

    public static boolean isLogin(Context context) {
        return AuthManager.getInstance(context).getAuthInfo().isLogin();
    }

    public static void startLogin(Activity activity, String fromTag) {
        ReportAgent.onEvent("login_start", new String[] {"from", fromTag});
        Intent i = new Intent(activity, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The result comes back in the caller's onActivityResult under request code 100.
        // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a second
        // one.
        activity.startActivityForResult(i, 100);
    }

    public static void logout(Context context) {
        AuthRepository.getInstance(context).logout();
    }

    public static String getToken() {
        // This uses the no-context getter, so some getInstance(context) call must already have
        // run, because only that call sets authInfo.
        return AuthManager.getInstance().getToken();
    }

    public static UserAuthInfo getAuthInfo(Context context){
        return AuthManager.getInstance(context).getAuthInfo();
    }
}
