/*
 * Gson body naming the currently selected clothing id.
 */
package com.jalmelio.assistant.unity.pojo;

public class ClothingIdPOJO extends AbsPOJO {
    public int currentId;

    public ClothingIdPOJO(int currentId) {
        this.currentId = currentId;
    }
}
