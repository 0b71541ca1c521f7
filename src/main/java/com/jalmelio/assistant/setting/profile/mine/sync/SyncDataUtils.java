/*
 * Keeps the signed-in user's profile and role data in step between the device, the server and the
 * Unity side. After login, refreshAuthToken saves the token, and verifyRoleData downloads role
 * data, checks its signature and hands it to Unity3dHelper, telling Unity the outcome through a
 * resultLogin message. updateUserInfoData pulls the avatar and nickname from the server into the
 * stored auth info. syncIdentityToServer pushes the locally kept profile fields, and
 * syncTaskDataToServer asks Unity for its role data and uploads it. Each upload sends data and
 * token as parameters, with a signature from JniKeyUtils.airEncrypt over the data followed by the
 * token.
 */
package com.jalmelio.assistant.setting.profile.mine.sync;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalmelio.assistant.config.jni.JniKeyUtils;
import com.jalmelio.assistant.data.model.RolePOJO;
import com.jalmelio.assistant.domain.UserRepository;
import com.jalmelio.assistant.setting.profile.mine.prefs.ProfilePrefs;
import com.jalmelio.assistant.setting.profile.mine.sync.callback.MineSyncCallback;
import com.jalmelio.assistant.setting.profile.mine.sync.pojo.UserIdentityInfoPOJO;
import com.jalmelio.assistant.setting.profile.mine.sync.pojo.UserIdentityPOJO;
import com.jalmelio.assistant.unity.listener.OneShotListener;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.MessagePOJO;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.LoginPOJO;
import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.srv.AuthManager;
import com.jalmelio.mxauth.srv.MxAuthStateReceiver;
import com.jalmelio.mxutilslib.LogUtils;
import com.jalmelio.mxutilslib.MXNetStatusUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

import sean.unity.helper.Unity3dHelper;

public class SyncDataUtils {

    /**
     * Does nothing when isLogin is false.
     */
    public static void refreshAuthToken(final Context context, boolean isLogin) {
        // Remember the token of this login and fetch the role data stored for it
        if (isLogin) {

            // The saved copy is what syncTaskDataToServer reads on logout instead of the live
            // token from LoginHelper.
            String curToken = LoginHelper.getToken();
            AuthTokenPrefs.setAuthToken(context, curToken);

            verifyRoleData(context, curToken);
        }
    }

