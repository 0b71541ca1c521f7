/*
 * Builds one HomeResolverInfo at construction and offers live queries for the current default
 * home. collectInfo fills in the device facts and then looks for a settings intent, which sets
 * hasHomeScreen. The resolver class name and the way depend on that flag, and the guide depends on
 * the way, so these steps run in that order. The home package is read through the PackageManager
 * cached by the superclass, so collection can run right after super(context).
 */
package com.jalmelio.assistant.setting.resolver.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalmelio.assistant.setting.resolver.PackageResolver;
import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.mxutilslib.DeviceUtils;
import com.jalmelio.mxutilslib.RomUtils;

import java.util.List;

public class ResolverInfoCollector extends PackageResolver {

    /**
     * Created at the start of collectInfo. getHomeIntent writes hasHomeScreen into it, so it must
     * exist before that call.
     */
    private HomeResolverInfo resolverInfo;

    /**
     * Class names stored in launcherResolver when no settings intent is found. The device checks
     * in getResolverClassName pick which one.
     */
    public final String resolverActivity = "com.android.internal.app.ResolverActivity";

    public final String amigoResolverActivity = "com.amigo.internal.app.AmigoResolverActivity";
    
    public final String oppoResolverActivity = "com.android.internal.app.OppoResolverActivity";

    public final String resolverActivityEx = "com.android.internal.app.ResolverActivityEx";

    public final String mzResolverActivity = "com.android.internal.app.MzResolverActivity";

    /**
     * Two activity class names joined by '|'. appManagementSettings below joins three the same
     * way.
     */
    public final String preferredListSettings = "com.android.settings.Settings$PreferredListSettingsActivity|com.android.settings.Settings$PreferredSettingsActivity";

    private final String appManagementSettings = "com.android.settings.ManageApplications|com.android.settings.applications.PreferedActivitySettingsActivity|com.android.settings.applications.PreferedDetailSettingsActivity";

    private Context context;

    /**
     * Package-private, so only classes in this package create it. All info is collected before the
     * constructor returns.
     */
    ResolverInfoCollector(Context context) {
    	super(context);
        this.context = context;
        collectInfo(context);
    }

    private void collectInfo(Context context) {
        resolverInfo = new HomeResolverInfo();
        resolverInfo.versionCode = BaseUtils.getVersionCode();
        resolverInfo.isMtk = RomUtils.isMediaTekPlatform();
        resolverInfo.manufacturer = DeviceUtils.getManufacturer();
        resolverInfo.brand = DeviceUtils.getBrand();
        resolverInfo.display = DeviceUtils.getDisplayVersion();

        // Captured once here, while isSelfHome and isValidHomePackage call getHomePackage again
        // for the current value.
        resolverInfo.curDefaultHome = getHomePackage();
        resolverInfo.intent = getHomeIntent(context);

        resolverInfo.romVersion.romVersionName = RomUtils.getRomPropertyName();
        // Reads the system property named on the line above, so these two lines must keep this
        // order.
        resolverInfo.romVersion.romVersionCode = RomUtils.getSystemPropertyOrEmpty(resolverInfo.romVersion.romVersionName);

        // Must follow getHomeIntent, because hasHomeScreen decides between "settings" and a
        // device-specific resolver class.
        resolverInfo.launcherResolver = getResolverClassName(context);

        resolverInfo.needClearDefault = isResolverAllowed(context);

        // decideWay reads hasHomeScreen and decideGuide reads way, so this order is required.
        decideWay();

        decideGuide();
    }

    public HomeResolverInfo getInfo() {
        return resolverInfo;
    }

    /**
     * Tries sources in order and returns the first non-null intent: the EMUI 3 preferred-app
     * intent, the MIUI preferred list, the home settings, then the application settings.
     * hasHomeScreen ends true exactly when an intent is returned. If none is found, the result is
     * null.
     */
    private Intent getHomeIntent(Context context) {
        Intent intent = null;
        if (HomeResolver.isEmuiV3()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            Intent query = HomeResolver.buildIntentFromFilter(filter);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(query, 0);
            // A failure while building the EMUI intent is swallowed, so the later sources are
            // still tried.
            try {
                intent = HomeResolver.buildPreferredAppIntent(context, filter, query, "桌面", list);
            } catch (Exception e) {
            }
            if (intent != null) {
                resolverInfo.hasHomeScreen = true;
                return intent;
            }
        }
        if (HomeResolver.isMiui()) {
            intent = HomeResolver.buildPreferredListIntent(context);
            if (intent != null) {
                resolverInfo.hasHomeScreen = true;
                return intent;
            }
        }

        intent = HomeResolver.buildHomeSettingsIntent(context);
        if (intent != null) {
            resolverInfo.hasHomeScreen = true;
        } else {
            intent = HomeResolver.buildApplicationSettingsIntent(context);
            if (intent != null) {
                resolverInfo.hasHomeScreen = true;
            } else {
                resolverInfo.hasHomeScreen = false;
                intent = null;
            }
        }

        return intent;
    }

