/*
 * Reads build strings and the telephony device id, and checks whether a string is a well-formed
 * IMEI. The TelephonyManager is fetched from the first Context passed in and reused for every
 * later call.
 */
package com.jalmelio.mxutilslib;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils extends BaseUtils {
	
	public static String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	public static String getDisplayVersion(){
		return Build.DISPLAY;
	}
	
	public static String getBrand(){
		return Build.BRAND;
	}
	
	private static TelephonyManager telephonyManager;
	private static Object[] cache=new Object[3];

	private static TelephonyManager getTelephonyService(Context context){
		if(telephonyManager == null){
			telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)); 
		}
		return telephonyManager;
	}
	
	public static String getDeviceId(Context context){
		// Stays "" when the id is null or the call throws, for example a SecurityException.
		String deviceId="";
		try {
			deviceId = getTelephonyService(context).getDeviceId();
			if(deviceId==null){
				deviceId = "";
			}
		} catch (SecurityException e) {
		} catch (Exception e){
		}
		return deviceId;
	}
	
	public static boolean isValidImei(String imei){
		if(imei != null) {
			int i;
			int iMod = 10;
			// Every character must be a decimal digit or a hex letter; one hex letter switches the
			// whole check to base 16.
			for(i = 0; i < imei.length(); i++) {
				char c = imei.charAt(i);
				if(!Character.isDigit(c)) {
					if(isHexChar(c)) {
						iMod = 16;
					} else {
						return false;
					}
				}
			}
			// Decimal strings need exactly 15 characters. Base-16 strings pass at once if they are
			// 14 long, and otherwise they need 15.
			if(iMod == 10) {
				if(imei.length() != 15) {
					return false;
				}
			} else if(imei.length() == 14) {
				return true;
			} else if(imei.length() != 15) {
				return false;
			}
			
			// Luhn-style sum over the first 14 characters in pairs: the first of each pair is
			// added as is, the second is doubled and its digits in the base are added. For
			// example, a 9 doubles to 18 and adds 1 + 8.
			int iSum = 0;
			for(i = 0; i < 7; i++) {
				int iVal1 = Integer.valueOf("" + imei.charAt(2 * i), 16);
				int iVal2 = Integer.valueOf("" + imei.charAt(2 * i + 1), 16);
				iVal2 *= 2;
				iSum += iVal1 + iVal2 / iMod + iVal2 % iMod;
			}
			
			int iRemainder = iSum % iMod;
			// The check digit brings the sum up to a multiple of the base: in base 10, a sum of 52
			// needs 8, which must equal the 15th character.
			int iCheck = (iRemainder > 0) ? (iMod - iRemainder) : 0;
			if(iCheck == Integer.valueOf("" + imei.charAt(14), 16)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isHexChar(char c){
		return (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
	}
}
