/*
 * Writes debug messages at error level, prefixed with the calling class, line and method taken
 * from the current stack, and only while isDebug is set. logError also appends the throwable's
 * full stack trace.
 */
package com.jalmelio.mxutilslib;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils extends BaseUtils {
	
	public static void logMessage(String msg) {
		logWithTag("airlauncher", msg);
	}
	
	public static void logWithTag(String logKey, String msg) {

		if (isDebug) {
			Log.e(logKey, buildLogMessage(msg));
		}
	}
	
	public static void logError(String logKey, String msg, Throwable tr) {
		
		if (isDebug) {
			Log.e(logKey, buildLogMessage(msg) + getStackTraceString(tr));
		}
	}

	private static String buildLogMessage(String msg) {
		String caller = "";
		try {
			// A fixed depth of 4 is used, so which frame gets named depends on how many wrapper
			// calls sit between the real caller and this method. A failed lookup just drops the
			// prefix.
			StackTraceElement callerFrame = Thread.currentThread()
					.getStackTrace()[4];
			String callerClz = callerFrame.getClassName();
			String[] clz = callerClz.split("\\.");
			// Keeps only the simple class name, e.g. "com.a.Main" becomes "Main".
			callerClz = (clz.length > 0) ? clz[clz.length - 1] : callerClz;
			caller = "(" + callerClz + ":" + callerFrame.getLineNumber() + "#"
					+ callerFrame.getMethodName() + ")";
		} catch (Exception x) {
			caller = "";
		}
		// An empty or null message is logged as "executed".
		return caller + (TextUtils.isEmpty(msg) ? "executed" : msg);
	}
	
	private static String getStackTraceString(Throwable tr) {
		// A null throwable adds nothing to the logged line.
		if (tr == null) {
			return "";
		} else {
			String result = null;
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				tr.printStackTrace(pw);
				result = sw.toString();
			} catch (Throwable e) {
			}
			return result;
		}
	}
}
