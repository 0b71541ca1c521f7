/*
 * Frees memory on a low-priority thread by asking ActivityManager to kill background processes of
 * other packages, then reports the amount released to Unity and to ReportAgent. requestClean
 * records available memory and used percentage before starting the thread, and the cleaning flag
 * turns away a second request until the kill step ends. refreshUnity separately sends a
 * memory-usage band message and a usage report.
 */
package com.jalmelio.assistant.setting.monitor.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.assistant.report.ReportAgent;
import com.jalmelio.assistant.unity.msg.MessageId;
import com.jalmelio.assistant.unity.msg.UnityMessageSender;
import com.jalmelio.assistant.unity.pojo.CleanMemoryPOJO;

import java.util.List;

public class CleanMemoryHandler {

    public static CleanMemoryHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final CleanMemoryHandler INSTANCE = new CleanMemoryHandler();
    }

    /**
     * Set by recordBeforeClean on the caller's thread and cleared by the worker thread, hence
     * volatile.
     */
    private volatile boolean cleaning = false;           // true=正在清理

    private long memoryBeforeClean = 0;
    private int percentBeforeClean = 0;


    public void refreshUnity(Context context) {
        int percent = MemoryUtils.getUsedMemoryPercent(context);
        Log.d("jdoe", "CleanMemoryHandler_refreshUnity_34: "+percent);
        // Only the highest matching band is sent: 95 sends MemoryPercent90, 75 sends
        // MemoryPercent70, and 50 or lower sends nothing, though the report below is still made.
        if (percent > 90) {
            UnityMessageSender.sendQuery(MessageId.MemoryPercent90);
        } else if (percent > 70) {
            UnityMessageSender.sendQuery(MessageId.MemoryPercent70);
        } else if (percent > 50) {
            UnityMessageSender.sendQuery(MessageId.MemoryPercent50);
        }

        long totalMemory = MemoryUtils.getTotalMemory(context);
        long memoryInUse = totalMemory - MemoryUtils.getAvailableMemory(context);
        // Used memory in decimal megabytes: a total of 4,000,000,000 bytes minus 1,000,000,000
        // available gives 3000.
        ReportAgent.onEventWithValue("memory_cleanup_tip", (int) (memoryInUse / 1000000), "use_memory_percent", String.valueOf(percent));
    }


    // 请求清理手机空间
    public void requestClean(Context context) {
        // 1. 是否正在清理中，如果是，则直接Ret。
        if (cleaning) {
            Toast.makeText(context, "已经在清理中", Toast.LENGTH_SHORT).show();
        } else {
            // 2. 记录当前内存状态
            recordBeforeClean(context);

            // 3. 启动清理线程。
            startCleanThread(context);
        }
    }

    // 记录清理前内存状态，在启动线程之前调用。
    private void recordBeforeClean(Context context) {
        cleaning = true;
        // The baseline is available memory, not used memory; the worker compares it with available
        // memory after the kill step.
        memoryBeforeClean = MemoryUtils.getAvailableMemory(context);
        percentBeforeClean = MemoryUtils.getUsedMemoryPercent(context);
    }

    // 启动清理线程
    private void startCleanThread(final Context context) {
        // this request's baseline, which a later request may overwrite while this one reports
        final long memoryBefore = memoryBeforeClean;
        final int percentBefore = percentBeforeClean;
        Thread t = new Thread() {
            @Override
            public void run() {
                killBackgroundApps(context);
                // Cleared before reporting, so a new request may start while this one is still
                // sending its results.
                cleaning = false;

                // 4. 向Unity报告清理结果
                long memoryReleasedByte = Math.abs(MemoryUtils.getAvailableMemory(context) - memoryBefore);
                int memoryReleased = (int)(memoryReleasedByte / 1000/1000);
                CleanMemoryPOJO pojo = new CleanMemoryPOJO(memoryReleased);
                UnityMessageSender.sendQuery(MessageId.cleanMemoryResult, pojo);
                int percentAfterClean = MemoryUtils.getUsedMemoryPercent(context);
                ReportAgent.onEventWithValue("memory_cleanup_clean", memoryReleased,
                        "before_clean_use_memory_percent", String.valueOf(percentBefore),
                        "after_clean_use_memory_percent", String.valueOf(percentAfterClean));
            }
        };
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }


    // 清理后台程序，保留本应用。
    private void killBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On Lollipop and later, packages come from at most 100 running services, skipping this
        // app; any exception ends the loop silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try{
                List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(100);
                for(int i = 0;i<runningServices.size();i++){

                    String packageName = runningServices.get(i).service.getPackageName();
                    if(!context.getPackageName().equals(packageName)){
                        am.killBackgroundProcesses(packageName);
                    }
                }
            }catch(Exception e){

            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                for (int i = 0; i < appProcessInfoList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfoList.get(i);
                    String[] pkgNameList = appProcessInfo.pkgList;
                    // Importance values above IMPORTANCE_SERVICE mark less important processes,
                    // such as cached ones; each package they host, except this app, is passed to
                    // killBackgroundProcesses.
                    if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                        for (String pkgName : pkgNameList) {
                            if (!context.getPackageName().equals(pkgName)) {
                                am.killBackgroundProcesses(pkgName);
                            }
                        }
                    }
                }
            }
        }
    }
}
