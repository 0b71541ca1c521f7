/*
 * Daily item that Gson maps to and from JSON and that can also be written to and rebuilt from an
 * Android Parcel. writeToParcel and the parcel constructor share one fixed order: Id, name, the
 * three describe strings, the two values, the rewards, then IsComplete. Any field added must be
 * written and read at the same position on both sides.
 */
package com.jalmelio.assistant.unity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyItemPOJO extends AbsPOJO implements Parcelable {
    public int Id;
    public String name;
    public String key_describe;
    public String particular_describe;
    public String Whisper_describe;
    public int CurrentValue;
    public int TargetValue;
    public List<RewardPOJO> RewardDatas;
    public boolean IsComplete;

    protected DailyItemPOJO(Parcel in) {
        Id = in.readInt();
        name = in.readString();
        key_describe = in.readString();
        // The three strings are read one after another, so reordering them on only one side would
        // swap their contents without any error.
        particular_describe = in.readString();
        Whisper_describe = in.readString();
        CurrentValue = in.readInt();
        TargetValue = in.readInt();
        RewardDatas = new ArrayList<>();
        // Fills the freshly created list with items built by RewardPOJO.CREATOR, matching
        // writeTypedList below.
        in.readTypedList(RewardDatas, RewardPOJO.CREATOR);
        IsComplete = in.readByte() != 0;
    }

    public static final Creator<DailyItemPOJO> CREATOR = new Creator<DailyItemPOJO>() {
        @Override
        public DailyItemPOJO createFromParcel(Parcel in) {
            return new DailyItemPOJO(in);
        }

        @Override
        public DailyItemPOJO[] newArray(int size) {
            return new DailyItemPOJO[size];
        }
    };

    @Override
    public String toString() {
        // Rewards are appended back to back, with no separator.
        StringBuffer rewardBuffer = new StringBuffer();
        for (RewardPOJO item : RewardDatas){
            rewardBuffer.append(item.toString());
        }
        return " id = " + Id + ", name = " + name + ", key_describe = " + key_describe + ", particular_describe = " + particular_describe
                + ", Whisper_describe = " + Whisper_describe + ", CurrentValue = " + CurrentValue + ", TargetValue = " + TargetValue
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
        dest.writeString(key_describe);
        dest.writeString(particular_describe);
        dest.writeString(Whisper_describe);
        dest.writeInt(CurrentValue);
        dest.writeInt(TargetValue);
        dest.writeTypedList(RewardDatas);
        // One byte, 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (IsComplete ? 1 : 0));
    }
}
