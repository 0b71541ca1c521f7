/*
 * Process-wide holder of the current session. The first getInstance(context) call loads the stored
 * JSON and the message count from SharedPreferences, and registers a receiver for the auth-state
 * broadcast. After that, the in-memory authInfo is replaced only through that broadcast.
 * saveAuthInfo and clearAuthInfo write storage without touching memory.
 */
package com.jalmelio.mxauth.srv;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.jalmelio.mxauth.entity.UserAuthInfo;

public class AuthManager implements MxAuthStateReceiver.StateListener {

    private boolean initialized = false;
    private Context appContext;
    private SharedPreferences prefs;
    private UserAuthInfo authInfo;

    /**
     * Returns the bare singleton; its fields stay null until some getInstance(context) call has
     * run init.
     */
    public static AuthManager getInstance() {
        return AuthManagerHolder.instance;
    }

    public static AuthManager getInstance(Context context) {
        return getInstance().init(context);
    }

    private AuthManager init(Context context) {
        if (!initialized) {
            appContext = context.getApplicationContext();
            prefs = context.getSharedPreferences("mx_auth_auth_info", Context.MODE_APPEND);
            context.getApplicationContext().registerReceiver(
                    new MxAuthStateReceiver(this),
                    new IntentFilter("com.jalmelio.mxauth.state.broadcast")
            );
            authInfo = UserAuthInfo.fromJson(prefs.getString("auth", null));
            // The message count is stored under its own key, apart from the auth JSON, and is
            // merged in here.
            authInfo.msgCount = getMsgCount();
            initialized = true;
        }
        return this;
    }

    public String getToken() {
        return authInfo.token == null ? "" : authInfo.token;
    }

    public UserAuthInfo getAuthInfo() {
        return authInfo;
    }

    @Override
    public void onAuthStateChanged(UserAuthInfo newAuthInfo) {
        if (newAuthInfo.getUser().uid != authInfo.getUser().uid) {
            // User changed
        }
        authInfo = newAuthInfo;
    }

    public void saveAuthInfo(UserAuthInfo authInfo) {
        // commit writes synchronously, so the stored JSON is in place before AuthRepository sends
        // the broadcast that follows it.
        prefs.edit().putString("auth", authInfo.toString()).commit();
    }

    public int getMsgCount() {
        return prefs.getInt("msg", 0);
    }

    public void clearAuthInfo() {
        prefs.edit().remove("auth").commit();
    }

    private static class AuthManagerHolder {
        static final AuthManager instance = new AuthManager();
    }

}
