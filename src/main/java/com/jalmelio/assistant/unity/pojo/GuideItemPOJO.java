/*
 * Carries one guide entry's texts, progress counters, reward list and completion flag, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel stores values by position. CREATOR
 * calls that constructor to rebuild an item, and each reward is rebuilt through
 * RewardPOJO.CREATOR. toString flattens all fields, rewards included, into one line.
 */
package com.jalmelio.assistant.unity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Guide item POJO
 */
public class GuideItemPOJO extends AbsPOJO implements Parcelable {

    public int Id;
    public String name;
    public String KeyDescribe;
    public String ParticularDescribe;
    public String PhotoExhibition;
    public String SimpleFlow1;
    public String SimpleFlow2;
    public String SimpleFlow3;
    public int CurrentValue;
    public int TargetValue;
    public List<RewardPOJO> RewardDatas;
    public boolean IsComplete;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Moving or adding a read
     * without the matching write shifts every later value onto the wrong field.
     */
    protected GuideItemPOJO(Parcel in) {
        Id = in.readInt();
        name = in.readString();
        KeyDescribe = in.readString();
        ParticularDescribe = in.readString();
        PhotoExhibition = in.readString();
        SimpleFlow1 = in.readString();
        SimpleFlow2 = in.readString();
        SimpleFlow3 = in.readString();
        CurrentValue = in.readInt();
        TargetValue = in.readInt();
        // createTypedArrayList rebuilds each entry with RewardPOJO.CREATOR, so it only matches
        // data written by writeTypedList. A null list written there comes back as null here.
        RewardDatas = in.createTypedArrayList(RewardPOJO.CREATOR);
        // The flag travels as one byte: true is written as 1, and any nonzero byte reads back as
        // true.
        IsComplete = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(name);
        dest.writeString(KeyDescribe);
        dest.writeString(ParticularDescribe);
        dest.writeString(PhotoExhibition);
        dest.writeString(SimpleFlow1);
        dest.writeString(SimpleFlow2);
        dest.writeString(SimpleFlow3);
        dest.writeInt(CurrentValue);
        dest.writeInt(TargetValue);
        dest.writeTypedList(RewardDatas);
        dest.writeByte((byte) (IsComplete ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GuideItemPOJO> CREATOR = new Creator<GuideItemPOJO>() {
        @Override
        public GuideItemPOJO createFromParcel(Parcel in) {
            return new GuideItemPOJO(in);
        }

        @Override
        public GuideItemPOJO[] newArray(int size) {
            return new GuideItemPOJO[size];
        }
    };

    @Override
    public String toString() {
        StringBuffer rewardSBuffer = new StringBuffer();
        // Reward entries are joined with no separator between them. An item without rewards has none.
        if (RewardDatas != null) {
            for (RewardPOJO rewardPojo : RewardDatas) {
                rewardSBuffer.append(rewardPojo.toString());
            }
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" id = " + Id);
        stringBuffer.append(", name = " + name);
        stringBuffer.append(", KeyDescribe = " + KeyDescribe);
        stringBuffer.append(", ParticularDescribe = " + ParticularDescribe);
        stringBuffer.append(", PhotoExhibition = " + PhotoExhibition);
        stringBuffer.append(", SimpleFlow1 = " + SimpleFlow1);
        stringBuffer.append(", SimpleFlow2 = " + SimpleFlow2);
        stringBuffer.append(", SimpleFlow3 = " + SimpleFlow3);
        stringBuffer.append(", CurrentValue = " + CurrentValue);
        stringBuffer.append(", TargetValue = " + TargetValue);
        // With two rewards, this part reads ", rewardDatas =  id = 1, Type = RewardExp, ... id =
        // 2, ...". Each reward's text begins with its own leading space.
        stringBuffer.append(", rewardDatas = " + rewardSBuffer);
        stringBuffer.append(", IsComplete = " + IsComplete);
        return stringBuffer.toString();
    }
}
