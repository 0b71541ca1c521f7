/*
 * Gson body holding whether a clothing exchange succeeded.
 */
package com.jalmelio.assistant.unity.pojo;

public class ClothingExchangePOJO extends AbsPOJO {
    public boolean Success;
}
