/*
 * Gson body carrying a single accompany on/off flag under the key IsAccompany.
 */
package com.jalmelio.assistant.unity.pojo;

public class AccompanyStatePOJO extends AbsPOJO {
    public boolean IsAccompany;
}
