/*
 * Returns whatever StatisticsConfig.init stored, which is null until init runs.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;

/**
 * The context the cache store opens its database with: the configured application context.
 */
public class MxStatContext {

    public static Context getContext() {
        return StatisticsConfig.getContext();
    }
}
