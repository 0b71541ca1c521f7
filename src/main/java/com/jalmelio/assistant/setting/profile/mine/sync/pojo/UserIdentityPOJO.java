/*
 * Server reply for user info: a sign string plus the user profile.
 */
package com.jalmelio.assistant.setting.profile.mine.sync.pojo;

public class UserIdentityPOJO {
    public String sign;
    public UserIdentityInfoPOJO user;
}
