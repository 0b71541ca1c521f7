/*
 * Gson body carrying one daily item id under the key Id.
 */
package com.jalmelio.assistant.unity.pojo;

public class DailyIdPOJO extends AbsPOJO {
    public int Id;


    public DailyIdPOJO(int Id) {
        this.Id = Id;
    }
}
