/*
 * Holds the signed-in session, which Gson parses from stored or broadcast JSON and writes back out
 * through toString, so the field names are the JSON keys. The getters supply defaults, so callers
 * never get a null user or an empty avatar.
 */
package com.jalmelio.mxauth.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class UserAuthInfo {

    public String token = "";
    public String loginType;
    public int msgCount;
    public UserInfo user;

    public static UserAuthInfo fromJson(String jsonStr) {
        // Both null and empty input give a fresh instance with an empty token and no user.
        return TextUtils.isEmpty(jsonStr) ? new UserAuthInfo() : new Gson().fromJson(jsonStr, UserAuthInfo.class);
    }

    public boolean isLogin() {
        // A session counts only when the uid is positive and the token is not empty, so a fresh
        // instance reads as logged out.
        return user != null && user.uid > 0 && !TextUtils.isEmpty(token);
    }

    public boolean isLoginWithJalmelio() {
        return !TextUtils.isEmpty(loginType) && loginType.equals("mx");
    }

    public UserInfo getUser() {
        return user == null ? new UserInfo() : user;
    }

    public String getMsgCountText() {
        int effectCount = Math.max(msgCount, 0);
        // The count is clamped to the range 0 to 99: -5 gives 0, 42 gives 42 and 150 gives 99.
        return String.valueOf(msgCount <= 99 ? effectCount : 99);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class UserInfo {
        public int uid;
        public String nickname = "游客";
        public String avatar = "";
        public int sex = -1;
        public String slogan;
        public int lvid;
        public String birthday = "请选择";
        public String job = "请选择";
        public String interest = "请选择";
        public String dummyName = "艾米莉亚";
        public String constellation;
        public int gender;

        public String getAvatar() {
            return TextUtils.isEmpty(avatar) ? "http://cdn.example/06383760a475308bb84eb6cfaef9c63b5aecc750" : avatar;
        }
    }

}
