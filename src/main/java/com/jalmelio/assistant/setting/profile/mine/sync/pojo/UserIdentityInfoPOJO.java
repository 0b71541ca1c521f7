/*
 * Plain profile fields, serialised with Gson for upload and parsed from the server's user reply.
 */
package com.jalmelio.assistant.setting.profile.mine.sync.pojo;

public class UserIdentityInfoPOJO {
    public int uid;
    public String avatar;
    public String nickname;
    public String birthday;
    public int sex;
    public String job;
    public String interest;
    public String dummyName;
    public String constellation;
}
