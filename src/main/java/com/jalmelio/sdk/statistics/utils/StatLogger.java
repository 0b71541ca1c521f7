/*
 * Writes debug, warning and error lines to the Android log under tag mxstat, only when
 * StatisticsConfig reports debug mode; buildMessage prefixes each with the calling class and line,
 * and error appends the throwable's stack trace.
 */
package com.jalmelio.sdk.statistics.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 打印工具类
 */
public class StatLogger {

	public static void debug(String s) {
		if (StatisticsConfig.isDebug())
			Log.d("mxstat", buildMessage(s));
	}

	public static void warn(String s) {
		if (StatisticsConfig.isDebug())
			Log.w("mxstat", buildMessage(s));
	}

	public static void error(String s, Throwable e) {
		if (StatisticsConfig.isDebug())
			Log.e("mxstat", buildMessage(s) + stackTraceOf(e));
	}

	private static String buildMessage(String s) {
		String tag = "";
		try {
			StackTraceElement ste = Thread.currentThread().getStackTrace()[4]; // caller of debug/warn/error
			String caller = ste.getClassName();
			String[] callers = caller.split("\\.");
			tag = "(" + (callers.length > 0 ? callers[callers.length - 1] : caller) + ":" + ste.getLineNumber() + ")";
		} catch (Exception ex) {
		}
		// A null or empty message is replaced by "executed".
		tag += TextUtils.isEmpty(s) ? "executed" : s;
		return tag;
	}

	private static String stackTraceOf(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

}
