/*
 * Gson body reporting how many megabytes a memory cleanup freed.
 */
package com.jalmelio.assistant.unity.pojo;

public class CleanMemoryPOJO extends AbsPOJO {
    public int cleanedMB;//清理掉的内存大小

    public CleanMemoryPOJO(int cleaned) {
        this.cleanedMB = cleaned;
    }
}
