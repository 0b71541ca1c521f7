/*
 * Describes one reward by its kind, id, name and amount, and makes both the reward and its kind
 * Parcelable so GuideItemPOJO can carry reward lists across a Parcel. The reward writes its kind
 * first, through the enum's own writeToParcel, and then the remaining fields. The Parcel
 * constructor reads them back in that same order.
 */
package com.jalmelio.assistant.unity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unity reward POJO
 */
public class RewardPOJO extends AbsPOJO implements Parcelable {

    public RewardType Type;
    public int Id;
    public String Name;
    public int RewardValue;

    public enum RewardType implements Parcelable {
        None(0),
        RewardExp(1),
        RewardVigor(2),
        RewardClothing(3),
        RewardAccompany(4),
        RewardMood(5);

        private int value;

        RewardType(int v) {
            this.value = v;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RewardType> CREATOR = new Creator<RewardType>() {
            @Override
            public RewardType createFromParcel(Parcel source) {
                // Indexes values() with the int that writeToParcel wrote. This works because each
                // constant's value equals its declaration position: RewardVigor writes 2, and
                // values()[2] is RewardVigor. A new constant whose value breaks that match would
                // decode as a different constant, and an int outside 0 to 5 throws
                // ArrayIndexOutOfBoundsException.
                return RewardType.values()[source.readInt()];
            }

            @Override
            public RewardType[] newArray(int size) {
                return new RewardType[size];
            }
        };

        public int getValue() {
            return value;
        }
    }

    protected RewardPOJO(Parcel in) {
        Type = in.readParcelable(RewardType.class.getClassLoader());
        Id = in.readInt();
        Name = in.readString();
        RewardValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Type, flags);
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(RewardValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardPOJO> CREATOR = new Creator<RewardPOJO>() {
        @Override
        public RewardPOJO createFromParcel(Parcel in) {
            return new RewardPOJO(in);
        }

        @Override
        public RewardPOJO[] newArray(int size) {
            return new RewardPOJO[size];
        }
    };

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" id = " + Id);
        stringBuffer.append(", Type = " + Type);
        stringBuffer.append(", Name = " + Name);
        stringBuffer.append(", RewardValue = " + RewardValue);
        return stringBuffer.toString();
    }
}
