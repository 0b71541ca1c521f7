/*
 * Static helpers that read total and available RAM in bytes from ActivityManager.MemoryInfo and
 * derive a used percentage. If the total cannot be read that way, it is parsed from the MemTotal
 * line of /proc/meminfo. Failures yield 0 instead of an exception.
 */
package com.jalmelio.assistant.setting.monitor.memory;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;

public class MemoryUtils {

	public static long getTotalMemory(Context context) {
		long total = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);

            total = Math.abs(mi.totalMem);
        } catch (Throwable e) {
            // The fallback exists only for the total; available memory returns 0 on failure.
            total = readTotalMemFromProc();
        }
		return total;
	}

	public static long getAvailableMemory(Context context) {
        long ret = 0;
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            ret = Math.abs(mi.availMem);
        }catch(Throwable e){

        }
		return ret;
	}

    public static int getUsedMemoryPercent(Context context){
        long total = getTotalMemory(context);
        int percent = 0;
        if(total>0){
            // Integer division truncates the free share, so the used share rounds up: 1,500
            // available of 4,000 gives 100 - 37 = 63.
            percent = 100 - (int) (getAvailableMemory(context) * 100 / total);
        }
        return percent;
    }


    // 尝试从/proc/meminfo文件中读取内存总大小
    private static long readTotalMemFromProc(){
        long total = 0;

        byte[] buffer = new byte[1024];
        try {
            InputStream is = new FileInputStream("/proc/meminfo");
            // A single read of at most 1024 bytes, so MemTotal must appear within it; a -1 result
            // skips the loop.
            int len = is.read(buffer);
            is.close();
            for (int i = 0; i < len; ) {
                if (matchesAt(buffer, i, "MemTotal")) {
                    i += "MemTotal".length();
                    total = parseMemKb(buffer, i);
                    break;
                } else {
                    // Moves to just past the next newline, so each match is tried at the start of
                    // a line.
                    while (i < buffer.length && buffer[i] != '\n') {
                        i++;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
        }
        return Math.abs(total);
    }

    private static boolean matchesAt(byte[] buf, int start, String str) {
        int N = str.length();
        if (start + N >= buf.length) return false;
        for (int i = 0; i < N; i++) {
            if (buf[start + i] != str.charAt(i)) return false;
        }
        return true;
    }

    private static long parseMemKb(byte[] buf, int idx) {
        long ret = 0;
        for (; idx < buf.length && buf[idx] != '\n'; idx++) {
            if (buf[idx] >= '0' && buf[idx] <= '9') {
                int dstart = idx;
                idx++;
                while (idx < buf.length && buf[idx] >= '0' && buf[idx] <= '9') {
                    idx++;
                }
                // Builds the string from the digit run, using each byte as the low byte of a char.
                String str = new String(buf, 0, dstart, idx - dstart);
                // The value is in kilobytes and is scaled to bytes: "MemTotal:  3867648 kB" gives
                // 3,960,471,552. A digit run beyond the int range throws, and the caller's catch
                // leaves the total at 0.
                ret = Integer.parseInt(str) * 1024L;
                break;
            }
        }
        return ret;
    }

}
