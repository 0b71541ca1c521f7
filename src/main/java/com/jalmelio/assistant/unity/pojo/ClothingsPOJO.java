/*
 * Gson body listing clothing entries together with the selected clothing id.
 */
package com.jalmelio.assistant.unity.pojo;

import java.util.List;

public class ClothingsPOJO extends AbsPOJO {
    public List<ClothingPOJO> currentList;
    public int currentId;
}
