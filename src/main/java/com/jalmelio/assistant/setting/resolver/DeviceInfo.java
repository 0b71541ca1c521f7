/*
 * Plain data holder for device and build facts: a version code, manufacturer, brand, display
 * build, ROM property name and value, and a MediaTek flag. toString joins them into one log line;
 * romVersion starts as an empty RomVersion so toString can read its fields directly.
 */
package com.jalmelio.assistant.setting.resolver;

public class DeviceInfo {
    public boolean isMtk;
    public int versionCode;
    public RomVersion romVersion = new RomVersion();
    public String manufacturer;
    public String brand;
    public String display;

    @Override
    public String toString() {
        return "versioncode = " + versionCode + ", manufacture = " + manufacturer + ", brand = " + brand +
                ", display = " + display + ", romVersionName = " + romVersion.romVersionName + ", romVersionCode = " + romVersion.romVersionCode
                + ", isMTK = " + isMtk;
    }
}
