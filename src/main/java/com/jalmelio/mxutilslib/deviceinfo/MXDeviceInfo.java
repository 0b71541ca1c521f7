/*
 * Builds one JSON string of device and app facts. A lazily created singleton keeps the application
 * context. getSummaryString gathers six facts under fixed keys: the device id, build brand, model
 * and SDK level, and the app's version name and channel.
 */
package com.jalmelio.mxutilslib.deviceinfo;

import android.content.Context;
import android.os.Build;

import com.jalmelio.mxutilslib.AppUtils;
import com.jalmelio.mxutilslib.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts the backend receives with each request.
 */
public class MXDeviceInfo {

    private static MXDeviceInfo instance;

    private final Context context;

    private MXDeviceInfo(Context context) {
        // The application context is stored rather than the caller's, so this process-long
        // singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MXDeviceInfo getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later calls ignore their argument.
            instance = new MXDeviceInfo(context);
        }
        return instance;
    }

    public String getImei() {
        return DeviceUtils.getDeviceId(context);
    }

    public String getChannel() {
        return AppUtils.getChannel(context);
    }

    public String getSummaryString() {
        JSONObject summary = new JSONObject();
        try {
            summary.put("imei", getImei());
            summary.put("brand", Build.BRAND);
            summary.put("model", Build.MODEL);
            summary.put("sdk", Build.VERSION.SDK_INT);
            summary.put("version", AppUtils.getVersionName(context));
            summary.put("channel", getChannel());
        } catch (JSONException e) {
        }
        return summary.toString();
    }
}
