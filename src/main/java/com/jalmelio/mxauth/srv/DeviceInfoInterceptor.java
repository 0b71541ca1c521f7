/*
 * A single, lazily created OkHttp interceptor that appends a mobileInfo query parameter, built by
 * MXDeviceInfo, to every request. Until setContext receives a non-null context, each request
 * passes through with its URL rebuilt but unchanged.
 */
package com.jalmelio.mxauth.srv;

import android.content.Context;

import com.jalmelio.mxutilslib.deviceinfo.MXDeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceInfoInterceptor implements Interceptor {

    private Context context;

    public static DeviceInfoInterceptor getInstance() {
        return DeviceInfoInterceptorHolder.instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        if (context != null) {
            urlBuilder.addQueryParameter("mobileInfo", MXDeviceInfo.getInstance(context).getSummaryString());
        }

        // The method and body carry over unchanged, so POST and multipart calls keep their
        // payload; only the URL differs.
        Request requestWithDeviceInfo = request.newBuilder().method(request.method(), request.body()).url(urlBuilder.build()).build();

        return chain.proceed(requestWithDeviceInfo);

    } 

    private static class DeviceInfoInterceptorHolder {
        static final DeviceInfoInterceptor instance = new DeviceInfoInterceptor();
    }
}
