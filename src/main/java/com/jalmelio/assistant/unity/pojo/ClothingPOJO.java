/*
 * Clothing entry that Gson maps to and from JSON and that can also be written to a Parcel. It does
 * not extend AbsPOJO, and it appears inside ClothingsPOJO lists. writeToParcel and the parcel
 * constructor use the same field order, which matches the declaration order. The nested
 * AcquireCondition enum parcels itself as its int value.
 */
package com.jalmelio.assistant.unity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ClothingPOJO implements Parcelable {
    public int ClothingId;
    public String Name;
    public String ClothingName;
    public AcquireCondition mAcquireCondition;
    public int AcquireValue;
    public String ObtainCondition;
    public String description;
    public boolean IsHas;

    /**
     * Gson reads and writes this enum by constant name, not by its int value.
     */
    public enum AcquireCondition implements Parcelable {
        None(0),
        Innate(1),
        FormByVigor(2);
        private int value;

        AcquireCondition(int value) {
            this.value = value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getValue() {
            return value;
        }

        public static final Parcelable.Creator<AcquireCondition> CREATOR
                = new Parcelable.Creator<AcquireCondition>() {
            public AcquireCondition createFromParcel(Parcel in) {
                // The stored int is used as an array index, which works only while each value
                // equals its position: FormByVigor writes 2, and values()[2] is FormByVigor. A
                // constant whose value differs from its position would come back as a different
                // constant. An int beyond the end of the array throws
                // ArrayIndexOutOfBoundsException.
                return AcquireCondition.values()[in.readInt()];
            }

            public AcquireCondition[] newArray(int size) {
                return new AcquireCondition[size];
            }
        };
    }

    protected ClothingPOJO(Parcel in) {
        ClothingId = in.readInt();
        Name = in.readString();
        ClothingName = in.readString();
        // writeParcelable stores the class name before the enum's int, and readParcelable uses the
        // given class loader to find that class and its CREATOR.
        mAcquireCondition = in.readParcelable(AcquireCondition.class.getClassLoader());
        AcquireValue = in.readInt();
        ObtainCondition = in.readString();
        description = in.readString();
        IsHas = in.readByte() != 0;
    }

    public static final Creator<ClothingPOJO> CREATOR = new Creator<ClothingPOJO>() {
        @Override
        public ClothingPOJO createFromParcel(Parcel in) {
            return new ClothingPOJO(in);
        }

        @Override
        public ClothingPOJO[] newArray(int size) {
            return new ClothingPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ClothingId);
        dest.writeString(Name);
        dest.writeString(ClothingName);
        dest.writeParcelable(mAcquireCondition, flags);
        dest.writeInt(AcquireValue);
        dest.writeString(ObtainCondition);
        dest.writeString(description);
        dest.writeByte((byte) (IsHas ? 1 : 0));
    }

    @Override
    public String toString() {
        return " ClothingId = " + ClothingId + ", Name = " + Name + ", ClothingName = " + ClothingName
                + ", mAcquireCondition = " + mAcquireCondition + ", AcquireValue = " + AcquireValue
                + ", ObtainCondition = " + ObtainCondition + ", description = " + description + ", condition = " + ClothingName
                + ", IsHas = " + IsHas;
    }
}
