/*
 * Builds Retrofit services whose responses report download progress. Each create builds a fresh
 * OkHttp client that wraps every response body in a ProgressResponseBody bound to the current
 * listener, and it also adds the shared device-info interceptor. Call setProgressListener before
 * create, because the listener is captured when the client is built. Services created earlier keep
 * the listener they were built with.
 */
package com.jalmelio.assistant.data.api;

import com.jalmelio.assistant.config.AppConfig;
import com.jalmelio.assistant.domain.download.task.DownloadListener2;
import com.jalmelio.assistant.domain.download.task.ProgressResponseBody;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class DownloadRetrofitFactory {

    private static final String TAG = RetrofitClient.class.getName();

    private Retrofit retrofit;

    private DownloadListener2 progressListener;

    // One pool for every download's callbacks, so threads do not pile up with each create.
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

    public void setProgressListener(DownloadListener2 progressListener) {
        this.progressListener = progressListener;
    }


    public <T> T create(Class<T> service) {
        // Retrofit callbacks run on the three-thread pool rather than the main thread, so
        // listener methods are invoked off the UI thread.
        retrofit = new Retrofit.Builder()
                .client(buildClient(progressListener))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(AppConfig.getHost())
                .callbackExecutor(threadPool)
                .build();
        return retrofit.create(service);
    }

    private OkHttpClient buildClient(final DownloadListener2 listener) {
        // A network interceptor sees the response as it comes off the wire. Swapping in the
        // wrapping body means progress fires while the consumer reads it, not when the headers
        // arrive.
        return new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Only the body is replaced; status, headers and the rest of the response are
                // copied unchanged.
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
            }
        })
                .addInterceptor(MobileInfoInterceptor.getInstance())
                .connectTimeout(3, TimeUnit.SECONDS)
                .build();
    }
}
