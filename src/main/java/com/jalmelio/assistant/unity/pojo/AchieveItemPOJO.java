/*
 * Achievement item that Gson maps to and from JSON and that can also be written to and rebuilt
 * from an Android Parcel. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them: Id, then name, then Star, and so on. This is not the declaration
 * order, where Star comes before name.
 */
package com.jalmelio.assistant.unity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AchieveItemPOJO extends AbsPOJO implements Parcelable {
    public int Id;
    public int Star;
    public String name;
    public String Describe;
    public int CurrentValue;
    public int TargetValue;
    public List<RewardPOJO> RewardDatas;
    public boolean IsComplete;

    /**
     * Swapping two reads of the same type, such as Id and Star, would not fail; it would silently
     * put each value in the other field.
     */
    protected AchieveItemPOJO(Parcel in) {
        Id = in.readInt();
        name = in.readString();
        Star = in.readInt();
        Describe = in.readString();
        CurrentValue = in.readInt();
        TargetValue = in.readInt();
        RewardDatas = new ArrayList<>();
        in.readTypedList(RewardDatas, RewardPOJO.CREATOR);
        IsComplete = in.readByte() != 0;
    }

    /**
     * Android looks this object up by the static field name CREATOR when unparceling.
     */
    public static final Creator<AchieveItemPOJO> CREATOR = new Creator<AchieveItemPOJO>() {
        @Override
        public AchieveItemPOJO createFromParcel(Parcel in) {
            return new AchieveItemPOJO(in);
        }

        @Override
        public AchieveItemPOJO[] newArray(int size) {
            return new AchieveItemPOJO[size];
        }
    };

    @Override
    public String toString() {
        // Rewards are appended back to back, with no separator between them.
        StringBuffer rewardBuffer = new StringBuffer();
        for (RewardPOJO item : RewardDatas){
            rewardBuffer.append(item.toString());
        }
        return " id = " + Id + ", name = " + name + ", Star = " + Star + ", Describe = " + Describe
                + ", CurrentValue = " + CurrentValue + ", TargetValue = " + TargetValue
                + ", rewardDatas = " + rewardBuffer + ", IsComplete = " + IsComplete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(name);
        dest.writeInt(Star);
        dest.writeString(Describe);
        dest.writeInt(CurrentValue);
        dest.writeInt(TargetValue);
        dest.writeTypedList(RewardDatas);
        // The boolean is written as one byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (IsComplete ? 1 : 0));
    }
}
