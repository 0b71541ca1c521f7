/*
 * Gson body pairing an achievement item to add with the id of one to remove.
 */
package com.jalmelio.assistant.unity.pojo;

public class AchieveItemUpdatePOJO extends AbsPOJO {
    public AchieveItemPOJO AddData;
    public int RemoveDataId;
}
