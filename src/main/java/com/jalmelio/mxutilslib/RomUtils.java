/*
 * Reads Android system properties by calling android.os.SystemProperties through reflection. It
 * uses them to detect the vendor ROM property in use and a MediaTek platform. The reflected get
 * method is looked up once and cached.
 */
package com.jalmelio.mxutilslib;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class RomUtils extends BaseUtils {

	private final static Pattern versionPattern = Pattern.compile("(\\d+)(\\.(\\d+))?(\\.(\\d+))?(\\.(\\d+))?");

	private static Method getPropMethod = null;
	private static Method getPropWithDefaultMethod = null;
	private static Method getBoolPropMethod = null;
	private static Method getIntPropMethod = null;

	public static String getRomPropertyName() {
		String[] propertyNames = new String[]{
				"ro.miui.ui.version.name", //mi
				"ro.build.version.emui",   //huawei
				"ro.vivo.os.name",  //vivo
				"ro.vivo.os.build.display.id",
				"ro.build.version.opporom",//oppo
				"ro.letv.release.version",
				"ro.yunos.version",
				"ro.build.display.id",
		};
		// Returns the first key whose value is non-empty, so list order sets priority. The vendor
		// keys are tried before the generic build display id, and "" means none of them is set.
		for(String property:propertyNames){
			if(!TextUtils.isEmpty(getSystemProperty(property, ""))){
				return property;

			}
		}
		return "";
	}

	public static String getSystemPropertyOrEmpty(String spName) {
		String spValue = getSystemProperty(spName,"");
		// Also turns a null result from the reflected call into "".
		return TextUtils.isEmpty(spValue)?"":spValue;
	}

	/**
	 * 判断是否为mtk平台
	 */
	public static boolean isMediaTekPlatform(){
		// The default "-101" holds no "MT", so a missing property gives false; upper-casing makes
		// the check ignore case.
		String platform = getSystemProperty("ro.mediatek.platform", "-101");
		return platform.toUpperCase().contains("MT");
	}

	/**
	 * 获取系统属性
	 */
	public static String getSystemProperty(String spName, String dfValue) {

		String strVersion = dfValue;

		try {
			// The Method is resolved once and reused; any failure leaves the caller's default as
			// the result.
			if (getPropWithDefaultMethod == null) {
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				getPropWithDefaultMethod = clazz.getMethod(
						"get", new Class[] {String.class, String.class});
			}
			strVersion = (String) getPropWithDefaultMethod.invoke(null, new Object[]{spName, dfValue});

		} catch (Exception e) {
		}

		return strVersion;
	}
}
