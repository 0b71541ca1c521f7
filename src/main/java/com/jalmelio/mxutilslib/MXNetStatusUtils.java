/*
 * Classifies the current connection as none, Wi-Fi, or a mobile generation. getNetStatus asks the
 * ConnectivityManager about Wi-Fi first and mobile second. It then uses the TelephonyManager
 * network type to grade a mobile link as LTE, 3G or 2G. Both system services are cached in static
 * fields from the first Context passed in.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class MXNetStatusUtils extends BaseUtils {
	private static ConnectivityManager connectivityManager;
	private static TelephonyManager telephonyManager;

	private static ConnectivityManager getConnectivityManager(Context context) {
		if(connectivityManager == null){
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		if(telephonyManager == null){
			telephonyManager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	/**
	 * Connection categories, each carrying a fixed level from 0 to 4.
	 */
	public enum NetStatus {
		noNetStatus(0),
		wifiNetStatus(1),
		threeGNetStatus(2),
		twoGNetStatus(3),
		fourNetStatus(4);

		private int level;

		NetStatus(int level) {
			this.level = level;
		}
	}
	
	public static NetStatus getNetStatus(Context context) {
		NetStatus reNetStatus = NetStatus.noNetStatus;
		ConnectivityManager connectivityManager = getConnectivityManager(context);
		if (connectivityManager == null) {
			return NetStatus.noNetStatus;
		}
		try {
			NetworkInfo mWifi = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connected Wi-Fi network wins even when mobile data is also up.
			if(mWifi!=null){
				State states = mWifi.getState();
				if (states == NetworkInfo.State.CONNECTED) {
					return NetStatus.wifiNetStatus;
				}
			}
			NetworkInfo mMobile = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobile != null) {
				State states = mMobile.getState();
				if (states == NetworkInfo.State.CONNECTED) {
					// This lookup goes through the Context directly, not through the cached
					// manager.
					TelephonyManager manager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// LTE is checked first and reported as fourNetStatus. Every other type is
					// graded by isThreeGOrAbove, so GPRS, EDGE or an unknown type end up as
					// twoGNetStatus.
					if (manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
						reNetStatus = NetStatus.fourNetStatus;
					} else {
						if (isThreeGOrAbove(context)) {
							reNetStatus = NetStatus.threeGNetStatus;
						} else {
							reNetStatus = NetStatus.twoGNetStatus;
						}
					}
				}
			}
		} catch (Exception e) {
			// On any exception, the status found so far is returned, which is noNetStatus unless a
			// mobile grade was already set.
			return reNetStatus;
		}
		return reNetStatus;
	}

	public static boolean isNoNetwork(Context context){
		// True when neither Wi-Fi nor mobile data is connected, or when the check throws.
		return getNetStatus(context)==NetStatus.noNetStatus;
	}

	/**
	 * Returns true only for the network types listed in the switch; any other type counts as below
	 * 3G. LTE is listed as well, although getNetStatus handles it before calling here.
	 */
	public static boolean isThreeGOrAbove(Context context) {
		boolean isThreeGOrAbove= false;
		TelephonyManager telephonyManager=getTelephonyManager(context);
		switch (telephonyManager.getNetworkType()) {  
                
	        case TelephonyManager.NETWORK_TYPE_HSPAP:   
	        case TelephonyManager.NETWORK_TYPE_HSPA:    
	        case TelephonyManager.NETWORK_TYPE_UMTS:   
	        case TelephonyManager.NETWORK_TYPE_LTE:   
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	        case TelephonyManager.NETWORK_TYPE_EHRPD:
                isThreeGOrAbove=true;break;
	    }
		return isThreeGOrAbove;

	}
}
