/*
 * Carries the shared content between activities as a Parcelable. writeToParcel and the Parcel
 * constructor handle the five strings in one fixed order, so a new field must be added to both
 * alike. setDescription, setLink and setIcon set summary, targetUrl and imageUrl. shareType has no
 * setter, so it stays null unless it is read from a parcel.
 */
package com.jalmelio.share.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: passed to the share screen as the Parcelable extra "SHAREPOJO".
 */
public class SharePOJO implements Parcelable {

    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    private String shareType;

    public SharePOJO() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would shift every later field.
     */
    protected SharePOJO(Parcel in) {
        title = in.readString();
        summary = in.readString();
        targetUrl = in.readString();
        imageUrl = in.readString();
        shareType = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setDescription(String summary) {
        this.summary = summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setLink(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIcon(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareType() {
        return shareType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(targetUrl);
        dest.writeString(imageUrl);
        dest.writeString(shareType);
    }

    /**
     * Android uses this to rebuild the object from a parcel; newArray makes typed arrays of it.
     */
    public static final Creator<SharePOJO> CREATOR = new Creator<SharePOJO>() {
        @Override
        public SharePOJO createFromParcel(Parcel in) {
            return new SharePOJO(in);
        }

        @Override
        public SharePOJO[] newArray(int size) {
            return new SharePOJO[size];
        }
    };
}
