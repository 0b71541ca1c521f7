/*
 * One popular app's entry, keyed by app name in the top-apps cache.
 */
package com.jalmelio.assistant.data.model;

/**
 * One popular app: its package, kept under the app's name in the top apps cache.
 */
public class AsTopAppsPOJO {
    public String packageName;

    public String getPackageName() {
        return packageName;
    }
}
