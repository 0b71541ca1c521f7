/*
 * Holds one lazily built Retrofit client and UserApi proxy, each created once under double-checked
 * locking. getUserData and getUserInfo unwrap the envelope with ApiResultMapper, then let Gson map
 * the JSON payload onto a class the caller supplies. applySchedulers unwraps typed envelopes, runs
 * the request on the IO scheduler and delivers results on the Android main thread.
 */
package com.jalmelio.assistant.data.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalmelio.assistant.config.AppConfig;
import com.jalmelio.assistant.data.entity.ApiResultEntity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func1;

public class RetrofitClient {

    private static final String TAG = RetrofitClient.class.getName();

    /**
     * volatile makes the double-checked locking publish fully built objects to other threads.
     */
    private static volatile UserApi apiService;

    private static volatile RetrofitClient instance;

    private Retrofit retrofit;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .addInterceptor(MobileInfoInterceptor.getInstance());
        // Only the connect timeout is set, to three seconds; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(3, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(AppConfig.getHost())
                .build();
    }

    /**
     * 取得RetrofitClient单例。
     */
    public static RetrofitClient getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public static UserApi getApiService() {
        if (apiService == null) {
            synchronized (RetrofitClient.class) {
                if (apiService == null) {
                    apiService = RetrofitClient.getInstance().create(UserApi.class);
                }
            }
        }
        return apiService;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * No schedulers are applied here, so the request runs on the subscribing thread unless the
     * caller adds them, as UserRepository does.
     */
    public <T> Observable<T> getUserData(CharSequence token, final Class<T> clazz) {
        return getApiService()
                .getUserData(token)
                .map(new ApiResultMapper<JsonElement>())
                .map(new Func1<JsonElement, T>() {
                    @Override
                    public T call(JsonElement jsonElement) {
                        // A non-200 code has already thrown in the previous step, so only a
                        // successful payload reaches Gson.
                        return new Gson().fromJson(jsonElement, clazz);
                    }
                });
    }

    public <T> Observable<T> getUserInfo(CharSequence token, final Class<T> clazz) {
        return getApiService()
                .getUserInfo(token)
                .map(new ApiResultMapper<JsonElement>())
                .map(new Func1<JsonElement, T>() {
                    @Override
                    public T call(JsonElement jsonElement) {
                        return new Gson().fromJson(jsonElement, clazz);
                    }
                });
    }

    /**
     * The mapper runs on the IO thread together with the request, and observeOn moves only
     * delivery. An ApiException therefore reaches onError on the main thread.
     */
    public static <T> Observable<T> applySchedulers(Observable<ApiResultEntity<T>> observable) {
        return observable
                .map(new ApiResultMapper<T>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
