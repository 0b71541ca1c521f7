/*
 * Holds a ROM property name and the system property value read under that name.
 */
package com.jalmelio.assistant.setting.resolver;

public class RomVersion {
    public String romVersionName;
    public String romVersionCode;
}
