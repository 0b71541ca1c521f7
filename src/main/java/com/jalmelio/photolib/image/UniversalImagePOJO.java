/*
 * Image record holding a URL, a source string, a byte size, pixel dimensions and an arbitrary
 * corner object, passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.jalmelio.photolib.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 通用图片模型 UniversalImagePOJO.java
 *
 */
public class UniversalImagePOJO implements Parcelable {
    public String url;
    public String source;
    /*图片大小B*/
    public int size;
    public int width;
    public int height;
    public Object corner;

    public UniversalImagePOJO() {

    }

    /**
     * Uses integer division, so fractions are dropped: 1,572,864 bytes gives "1M", and exactly
     * 1,048,576 bytes is not above the threshold and gives "1024K".
     */
    public String getSizeText() {
        if (size > 1024 * 1024) {
            return (size / 1024 / 1024) + "M";
        } else {
            return (size / 1024) + "K";
        }
    }

    @Override
    public String toString() {
        return "UniversalImagePOJO{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", corner=" + corner +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.source);
        dest.writeInt(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The cast requires corner to be null or a Parcelable; any other object throws
        // ClassCastException here.
        dest.writeParcelable((Parcelable) this.corner, flags);
    }


    protected UniversalImagePOJO(Parcel in) {
        // Reads must follow the exact write order in writeToParcel, or every later field receives
        // the wrong value.
        this.url = in.readString();
        this.source = in.readString();
        this.size = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // this library's loader, which also finds the app's Parcelable classes
        this.corner = in.readParcelable(UniversalImagePOJO.class.getClassLoader());
    }

    public static final Parcelable.Creator<UniversalImagePOJO> CREATOR = new Parcelable.Creator<UniversalImagePOJO>() {
        @Override
        public UniversalImagePOJO createFromParcel(Parcel source) {
            return new UniversalImagePOJO(source);
        }

        @Override
        public UniversalImagePOJO[] newArray(int size) {
            return new UniversalImagePOJO[size];
        }
    };
}
