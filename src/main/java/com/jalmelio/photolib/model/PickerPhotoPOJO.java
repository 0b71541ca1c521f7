package com.jalmelio.photolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PickerPhotoPOJO implements Parcelable {
    /**
     * These defaults (1:1, quality 100) hold only for the no-arg constructor. Unparceling
     * overwrites them.
     */
    public int aspectX = 1, aspectY = 1, quality = 100;
    public int photoId;
    public boolean selected;
    public boolean cropped;
    public boolean compressed;
    public boolean original;
    public int position;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order. Booleans go as one byte
        // each.
        dest.writeInt(this.photoId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cropped ? (byte) 1 : (byte) 0);
        dest.writeByte(this.compressed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.original ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        dest.writeInt(this.quality);
    }

    public PickerPhotoPOJO() {
    }

    protected PickerPhotoPOJO(Parcel in) {
        this.photoId = in.readInt();
        // Any nonzero byte reads as true.
        this.selected = in.readByte() != 0;
        this.cropped = in.readByte() != 0;
        this.compressed = in.readByte() != 0;
        this.original = in.readByte() != 0;
        this.position = in.readInt();
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        this.quality = in.readInt();
    }

    public static final Creator<PickerPhotoPOJO> CREATOR = new Creator<PickerPhotoPOJO>() {
        @Override
        public PickerPhotoPOJO createFromParcel(Parcel source) {
            return new PickerPhotoPOJO(source);
        }

        @Override
        public PickerPhotoPOJO[] newArray(int size) {
            return new PickerPhotoPOJO[size];
        }
    };
}
