/*
 * A process-wide singleton checks whether this app is the default home screen and leads the user
 * toward making it so. On first use it builds a ResolverInfoCollector, whose snapshot (way,
 * intent, needClearDefault) picks the route. The route is the system home settings, the home
 * chooser, or the current launcher's app details page. The guide dialog is gated by shared
 * preferences, and its flag is cleared once shown. Static helpers query the live default home or
 * briefly toggle a component to drop another launcher's default.
 */
package com.jalmelio.assistant.setting.resolver.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.setting.loading.prefs.GuidePreferences;
import com.jalmelio.assistant.setting.resolver.home.activity.ClearDefaultLauncher;
import com.jalmelio.assistant.setting.resolver.home.prefs.HomeGuidePrefs;
import com.jalmelio.assistant.setting.resolver.home.view.HomeGuideDialog;
import com.jalmelio.assistant.setting.resolver.home.view.HomeToastUtil;
import com.jalmelio.mxutilslib.LogUtils;

public class DefaultHomeSetting {
    /**
     * Guards lazy creation of instance in getInstance.
     */
    private static Object lock = new Object();
    private static DefaultHomeSetting instance;
    private Context appContext;
    private ResolverInfoCollector resolverInfo;

    /**
     * Protected, so callers go through getInstance. The collector's way, guide and intent are
     * computed here once; only the home-package checks query live state later.
     */
    protected DefaultHomeSetting(Context context) {
        this.appContext = context.getApplicationContext();
        initResolverInfo(context);
    }
    
    /**
     * Only the first caller's context is used. Once the instance exists, later contexts are
     * ignored.
     */
    public static DefaultHomeSetting getInstance(Context context) {
    	synchronized (lock) {
    		if (instance == null) {
    	        instance = new DefaultHomeSetting(context);
    		}
    		return instance;
		}
    }

    private void initResolverInfo(Context context) {
        resolverInfo = new ResolverInfoCollector(context);
    }

    /**
     * In home-key mode the guide is shown unless the stored home-key preference is set. Otherwise
     * it is shown only while this app is not the default home.
     */
    public void refreshDefaultHome(Context context) {
        if (isHomeKeyMode()) {
            if (!HomeGuidePrefs.getResolverWithOpenHomeKey(context)) {
                showHomeGuide(context, true);
            }
        } else if (!resolverInfo.isSelfHome()) {
            showHomeGuide(context, false);
        }
    }

    public boolean isSelfDefault() {
        return resolverInfo.isSelfHome();
    }

    /**
     * Nothing is shown unless the guide flag is still set and the comics guide has finished.
     * Clearing the flag after showing keeps later refreshes from showing it again.
     */
    private void showHomeGuide(final Context context, boolean isOpenHomekey) {
        if (HomeGuidePrefs.getShouldGuideHomeSetting(appContext)
                && GuidePreferences.isComicsFinished(context)) {
            HomeGuideDialog dialog = new HomeGuideDialog(context);
            dialog.showGuideDialog(isOpenHomekey);
            HomeGuidePrefs.setShouldGuideHomeSetting(appContext, false);
        }
    }

    public boolean isHomeKeyMode() {
        return resolverInfo.getInfo().way == "resolver_home_key";
    }
    
	/**
	 * Returns at once if this app is already the default home. If another launcher holds a dotted
	 * package name and needClearDefault is set, that launcher's app details page opens; context
	 * must then be an Activity because of the cast. Otherwise the route follows way, with one
	 * report event per route. The toast is shown for every way, including home-key, which launches
	 * nothing.
	 */
	public void setDefaultHome(Context context, String from) {
		LogUtils.logMessage("airlauncher DefaultHomeSetting setDefaultHome mHomeResolverInfo = "
						+ resolverInfo.getInfo().toString());
		if (resolverInfo.isSelfHome()) {
		    return;
		}
		
		if (resolverInfo.isValidHomePackage() && resolverInfo.getInfo().needClearDefault) {
            HomeResolver.openAppDetails((Activity)context, resolverInfo.getHomePackage(), 200);
		} else {
		    if ("resolver_home_setting".equals(resolverInfo.getInfo().way)) {
		        context.startActivity(resolverInfo.getInfo().intent);
                ReportAgent.onEvent("set_default", new String[]{"from", from, "type", "system_app_manager"});
    	    } else if ("resolver_home_launcher".equals(resolverInfo.getInfo().way)) {
    	        HomeResolver.startHomeResolver(context);
    	        ReportAgent.onEvent("set_default", new String[]{"from", from, "type", "home_page"});
    	    }
			
            HomeToastUtil toastUtil = new HomeToastUtil(context.getApplicationContext());
            toastUtil.showToast(resolverInfo.getInfo());
	    }
	}

	/**
	 * Acts only when getHomePackage gives no dotted name, such as the empty string after a failed
	 * lookup. It opens the same route as setDefaultHome but sends no report event.
	 */
	public void goToDefaultHomeSettings(Context context) {
		if (!resolverInfo.isValidHomePackage()) {
            if ("resolver_home_setting".equals(resolverInfo.getInfo().way)) {
                context.startActivity(resolverInfo.getInfo().intent);
            } else if ("resolver_home_launcher".equals(resolverInfo.getInfo().way)) {
                HomeResolver.startHomeResolver(context);
            }
            HomeToastUtil toastUtil = new HomeToastUtil(context.getApplicationContext());
            toastUtil.showToast(resolverInfo.getInfo());
	    }
	}

    /**
     * The broadcast is sent only while the resolver-show-window preference is set.
     */
    public static void sendResolverAction(Context context) {
        if (HomeGuidePrefs.getResolverShowWindow(context)) {
            context.sendBroadcast(new Intent("com.jalmelio.action.MY_RESOLVER"));
        }
    }

    /**
     * Any exception leaves the empty string as the result, such as resolveActivity returning null
     * when nothing handles the home intent.
     */
    public static String getCurrentHomePackage(Context context) {
		String ret = "";
    	try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			ret = resolveInfo.activityInfo.packageName;
		} catch (Exception e) {
		}
		
		return ret;
	}

    public static boolean isOtherLauncherDefault(Context context) {
        String name = getCurrentHomePackage(context);
        // The empty string yields false, as does a name with no dot such as "android", or this
        // app's own package.
        return (name != null && name.contains(".") && !name.equals(context.getPackageName()));
    }

    public void clearDefaultLauncher() {
        if (isOtherLauncherDefault(appContext)) {
            // Briefly enabling a second home activity makes the system drop the preferred launcher.
            Thread t = new Thread() {
                @Override
                public void run() {
                    // This runs off the caller's thread, and the order matters. The component is
                    // enabled, a home resolution is forced, and then the component returns to its
                    // manifest default state.
                    PackageManager pm = appContext.getPackageManager();
                    ComponentName defaultAction = new ComponentName(appContext, ClearDefaultLauncher.class);
                    pm.setComponentEnabledSetting(defaultAction,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    pm.resolveActivity(intent, 0);
                    pm.setComponentEnabledSetting(defaultAction,
                            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                }
            };
            // NORM_PRIORITY is 5, so the thread runs at priority 3, below normal threads.
            t.setPriority(Thread.NORM_PRIORITY - 2);
            t.start();
        }
    }

}
