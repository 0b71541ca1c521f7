/*
 * Builds push topic tags as a short name, a colon and a value, with surrounding whitespace
 * trimmed; for example, channelTag("beta") gives "c:beta". prefixTag alone gives the prefix used
 * to find an existing tag.
 */
package com.jalmelio.push;

public class PushTags {

  public static String prefixTag(String shortName) {
    return (shortName + ":").trim();
  }

  public static String buildTag(String shortName, String tagValue) {
    return (prefixTag(shortName) + tagValue).trim();
  }

  public static String versionCodeTag(String versionCode) {
    return buildTag("vc", versionCode);
  }

  public static String versionNameTag(String versionName) {
    return buildTag("v", versionName);
  }

  public static String channelTag(String channel) {
    return buildTag("c", channel);
  }
}
