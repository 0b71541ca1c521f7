/*
 * Converts values to trimmed strings, turning a null String into an empty one.
 */
package com.jalmelio.sdk.statistics.utils;

/**
 * 字符string 工具类
 */
public class StringUtil {

    /**
     * <p>
     * If the input String is null, return "", otherwise return String.trim()
     */
    public static String trimToEmpty(String input) {
        if (input == null) {
            input = "";
        }
        return input.trim();
    }

    public static String fromInteger(Integer input) {
        // A null Integer or Long gives the text "null" here, not an empty string, since
        // String.valueOf converts it first.
        return trimToEmpty(String.valueOf(input));
    }

    public static String fromLong(Long input) {
        return trimToEmpty(String.valueOf(input));
    }
}
