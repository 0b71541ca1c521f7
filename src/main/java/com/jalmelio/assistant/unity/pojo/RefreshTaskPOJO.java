/*
 * Plain data holder for one task progress update, with the task kind given by DataType.
 */
package com.jalmelio.assistant.unity.pojo;

/**
 * Task progress pushed by Unity (1400 RefreshTaskData). mType is sent as its ordinal.
 */
public class RefreshTaskPOJO extends AbsPOJO {

    public enum DataType {
        None,
        Guide,
        Daily,
        Achievement,
        Clothing;

        /**
         * The ordinal is the wire value, None 0 through Clothing 4, so reordering constants
         * changes it.
         */
        public int getValue() {
            return ordinal();
        }
    }

    public DataType mType;
    public int mDataId;
    public int mCurrentValue;
    public boolean IsComplete;
}