    /**
     * Fetches the server's user record for the token. A non-empty avatar or nickname that differs
     * from the stored one is copied into the stored auth info. The callback runs only when at
     * least one field changed. Errors are only logged, and a null response or a null user section
     * ends without any change.
     */
    public static void updateUserInfoData(final Context context, CharSequence token, final MineSyncCallback mineSyncCallback) {
        UserRepository.fetchUserInfo(token, UserIdentityPOJO.class)
                .subscribe(new Subscriber<UserIdentityPOJO>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logMessage("airlauncher SyncDataUtils updateUserInfoData e = " + e.toString());
                    }


                    @Override
                    public void onNext(UserIdentityPOJO userIdentityPOJO) {
                        if (userIdentityPOJO == null) {
                            LogUtils.logMessage("airlauncher SyncDataUtils updateUserInfoData UserIdentityPOJO = null.");
                            return;
                        }
                        UserIdentityInfoPOJO userIdentityInfoPOJO = userIdentityPOJO.user;
                        if (userIdentityInfoPOJO == null) {
                            return;
                        }
                        // The fields are edited on this object, which is then broadcast below, so
                        // listeners receive the new values.
                        UserAuthInfo authInfo = LoginHelper.getAuthInfo(context);
                        boolean needUpdate = false;
                        if (!TextUtils.isEmpty(userIdentityInfoPOJO.avatar)
                                && !authInfo.getUser().getAvatar().equals(userIdentityInfoPOJO.avatar)) {
                            authInfo.getUser().avatar = userIdentityInfoPOJO.avatar;
                            needUpdate = true;
                        }

                        LogUtils.logMessage("airlauncher SyncDataUtils updateUserInfoData userIdentityInfoPOJO.avatar = " + userIdentityInfoPOJO.avatar + ", getAvatar = " + authInfo.getUser().getAvatar());

                        if (!TextUtils.isEmpty(userIdentityInfoPOJO.nickname)
                                && !authInfo.getUser().nickname.equals(userIdentityInfoPOJO.nickname)) {
                            authInfo.getUser().nickname = userIdentityInfoPOJO.nickname;
                            needUpdate = true;
                        }
                        // Nothing is saved or broadcast when both fields already match, which
                        // avoids extra login-state broadcasts.
                        if (needUpdate) {
                            AuthManager.getInstance(context).saveAuthInfo(LoginHelper.getAuthInfo(context));
                            MxAuthStateReceiver.sendStateBroadcast(context, true, authInfo);
                            if (mineSyncCallback != null) {
                                mineSyncCallback.onUserInfoUpdated();
                            }
                        }
                    }
                });
    }

    /**
     * Downloads the role data for the token. The data is accepted only if its sign equals
     * airEncrypt over the data followed by the current LoginHelper token. A success stores the
     * JSON in Unity3dHelper.sRoleDataJsonStr and sends getDataSuccess. A fetch error, null or
     * empty data, or a signature mismatch sends getDataError instead.
     */
    private static void verifyRoleData(final Context context, CharSequence token) {

        UserRepository.fetchUserData(token, RolePOJO.class).subscribe(new Subscriber<RolePOJO>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                UnityMessageSender.sendQuery(MessageId.resultLogin, new LoginPOJO("getDataError"));
            }

            @Override
            public void onNext(RolePOJO rolePOJO) {
                //角色数据
                if (rolePOJO == null || TextUtils.isEmpty(rolePOJO.data)) {
                    UnityMessageSender.sendQuery(MessageId.resultLogin, new LoginPOJO("getDataError"));
                    return;
                }
                String sign = JniKeyUtils.airEncrypt(rolePOJO.data + LoginHelper.getToken());
                if (rolePOJO.sign.equals(sign)) {
                    //保存角色数据数据
                    Unity3dHelper.sRoleDataJsonStr = rolePOJO.data;
                    UnityMessageSender.sendQuery(MessageId.resultLogin, new LoginPOJO("getDataSuccess"));
                } else {
                    UnityMessageSender.sendQuery(MessageId.resultLogin, new LoginPOJO("getDataError"));
                }
            }
        });

    }

    /**
     * Builds the upload payload from the profile preferences plus the uid from the stored auth
     * info. Avatar is left null, so Gson leaves it out of the JSON by default.
     */
    private static UserIdentityInfoPOJO buildIdentityInfo(Context context) {
        UserIdentityInfoPOJO userIdentityInfoPOJO = new UserIdentityInfoPOJO();
        userIdentityInfoPOJO.nickname = ProfilePrefs.getUserName(context);
        UserAuthInfo authInfo = LoginHelper.getAuthInfo(context);
        userIdentityInfoPOJO.uid = authInfo.getUser().uid;
        userIdentityInfoPOJO.sex = ProfilePrefs.getUserSex(context);
        userIdentityInfoPOJO.birthday = ProfilePrefs.getUserBirthday(context);
        userIdentityInfoPOJO.constellation = ProfilePrefs.getUserConstellation(context);
        userIdentityInfoPOJO.job = ProfilePrefs.getUserProfession(context);
        userIdentityInfoPOJO.interest = ProfilePrefs.getUserInterest(context);
        userIdentityInfoPOJO.dummyName = ProfilePrefs.getRoleName(context);
        return userIdentityInfoPOJO;
    }

    /**
     * Uploads the local profile fields as JSON. It returns at once when there is no network. The
     * server's answer or error is only logged, and nothing is retried.
     */
    public static void syncIdentityToServer(final Context context) {
        if (MXNetStatusUtils.isNoNetwork(context)) {
            return;
        }
        String token = LoginHelper.getToken();
        UserIdentityInfoPOJO userIdentityInfoPOJO = buildIdentityInfo(context);
        String userIdentityInfoPOJOStr = "";
        if (userIdentityInfoPOJO != null) {
            userIdentityInfoPOJOStr = new Gson().toJson(userIdentityInfoPOJO);
        }


        LogUtils.logMessage("airlauncher SyncDataUtils syncIdentityToServer userIdentityInfoPOJOStr = " + userIdentityInfoPOJOStr);

        // The data entry holds the same JSON string that goes into the signature below, so both
        // describe identical bytes.
        Map<String, String> parms = new HashMap<>();

        parms.put("data", userIdentityInfoPOJOStr);
        parms.put("token", token);


        // The payload is signed together with the token
        String sign = JniKeyUtils.airEncrypt(userIdentityInfoPOJOStr + token);
        LogUtils.logMessage("airlauncher SyncDataUtils syncIdentityToServer sign = " + sign + ", userIdentityInfoPOJOStr = " + userIdentityInfoPOJOStr);
        UserRepository.saveUserInfo(parms, sign).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logMessage("airlauncher SyncDataUtils syncIdentityToServer e = " + e.toString());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtils.logMessage("airlauncher SyncDataUtils syncIdentityToServer aBoolean = " + aBoolean);
                if (aBoolean) {
                }
            }
        });
    }

    /**
     * Asks Unity for its current role data and uploads the reply, signed with the token. When
     * logout is true, the token saved at login is used, and a logout resultLogin message goes to
     * Unity once the server answers true. With no network it returns before querying Unity, so
     * nothing is sent, including that logout message.
     */
    public static void syncTaskDataToServer(final Context context, final boolean logout) {
        if (MXNetStatusUtils.isNoNetwork(context)) {
            return;
        }
        // The upload starts only once Unity replies, and the reply string is uploaded as is.
        UnityMessageSender.sendQuery(new MessagePOJO(MessageId.Query_RoleData), new OneShotListener() {
            @Override
            public void onMessage(String data) {

                // On logout the token saved at login is used
                String token;
                if (logout) {
                    token = AuthTokenPrefs.getAuthToken(context);
                } else {
                    token = LoginHelper.getToken();
                }

                LogUtils.logMessage("airlauncher SyncDataUtils syncTaskDataToServer data = " + data);

                Map<String, String> parms = new HashMap<>();
                parms.put("data", data);
                parms.put("token", token);

                String sign = JniKeyUtils.airEncrypt(data + token);
                LogUtils.logMessage("airlauncher SyncDataUtils syncTaskDataToServer sign = " + sign + ", data = " + data);

                UserRepository.saveUserData(parms, sign).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logMessage("airlauncher SyncDataUtils syncTaskDataToServer e = " + e.toString());

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtils.logMessage("airlauncher SyncDataUtils syncTaskDataToServer aBoolean = " + aBoolean);
                        // A false answer or an error sends no message, so Unity is not told about
                        // the logout in those cases.
                        if (aBoolean) {
                            if (logout) {
                                UnityMessageSender.sendQuery(MessageId.resultLogin, new LoginPOJO("logout"));

                            }
                        }

                    }
                });
            }
        });


    }
}
