/*
 * Gson body listing which card kinds to open. Gson writes each CardOpenType by its constant name,
 * such as Daily, not by the int from getValue.
 */
package com.jalmelio.assistant.unity.pojo;

import java.util.List;

public class CardShowListPOJO extends AbsPOJO {
    public List<CardOpenType> mList;


    public enum CardOpenType {
        None(0),
        Guide(1),
        Daily(2),
        Achievement(3),
        Clothing(4);

        private int value;

        CardOpenType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
