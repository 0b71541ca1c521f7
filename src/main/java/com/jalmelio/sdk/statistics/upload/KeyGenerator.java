/*
 * Returns new UTF-8 bytes of the app key on each call; StatisticsConfig.init must have set the key
 * first.
 */
package com.jalmelio.sdk.statistics.upload;

import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.nio.charset.StandardCharsets;

/**
 * The DES and XOR key of an upload: the bytes of the configured app key. DESKeySpec takes its
 * first 8 bytes, so the app key has at least 8.
 */
class KeyGenerator {

    static byte[] generateKey() {
        return StatisticsConfig.getAppKey().getBytes(StandardCharsets.UTF_8);
    }
}
