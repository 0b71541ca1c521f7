/*
 * Wraps the account API in Observables for the UI layer; nothing is sent until the returned
 * Observable is subscribed. Every call passes through mapResult, which unwraps ApiResultEntity,
 * runs the request on the io scheduler and delivers on the main thread. The login calls also
 * persist the session and broadcast it so that AuthManager updates its in-memory copy. Logout
 * clears storage and broadcasts a logged-out state the same way. The singleton keeps the
 * application context from the most recent getInstance call.
 */
package com.jalmelio.mxauth.srv;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.assistant.data.entity.ApiResultEntity;
import com.jalmelio.mxauth.entity.RegionInfo;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.entity.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AuthRepository {

    private Context appContext;

    public static AuthRepository getInstance(Context context) {
        return AuthRepositoryHolder.instance.attachContext(context);
    }

    private AuthRepository attachContext(Context context) {
        // Only the application context is kept, so a passed-in activity is not held by this
        // singleton.
        appContext = context.getApplicationContext();
        return this;
    }

    public void logout() {
        AuthManager.getInstance(appContext).clearAuthInfo();
        // This broadcast, not clearAuthInfo, is what resets AuthManager's in-memory session: its
        // receiver sets it to an empty UserAuthInfo.
        MxAuthStateReceiver.sendStateBroadcast(appContext, false, null);
    }

    public Observable<UserAuthInfo> login(String openId, String accessToken) {
        return saveAuthResult(
                AuthApiClient
                        .getService()
                        .qqLogin(openId, accessToken)
        );
    }

    public Observable<UserAuthInfo> loginWechat(String code, String debuggable) {
        return saveAuthResult(
                AuthApiClient
                        .getService()
                        .wechatLogin(code, debuggable)
        );
    }

    public Observable<UserProfile> getProfile() {
        return mapResult(AuthApiClient.getService().getProfile());
    }

    public Observable<ArrayList<RegionInfo>> getRegions() {
        return mapResult(AuthApiClient.getService().getRegions());
    }

    public Observable<Boolean> modifyPassword(String oldPw, String newPw) {
        return mapResult(AuthApiClient.getService().changePassword(oldPw, newPw));
    }

    public Observable<Boolean> uploadAvatar(String localFile) {
        File f = new File(localFile);
        // The file is read when OkHttp writes the request body, so a missing file surfaces as an
        // error from the Observable rather than here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), f);
        return mapResult(AuthApiClient.getService().uploadAvatar(requestBody));
    }

    public Observable<Boolean> uploadThumb(String localFile) {
        File f = new File(localFile);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), f);
        return mapResult(AuthApiClient.getService().uploadThumb(body));
    }

    public Observable<Boolean> updateProfile(UserProfile.EditUserProfile userProfile) {
        Map<String, String> queryMap = new HashMap<>();
        if (!TextUtils.isEmpty(userProfile.gender)) {
            // The server gets the index from getGenderPosition, not the text; for example, the
            // third list entry is sent as 2.
            queryMap.put("gender", String.valueOf(userProfile.getGenderPosition()));
        }
        if (!TextUtils.isEmpty(userProfile.birthday)) {
            queryMap.put("birthday", userProfile.birthday);
        }
        if (!TextUtils.isEmpty(userProfile.province)) {
            // The province text only decides whether to send; the values sent are the numeric pid
            // and cid.
            queryMap.put("province", String.valueOf(userProfile.pid));
            queryMap.put("city", String.valueOf(userProfile.cid));
        }
        if (!TextUtils.isEmpty(userProfile.slogan)) {
            queryMap.put("slogan", userProfile.slogan);
        }
        if (!TextUtils.isEmpty(userProfile.nickname)) {
            queryMap.put("nickname", userProfile.nickname);
        }
        Log.d("TMP", queryMap.toString());
        return mapResult(AuthApiClient.getService().modifyProfile(queryMap));
    }

    public <T> Observable<T> mapResult(
            Observable<ApiResultEntity<T>> result
    ) {
        // subscribeOn moves the network call off the main thread. observeOn makes subscribers, and
        // any map chained after this one, run on the main thread, and that includes
        // saveAuthResult's step.
        return result.map(new ApiResultMapper<T>()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<UserAuthInfo> saveAuthResult(
            Observable<ApiResultEntity<UserAuthInfo>> result
    ) {
        // Saving and broadcasting happen only for a successful response, because ApiResultMapper
        // throws on any other code and map is skipped on error. Both run before the subscriber
        // sees the value.
        return mapResult(result).map(new Func1<UserAuthInfo, UserAuthInfo>() {
            @Override
            public UserAuthInfo call(UserAuthInfo authInfo) {
                AuthManager.getInstance(appContext).saveAuthInfo(authInfo);
                MxAuthStateReceiver.sendStateBroadcast(appContext, true, authInfo);
                return authInfo;
            }
        });
    }

    public class ApiResultMapper<T> implements Func1<ApiResultEntity<T>, T> {

        @Override
        public T call(ApiResultEntity<T> response) {
            // Any code other than 200 becomes an error carrying the server message, while a 200
            // with null data is emitted as null.
            if (response.code != 200) {
                throw new RuntimeException(response.message);
            }
            return response.data;
        }
    }

    private static class AuthRepositoryHolder {
        static final AuthRepository instance = new AuthRepository();
    }

}
