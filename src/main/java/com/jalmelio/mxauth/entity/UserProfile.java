/*
 * Profile data returned by the profile API. The text getters turn null or empty fields into empty
 * strings. A fixed three-item gender list maps the gender text to a list index. EditUserProfile
 * adds the numeric region ids that updateProfile sends.
 */
package com.jalmelio.mxauth.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserProfile {

    public int uid;
    public String phone;
    public String nickname;
    public String gender;
    public String province;
    public String city;
    public String birthday;
    public String avatar;
    public String thumb;
    public String slogan;

    private static ArrayList<String> genderList = new ArrayList<String>(){{
        add("保密");
        add("男");
        add("女");
    }};

    public String getGenderText() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public String getBirthdayText() {
        return TextUtils.isEmpty(birthday) ? "" : birthday;
    }

    public String getRegionText() {
        // Missing parts collapse: a province with no city gives just the province, and when both
        // are missing the trim leaves an empty string.
        return ((TextUtils.isEmpty(province) ? "" : province) + " " + (TextUtils.isEmpty(city) ? "" : city)).trim();
    }

    public ArrayList<String> getGenderList() {
        return genderList;
    }

    public int getGenderPosition() {
        String currentGender = getGenderText();
        for (int i = 0; i < genderList.size(); i++) {
            if (currentGender.equals(genderList.get(i))) {
                return i;
            }
        }
        // An unknown or empty gender falls back to index 0, the first list entry.
        return 0;
    }

    public EditUserProfile getEditUserProfile() {
        // Returns a new, empty inner-class instance; none of this profile's fields are copied into
        // it.
        return new EditUserProfile();
    }

    public class EditUserProfile extends UserProfile {
        public int pid;
        public int cid;
    }
}
