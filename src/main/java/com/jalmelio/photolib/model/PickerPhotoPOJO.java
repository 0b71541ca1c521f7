/*
 * Picker and crop options (aspect ratio, quality, selection and camera flags, position, request
 * code) carried between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use one field order, which differs from the order the fields are declared in.
 * CREATOR rebuilds instances through that constructor.
 */
package com.jalmelio.photolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PickerPhotoPOJO implements Parcelable {
    /**
     * Defaults are a 1:1 aspect ratio and quality 100. An instance read from a Parcel replaces
     * them with the written values.
     */
    public int aspectX = 1, aspectY = 1, quality = 100;
    public int photoId;
    public boolean selected;
    public boolean crop;
    public boolean compress;
    public boolean original;
    public int position;
    public int requestCode;
    public boolean multiSelect;
    public boolean showCamera;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.photoId);
        // Booleans are written as one byte, 1 for true and 0 for false. Reading treats any nonzero
        // byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.crop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.compress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.original ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        dest.writeInt(this.quality);
        dest.writeInt(this.requestCode);
        dest.writeByte(this.multiSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCamera ? (byte) 1 : (byte) 0);
    }

    public PickerPhotoPOJO() {
    }

    protected PickerPhotoPOJO(Parcel in) {
        // Must match the write order exactly: photoId, four flags, position, aspectX, aspectY,
        // quality, requestCode, then two flags.
        this.photoId = in.readInt();
        this.selected = in.readByte() != 0;
        this.crop = in.readByte() != 0;
        this.compress = in.readByte() != 0;
        this.original = in.readByte() != 0;
        this.position = in.readInt();
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        this.quality = in.readInt();
        this.requestCode = in.readInt();
        this.multiSelect = in.readByte() != 0;
        this.showCamera = in.readByte() != 0;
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
