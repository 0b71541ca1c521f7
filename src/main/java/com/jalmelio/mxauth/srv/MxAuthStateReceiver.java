/*
 * Carries session changes to AuthManager through an in-app broadcast. sendStateBroadcast packs a
 * login flag and, when logged in, the session JSON. onReceive rebuilds a UserAuthInfo from these
 * and hands it to the listener.
 */
package com.jalmelio.mxauth.srv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmelio.mxauth.entity.UserAuthInfo;

public class MxAuthStateReceiver extends BroadcastReceiver {

    private StateListener listener;

    public static void sendStateBroadcast(Context c, Boolean logon, UserAuthInfo authInfo) {
        Intent intent = new Intent("com.jalmelio.mxauth.state.broadcast");
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(c.getPackageName());
        intent.putExtra("isLogin", logon);
        // logon is unboxed here, so it must not be null. A login broadcast with a null authInfo
        // carries no JSON, and the receiver then parses it as an empty session.
        if (logon && authInfo != null) {
            intent.putExtra("authStr", authInfo.toString());
        }
        c.sendBroadcast(intent);
    }

    public MxAuthStateReceiver(StateListener l) {
        listener = l;
    }

    public interface StateListener {
        void onAuthStateChanged(UserAuthInfo authInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.jalmelio.mxauth.state.broadcast".equals(intent.getAction())) {
            if (listener == null) return;
            UserAuthInfo authInfo = null;
            try {
                if (intent.getBooleanExtra("isLogin", false)) {
                    authInfo = UserAuthInfo.fromJson(intent.getStringExtra("authStr"));
                } else {
                    // A logged-out broadcast yields an empty instance, which isLogin reports as
                    // false.
                    authInfo = new UserAuthInfo();
                }
            } catch (Exception e) {

            }
            // A parse failure leaves authInfo null, so the broadcast is dropped and the listener
            // keeps its previous session.
            if (authInfo != null) {
                listener.onAuthStateChanged(authInfo);
            }
        }
    }
}
