/*
 * A single process-wide OkHttp interceptor that adds a mobileInfo query parameter holding a device
 * summary to each outgoing URL. Until setContext has been called, requests are rebuilt without the
 * parameter. Both API clients register this same instance.
 */
package com.jalmelio.assistant.data.api;

import android.content.Context;

import com.jalmelio.mxutilslib.deviceinfo.MXDeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MobileInfoInterceptor implements Interceptor {

    private Context appContext;

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation makes it a single instance across threads.
     */
    private static class SingletonHolder {
        static final MobileInfoInterceptor INSTANCE = new MobileInfoInterceptor();
    }

    public static MobileInfoInterceptor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        // Keeping the application context stops the singleton from holding a shorter-lived context
        // alive.
        appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl originalHttpUrl = request.url();
        HttpUrl.Builder builder = originalHttpUrl.newBuilder();
        if (appContext != null) {
            builder.addQueryParameter("mobileInfo", MXDeviceInfo.getInstance(appContext).getSummaryString());
        }

        // Rebuild the request with the device info added to its URL
        Request.Builder requestBuilder = request.newBuilder()
                .method(request.method(), request.body())
                .url(builder.build());
        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }
}
