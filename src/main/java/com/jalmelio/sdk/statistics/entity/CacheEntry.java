package com.jalmelio.sdk.statistics.entity;

/**
 * cache and content info
 */
public class CacheEntry {
    /**
     * Store key of this row, used to delete it once its content uploads.
     */
    public String cacheKey;

    public MxContent content;

}
