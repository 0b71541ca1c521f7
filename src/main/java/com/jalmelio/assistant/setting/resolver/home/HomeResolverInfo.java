/*
 * Extends the device facts with the home-setting plan that ResolverInfoCollector computes: whether
 * a settings intent was found, the resolver class name, the current home, and whether to clear its
 * default. It also holds the chosen way and guide, and the intent to launch, which may be null.
 */
package com.jalmelio.assistant.setting.resolver.home;

import android.content.Intent;

import com.jalmelio.assistant.setting.resolver.DeviceInfo;

public class HomeResolverInfo extends DeviceInfo{

    public boolean hasHomeScreen;

    public String launcherResolver;

    public String curDefaultHome;

    public boolean needClearDefault;

    public String way;

    public String guide;

    public Intent intent;

    @Override
    public String toString() {
        return super.toString() + ", curDefaultHome = " + curDefaultHome + ", hasHomeScreen = " + hasHomeScreen +
                ", launcherResolver = " + launcherResolver + ", needClearDefault = " + needClearDefault + ", way = " + way + ", guide = " + guide + ", intent = " + intent;
    }
}
