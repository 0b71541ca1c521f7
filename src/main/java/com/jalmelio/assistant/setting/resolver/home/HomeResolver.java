/*
 * Works out whether the device runs a vendor ROM whose launcher choice needs special handling, and
 * builds Intents that open the system home-app chooser or one of several system settings screens.
 * The ROM checks read system properties and Build fields, and each one turns a parse failure into
 * false or 0. Each settings builder sets a target component, asks PackageManager whether it
 * resolves, and falls back or returns null when it does not. Two shared comparators sort
 * ResolveInfo lists through the static packageManager. That field must be assigned by a
 * Context-taking ROM check before either comparator runs.
 */
package com.jalmelio.assistant.setting.resolver.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.mxutilslib.BaseUtils;
import com.jalmelio.mxutilslib.DeviceUtils;
import com.jalmelio.mxutilslib.RomUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static state and helpers; callers never need an instance.
 */
public class HomeResolver {
    /**
     * Shared by both comparators below and assigned only inside isVivoRom, isOppoRomAtLeast14 and
     * checkOppoRom3 (needsCustomResolver and isVendorRom reach isVivoRom). Sorting before any of
     * those runs leaves it null.
     */
    static private PackageManager packageManager;

    public static boolean enabled = false;

    /**
     * Targets the framework's ResolverActivity with a MAIN/HOME/DEFAULT intent so the system lists
     * every home app to choose from. NO_HISTORY keeps the chooser off the back stack. Any launch
     * failure is swallowed, so callers get no signal.
     */
    public static void startHomeResolver(Context context) {
        try {
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.addCategory("android.intent.category.DEFAULT");
            homeIntent.setComponent(new ComponentName("android",
                    "com.android.internal.app.ResolverActivity"));
            context.startActivity(homeIntent);
        } catch (Exception e) {
        }
    }

    /**
     * True only when the display version string exists and contains the lowercase literal; a null
     * version gives false.
     */
    public static boolean isAmigo() {
        String displayVersion = DeviceUtils.getDisplayVersion();
        if (displayVersion != null && displayVersion.contains("amigo")) {
            return true;
        }
        return false;
    }

    /**
     * Combines the property-based, manufacturer-based and vendor checks. The last check only
     * counts when BaseUtils reports a supported system. Through isVendorRom, this call also
     * assigns the shared packageManager.
     */
    public static final boolean needsCustomResolver(Context context) {
        isVendorRom(context);
        return isMiui() || isHuawei() || isVendorRom(context) || (BaseUtils.isSupportedSystem() && isAmigoRom());
    }

    /**
     * Short-circuits left to right, so isVivoRom always runs first and sets packageManager even
     * when a later check is the one that matches.
     */
    public static final boolean isVendorRom(Context context) {
        return isVivoRom(context) || isLetv() || checkOppoRom3(context)
                || isQiku() || isNubiaLollipop() || isSmartisan() || isMeizuFlymeAtLeast51();
    }

    /**
     * Lowercases the brand before a substring match, so any brand containing the literal passes.
     */
    public static boolean isMeizu() {
        return DeviceUtils.getBrand().toLowerCase().contains("meizu");
    }

