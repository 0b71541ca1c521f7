/*
 * Holds only the two enums callers pass to ImageLoader: it opens sources by LoadType and hands
 * ShowType on to the view.
 */
package com.jalmelio.sdk.imageloader;

/**
 * Where an image is loaded from and the shape it is shown in.
 */
public class CacheConfig {

    /** NET: an http url, fetched once into the file cache; LOCAL: a file path or a file/content uri. */
    public enum LoadType {
        NET, LOCAL
    }

    /** NORMAL as it is; ROUND: the centred circle; ROUND_CORNER: corners rounded by the view's radius. */
    public enum ShowType {
        NORMAL, ROUND, ROUND_CORNER
    }
}