    /**
     * The home-key way wins on Oppo ROM 3 or later and on known Flyme versions, whatever
     * hasHomeScreen says. For example, a MIUI device with a settings intent gets the settings way.
     * A device with a settings intent but none of the three conditions, or with no intent at all,
     * gets the launcher way.
     */
    private void decideWay() {
        if (HomeResolver.isOppoRomAtLeast3() || HomeResolver.isFlymeKnownVersion()) {
            resolverInfo.way = "resolver_home_key";
        } else {
            if (resolverInfo.hasHomeScreen) {
                if (BaseUtils.useSystemHomeSettings() || HomeResolver.isMiui() || HomeResolver.isEmuiV3()) {
                    resolverInfo.way = "resolver_home_setting";
                } else {
                    resolverInfo.way = "resolver_home_launcher";
                }
            } else {
                resolverInfo.way = "resolver_home_launcher";
            }
        }
    }

    /**
     * In home-key mode no branch matches, so guide stays null.
     */
    private void decideGuide() {
        if ("resolver_home_setting".equals(resolverInfo.way)) {
            resolverInfo.guide = "resolver_guide_setting";
        } else if ("resolver_home_launcher".equals(resolverInfo.way)) {
            if (HomeResolver.isMiui() || HomeResolver.isVivoBrand() || HomeResolver.is360Device()) {
                resolverInfo.guide = "resolver_guide_listvew";
            } else {
                resolverInfo.guide = "resolver_guide_gridvew";
            }
        }
    }

    /**
     * Checks run top to bottom and the first match wins, so a device matching both Amigo and Oppo
     * gets the Amigo class. If any settings intent was found, the fixed value "settings" is used
     * instead.
     */
    private String getResolverClassName(Context context) {
        String className = "";
        if (resolverInfo.hasHomeScreen) {
            className = "settings";
        } else {
            if (HomeResolver.isAmigo()) {
                className = amigoResolverActivity;
            }  else if (HomeResolver.isOppoRomAtLeast14(context)) {
                className = oppoResolverActivity;
            } else if (HomeResolver.isLge()) {
                className = resolverActivityEx;
            } else if (HomeResolver.isMeizu()) {
                className = mzResolverActivity;
            } else if (HomeResolver.isEmuiAtLeast41()) {
                className = preferredListSettings;
            } else if (HomeResolver.isQiku()) {
                className = appManagementSettings;
            } else {
                className = resolverActivity;
            }
        }
        return className;
    }

    /**
     * needClearDefault takes this value, and when it is true setDefaultHome sends the user to the
     * current launcher's app details.
     */
    private boolean isResolverAllowed(Context context) {
        return !HomeResolver.needsCustomResolver(context);
    }

    /**
     * True when the current home is this app or "com.jalmelio.mxutilslib". getHomePackage never
     * returns null, so equals is called on it directly.
     */
    public boolean isSelfHome() {
        String name = getHomePackage();
        if ((context != null && name.equals(context.getPackageName())) || name.equals("com.jalmelio.mxutilslib")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * A dotted package name counts as valid. The empty string from a failed lookup does not.
     */
    public boolean isValidHomePackage() {
    	String packageName = getHomePackage();
    	return packageName != null && packageName.contains(".");
    }

    /**
     * Resolves the home intent with MATCH_DEFAULT_ONLY through the cached PackageManager. Any
     * exception, including one from a null resolveActivity result, yields the empty string.
     */
    public String getHomePackage() {
		String ret = "";
    	try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			ret = resolveInfo.activityInfo.packageName;
		} catch (Exception e) {
		}
		
		return ret;
	}
}