    public static boolean isHuawei() {
        // Exact match on the lowercased manufacturer; a value with extra words does not match.
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isLge() {
        return "lge".equals(Build.BRAND.toLowerCase());
    }

    public static boolean isMiui() {
        // Reads the ROM version-name property through a helper whose name says it yields an empty
        // string when the property is unset.
        String miuiVersion = RomUtils.getSystemPropertyOrEmpty("ro.miui.ui.version.name");
        if (miuiVersion != null && miuiVersion != "") {
            return true;
        }
        return false;
    }

    public static boolean isLetv() {
        // The first literal is compared after lowercasing, the second case-sensitively. Either one
        // also needs BaseUtils.isSupportedSystem().
        if ((android.os.Build.MANUFACTURER.toLowerCase().equals("letv") || android.os.Build.MANUFACTURER
                .equals("LeMobile")) && BaseUtils.isSupportedSystem()) {
            return true;
        }
        return false;
    }

    public static boolean isVivoRom(Context context) {
        boolean result = false;
        try {
            // Assigned before parsing so the shared field is set even if the parse below throws.
            packageManager = context.getPackageManager();
            String systemVersion = RomUtils.getSystemPropertyOrEmpty("ro.vivo.rom");
            // Uses the first character of the last underscore-separated piece, e.g. "rom_2.0"
            // gives "2.0", then 2, and 2 > 1 is true. An empty property gives [""], substring
            // throws, and the catch returns false.
            String[] versions = systemVersion.split("_");
            int versionCode = Integer.parseInt(versions[versions.length - 1].substring(0, 1));
            if (versionCode > 1)
                return true;
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isOppoRomAtLeast14(Context context) {
        boolean result = false;
        try {
            packageManager = context.getPackageManager();
            String systemVersion = RomUtils.getSystemPropertyOrEmpty("ro.build.version.opporom");
            // Splitting "V1.4" on "V" gives ["", "1.4"], so the last piece is "1.4", which parses
            // to 1.4, and 1.4 >= 1.4 is true.
            String[] systemVersions = systemVersion.split("V");
            String newVersion = systemVersions[systemVersions.length - 1];
            float versionCode = 0;
            try {
                // Reads three characters as a float such as "1.4". If they are not a number, e.g.
                // "3_x", the fallback parses only the first digit (3). A piece shorter than three
                // characters makes substring throw, and the outer catch returns false.
                versionCode = Float.parseFloat(newVersion.substring(0, 3));
            } catch (NumberFormatException e) {
                versionCode = Integer.parseInt(newVersion.substring(0, 1));
            }
            if (versionCode >= 1.4F) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean checkOppoRom3(Context context) {
        boolean result = false;
        try {
            // Assigns the shared packageManager even though the delegate does not use it.
            packageManager = context.getPackageManager();
            result = isOppoRomAtLeast3();
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isOppoRomAtLeast3() {
        boolean result = false;
        try {
            // 检查是不是Oppo的 Os
            String systemVersion = RomUtils.getSystemPropertyOrEmpty("ro.build.version.opporom");
            // Same parsing as isOppoRomAtLeast14 but with threshold 3, e.g. "V3.0" gives 3.0 and
            // true, while "V2.1" gives 2.1 and false.
            String[] systemVersions = systemVersion.split("V");
            String newVersion = systemVersions[systemVersions.length - 1];
            float versionCode = 0;
            try {
                versionCode = Float.parseFloat(newVersion.substring(0, 3));
            } catch (NumberFormatException e) {
                versionCode = Integer.parseInt(newVersion.substring(0, 1));
            }
            if (versionCode >= 3) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isMeizuFlymeAtLeast51() {
        boolean atLeast51 = false;
        if ("Meizu".equals(Build.MANUFACTURER)) {
            // Takes the second space-separated token, e.g. "Name 5.1.2" gives "5.1.2". Character 0
            // is the major digit (5) and character 2 the minor digit (1), so 5.1 passes. Single
            // digits only: "10.0" reads major 1, minor 0. A missing token or non-digit is caught
            // and gives false.
            String displayArray[] = Build.DISPLAY.split(" ");
            try {
                String flyme = displayArray[1].trim();
                int majorVersion = Integer.parseInt(flyme.substring(0, 1));
                int childVersion = Integer.parseInt(flyme.substring(2, 3));
                // Passes when the major is above 5, or equal to 5 with a minor of 1 or more, so
                // 6.0 passes and 5.0 fails.
                if (majorVersion > 5 || (majorVersion >= 5 && childVersion >= 1)) {
                    atLeast51 = true;
                }
            } catch (Exception e) {
            }
        }
        return atLeast51;
    }

    public static boolean isVivoBrand() {
        return "vivo".equals(Build.BRAND.toLowerCase());
    }

    /**
     * Builds an Intent for the settings activity that edits a preferred app, passing the intent,
     * filter and label as extras. It then checks that the activity resolves and otherwise tries
     * the HomeSettings fragment intent. Returns null if neither resolves. results must not be
     * null, since its size is read.
     */
    public static Intent buildPreferredAppIntent(Context context, IntentFilter intentFilter,
                                                 Intent intent, String label, List<ResolveInfo> results) {
        Intent result = new Intent();
        result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        result.setClassName("com.android.settings",
                "com.android.settings.Settings$PreferredSettingsActivity");
        result.putExtra("preferred_app_intent", intent);
        result.putExtra("preferred_app_intent_filter", intentFilter);
        result.putExtra("preferred_app_label", label);
        final String pkg = context.getPackageName();
        // The only extra this loop adds is the package name, and only when this app's own package
        // is among the results. A NameNotFoundException for that package is ignored.
        for (int i = 0; i < results.size(); ++i) {
            ResolveInfo info = results.get(i);
            final String launcher = info.activityInfo.packageName;
            try {
                if (launcher.equals(pkg)) {
                    result.putExtra("preferred_app_package_name", launcher);
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(launcher, 0);
                    if (isSystemApp(applicationInfo)) {
                    } else {
                        CharSequence appName = context
                                .getPackageManager()
                                .getApplicationInfo(applicationInfo.packageName, 0)
                                .loadLabel(context.getPackageManager());
                        if (TextUtils.isEmpty(appName)) {
                        } else {
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which
        // matches how startActivity resolves an implicit launch.
        if (context.getPackageManager().queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0) {
        } else {
            result = buildSettingsFragmentIntent(context);
            if (context.getPackageManager().queryIntentActivities(result,
                                PackageManager.MATCH_DEFAULT_ONLY)
                    .size() > 0) {
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Opens the main Settings activity on the HomeSettings fragment through its fragment extras,
     * without headers, as a new cleared task. If a SecurityException is thrown, a plain
     * DisplaySettings Intent is returned, with no resolve check here; the caller does that check.
     */
    private static Intent buildSettingsFragmentIntent(Context context) {
        try {
            Intent result = new Intent("android.intent.action.MAIN");
            result.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings"));
            result.putExtra(":android:show_fragment_title", 2131429763);
            result.putExtra(":android:show_fragment",
                    "com.android.settings.HomeSettings");
            Bundle options = new Bundle();
            result.putExtra(":android:no_headers", true);
            result.putExtra(":android:show_fragment_short_title", 0);
            result.putExtra(":android:show_fragment_args", options);
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return result;
        } catch (SecurityException e) {
            Intent result = new Intent(Intent.ACTION_MAIN);
            result.setClassName("com.android.settings",
                    "com.android.settings.Settings$DisplaySettingsActivity");
            return result;
        }
    }

    // 支持设置的App
    public static boolean isSystemApp(ApplicationInfo pInfo) {
        // True only when FLAG_SYSTEM is set and bit 0x2000000 of flags is clear, so a system app
        // with that bit set counts as false.
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (pInfo.flags & 0x2000000) == 0);
    }

    /**
     * Rebuilds an Intent from only the first action, category, scheme and type of the filter. The
     * filter needs at least one action, since getAction(0) is read without a count check.
     */
    public static Intent buildIntentFromFilter(IntentFilter intentFilter) {
        Intent intent = new Intent(intentFilter.getAction(0));
        if (intentFilter.countCategories() > 0 && !TextUtils.isEmpty(intentFilter.getCategory(0))) {
            intent.addCategory(intentFilter.getCategory(0));
        }
        if (intentFilter.countDataSchemes() > 0
                && !TextUtils.isEmpty(intentFilter.getDataScheme(0))) {
            // The URI holds only the scheme, e.g. "content" becomes "content:". A type is attached
            // only when a scheme exists.
            Uri data = Uri.parse(intentFilter.getDataScheme(0) + ":");
            String type = null;
            if (intentFilter.countDataTypes() > 0
                    && !TextUtils.isEmpty(intentFilter.getDataType(0))) {
                type = intentFilter.getDataType(0);
                if (!type.contains("\\") && !type.contains("/")) {
                    type += "/*";
                }
            }
            intent.setDataAndType(data, type);
        }
        return intent;
    }

    /**
     * Tries the preferred-list settings screen, then the preferred-launcher screen. Returns null
     * when neither resolves on this device.
     */
    public static Intent buildPreferredListIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent result = new Intent(Intent.ACTION_MAIN);
        result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        result.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
        if (packageManager.queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        } else {
            result.setClassName("com.android.settings", "com.android.settings.display.PreferredLauncherSettings");
            if (packageManager.queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Reads the ROM version property, pulls out the first version-like run and flattens it into a
     * float. For example "abc_4.1.2" gives "4.1.2" and then 4.12. Any exception gives 0. Each step
     * is logged at error level.
     */
    public static final float getEmuiVersion() {
        float emuiVersion = 0;
        try {
            final String version = RomUtils.getSystemPropertyOrEmpty("ro.build.version.emui");
            Log.e("jalmelio", "HomeResolver getEmuiVersion osname = " + version, null);
            String verStr = extractVersionString(version);
            Log.e("jalmelio", "HomeResolver getEmuiVersion codeStr = " + verStr, null);
            emuiVersion = parseVersionFloat(verStr);
            Log.e("jalmelio", "HomeResolver getEmuiVersion code = " + emuiVersion, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    /*
     * 将字符串转为float形式的版本号 ， 如 “1.3.５” 转为 1.35
     */
    public static float parseVersionFloat(String version) {
        float versionFloat = 0;
        // Null or empty input returns 0 without reaching the parse.
        if (!TextUtils.isEmpty(version)) {
            if (version.contains(".")) {
                StringBuffer versionBuffer = new StringBuffer();
                int dotNumber = 0;
                for (int i = 0; i < version.length(); i++) {
                    final char ch = version.charAt(i);
                    if (ch != '.') {
                        versionBuffer.append(ch);
                    } else {
                        // 只保留第一次出现的这个"."
                        if (dotNumber == 0) {
                            dotNumber += 1;
                            versionBuffer.append(ch);
                        }
                    }
                }
                // Keeps the first dot and drops the rest, e.g. "1.3.5" becomes "1.35" and then
                // 1.35f. So 4.10 and 4.1 both give 4.1.
                version = versionBuffer.toString();
            }
            try {
                versionFloat = Float.parseFloat(version);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric leftover such as "4a" lands here and gives 0 instead of throwing.
                versionFloat = 0;
            }
        }
        return versionFloat;
    }

    public static String extractVersionString(String versionStr) {
        String result = null;
        // The run must start with a digit from 1 to 9, then any dots and digits, e.g. "V4.1.2
        // build" gives "4.1.2". Returns null when nothing matches. A null input makes matcher
        // throw; getEmuiVersion catches that.
        String VERSION_PATTERN = "[1-9]+[\\.\\d]*"; // 能得到类似1.3.3和1.3这两种格式的版本号
        Pattern r = Pattern.compile(VERSION_PATTERN);
        Matcher m = r.matcher(versionStr);
        if (m.find()) {
            result = m.group();
        }
        return result;
    }

    public static boolean isEmuiAtLeast41() {
        boolean result = false;
        try {
            float emuiVersion = getEmuiVersion();

            // getEmuiVersion already gives 0 on failure, so an unknown version is false, e.g.
            // "4.1" gives 4.1 and true, and "4.0.3" gives 4.03 and false.
            if (emuiVersion >= 4.10f) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;

    }

    public static boolean isEmuiV3() {
        boolean result = false;
        try {
            float emuiVersion = getEmuiVersion();
            // Half-open range [3.0, 4.0): "3.1" gives 3.1 and true, while "4.0" gives false.
            if (emuiVersion >= 3.00f && emuiVersion < 4.0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isNubia() {
        return "nubia".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isSmartisan() {
        return "smartisan".equals(Build.MANUFACTURER.toLowerCase());
    }

    public static boolean isNubiaLollipop() {
        // Needs both the manufacturer match and API level 21 or above.
        return isNubia() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean is360Device() {
        boolean result = false;
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND;
        // The manufacturer is compared lowercased but the brand exactly. Both must equal the same
        // literal.
        if ("360".equals(manufacturer) && "360".equals(brand)) {
            result = true;
        }
        return result;
    }

    public static boolean isQiku() {
        boolean result = false;
        try {
            final String manufacturer = Build.MANUFACTURER.toLowerCase();
            // Exact match on the lowercased manufacturer.
            if ("qiku".equals(manufacturer) ) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;

    }

    public static boolean isYunos() {
        final String yunosVersion = getYunosVersion();
        // Any non-empty value of the version property counts as present.
        return !TextUtils.isEmpty(yunosVersion);
    }

    public static String getYunosVersion() {
        return RomUtils.getSystemPropertyOrEmpty("ro.yunos.version");
    }

    public static boolean isFlymeKnownVersion() {
        boolean result = false;
        final String display = Build.DISPLAY;
        // True only when Build.DISPLAY lacks the literal, the version property is set, and its
        // value equals one of the six listed strings exactly, e.g. "3.0.1" matches but "3.0" does
        // not.
        if (!display.contains("Flyme")) {
            if (isYunos()) {
                final String[] flymeKnownVersions = {"3.1.0", "3.0.1", "3.0.3", "2.7.1", "2.3.0","3.2.0"};
                for (int i = 0; i < flymeKnownVersions.length; i++) {
                    if (flymeKnownVersions[i].equals(getYunosVersion())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;

    }

    /**
     * Opens the system app-details page for packagename, using a "package:" URI, so the result
     * returns to activity with requestCode. If no activity handles it, or anything else throws,
     * the call silently does nothing.
     */
    public static final void openAppDetails(Activity activity, String packagename,
                                            int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packagename, null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static boolean isAmigoRom() {
        // Matches one of four lowercased manufacturer literals first, then falls back to the same
        // display-version test as isAmigo.
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        if ("yulong".equals(manufacturer) || "coolpad".equals(manufacturer)
                || "lemobile".equals(manufacturer) || "letv".equals(manufacturer)) {
            return true;
        }
        final String displayVersion = DeviceUtils.getDisplayVersion();
        if (displayVersion != null && displayVersion.contains("amigo")) {
            return true;
        }
        return false;
    }

    /**
     * The explicit class name is what resolution checks, and the action is sent along with it.
     * Returns null when this device has no such settings activity.
     */
    public static Intent buildHomeSettingsIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent result = new Intent(Intent.ACTION_MAIN);
        result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        result.setAction("android.settings.HOME_SETTINGS");
        result.setClassName("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity");
        if (packageManager.queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns an Intent for the system's app-management screen, or null when it cannot resolve or
     * any exception occurs.
     */
    public static Intent buildApplicationSettingsIntent(Context context) {
        Intent result = null;
        try {
            String brand = Build.MANUFACTURER;
            result = new Intent();
            result.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            result.setAction(Intent.ACTION_MAIN);
            // The manufacturer is matched case-sensitively by substring. Only the first branch
            // changes the action, to APPLICATION_SETTINGS.
            if (brand != null && (brand.contains("BBK") || brand.contains("vivo"))) {
                if (BaseUtils.isSupportedSystem()) {
                    result.setAction("android.settings.APPLICATION_SETTINGS");
                    result.setClassName("com.android.settings",
                            "com.android.settings.Settings$VivoApplicationSettingsActivity");
                } else {
                    result.setClassName("com.android.settings",
                            "com.android.settings.Settings$ApplicationSettingsActivity");
                }
            } else if (brand != null && brand.contains("LENOVO")
                    && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                result.setClassName("com.lenovo.security",
                        "com.android.settingsapplication.ApplicationActivity");
            } else if (brand != null && brand.contains("Xiaomi")) {
                result.setClassName("com.android.settings",
                        "com.android.settings.applications.ManageApplicationsActivity");
            }
            // setClassName here replaces whatever component the brand branches chose. Only the
            // action they set carries over into the resolve check.
            if (isEmuiV3()) {
                result.setClassName("com.android.settings",
                        "com.android.settings.Settings$PreferredListSettingsActivity");
            } else {
                result.setClassName("com.android.settings",
                        "com.android.settings.ManageApplications");
            }
            if (context.getPackageManager()
                    .queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            } else {
                result = null;
            }
        } catch (ActivityNotFoundException e) {
            result = null;
        } catch (SecurityException e) {
            result = null;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Orders system apps before the rest, then by label using the locale Collator. Raw Comparator
     * types force the casts in compare.
     */
    public final static Comparator<ResolveInfo> appLabelComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAppLabels((ResolveInfo) lhs, (ResolveInfo) rhs);
        }

        private int compareAppLabels(ResolveInfo lhs, ResolveInfo rhs) {
            int lhsIsSys = 0;
            int rhsIsSys = 0;
            try {
                String lhsPN = lhs.activityInfo.packageName;
                // Uses the shared static packageManager, so a ROM check must have set it first. If
                // the left lookup throws, the right one is skipped and both flags stay 0, so the
                // order falls back to labels.
                PackageInfo lhsPI = packageManager.getPackageInfo(lhsPN, 0);
                int lhsFlags = lhsPI.applicationInfo.flags;
                lhsIsSys = (lhsFlags & ApplicationInfo.FLAG_SYSTEM);

                String rhsPN = rhs.activityInfo.packageName;
                PackageInfo rhsPI = packageManager.getPackageInfo(rhsPN, 0);
                int rhsFlags = rhsPI.applicationInfo.flags;
                rhsIsSys = (rhsFlags & ApplicationInfo.FLAG_SYSTEM);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FLAG_SYSTEM is bit value 1, so a system left item against a non-system right item
            // gives 0 - 1 = -1, putting the left one first.
            int fisrtCompare = rhsIsSys - lhsIsSys;
            if (fisrtCompare == 0) {
                // collator is read only at compare time, after static initialization has finished,
                // so declaring it below this field works.
                return collator.compare(lhs.loadLabel(packageManager), rhs.loadLabel(packageManager));
            }
            return fisrtCompare;
        }
    };

    /**
     * Uses the default-locale Collator, so label order follows local alphabet rules rather than
     * raw char codes.
     */
    private final static Collator collator = Collator.getInstance();

    /**
     * Sorts by first install time, oldest first, using the shared packageManager.
     */
    public final static Comparator<ResolveInfo> installTimeComparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareInstallTime((ResolveInfo) lhs, (ResolveInfo) rhs);
        }

        private int compareInstallTime(ResolveInfo lhs, ResolveInfo rhs) {
            long lhsTime = 0;
            long rhsTime = 0;
            // A failed lookup leaves its time at 0, which sorts that entry first. A failure on the
            // left skips the right lookup, so the pair compares as equal.
            try {
                String lhsPN = lhs.activityInfo.packageName;
                lhsTime = packageManager.getPackageInfo(lhsPN, 0).firstInstallTime;

                String rhsPN = rhs.activityInfo.packageName;
                rhsTime = packageManager.getPackageInfo(rhsPN, 0).firstInstallTime;
            } catch (NoSuchFieldError e) {
            } catch (Exception e) {
            }
            // Compares explicitly instead of subtracting, so the long difference is never squeezed
            // into an int.
            if (lhsTime < rhsTime) {
                return -1;
            } else if (lhsTime > rhsTime) {
                return 1;
            }
            return 0;
        }
    };

}
