/*
 * Builds one Retrofit client for the account API and exposes its generated service. The client and
 * the service are both created lazily through holder classes, so the first getService() call
 * builds the OkHttp client and reads the base URL once. Later changes to the base URL have no
 * effect. Every request passes through DeviceInfoInterceptor, and Gson parses each response into
 * an ApiResultEntity wrapper delivered as an RxJava Observable.
 */
package com.jalmelio.mxauth.srv;

import com.jalmelio.mxauth.MxAuthUrls;
import com.jalmelio.assistant.data.entity.ApiResultEntity;
import com.jalmelio.mxauth.entity.RegionInfo;
import com.jalmelio.mxauth.entity.UserAuthInfo;
import com.jalmelio.mxauth.entity.UserProfile;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public class AuthApiClient {

    private static final String tag = AuthApiClient.class.getName();

    private Retrofit retrofit;

    private AuthApiClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        // The shared interceptor instance is captured here, so a later setContext on it still
        // affects every request made through this client.
        clientBuilder.addInterceptor(DeviceInfoInterceptor.getInstance());

        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(MxAuthUrls.getBaseUrl());

        retrofit = builder.build();


    }

    public static AuthApiService getService() {
        return AuthApiServiceHolder.service;
    }

    /**
     * The JVM initializes a nested holder class only on first access, which gives thread-safe lazy
     * construction without locks.
     */
    private static class AuthApiClientHolder {
        static final AuthApiClient instance = new AuthApiClient();
    }

    private static class AuthApiServiceHolder {
        static final AuthApiService service = AuthApiClientHolder.instance.retrofit.create(AuthApiService.class);
    }

    public interface AuthApiService {
        @GET("air/json.php?do=User.Login.QQ")
        Observable<ApiResultEntity<UserAuthInfo>> qqLogin(
                @Query("openid") CharSequence openId,
                @Query("access_token") CharSequence accessToken
        );

        @GET("air/json.php?do=User.Login.Wechat")
        Observable<ApiResultEntity<UserAuthInfo>> wechatLogin(
                @Query("code") CharSequence code,
                @Query("debuggable") CharSequence debuggable
        );

        @GET("accounts.php?do=Profile.Get")
        Observable<ApiResultEntity<UserProfile>> getProfile();

        /**
         * An absolute URL overrides the base URL for this call only; the interceptor still adds
         * its parameter.
         */
        @GET("http://mobile.example/json.php?do=User.Misc.Location")
        Observable<ApiResultEntity<ArrayList<RegionInfo>>> getRegions();

        // in the body, so that no log of urls holds the passwords
        @FormUrlEncoded
        @POST("accounts.php?do=Password.Modify")
        Observable<ApiResultEntity<Boolean>> changePassword(
                @Field("password_old") String oldPw,
                @Field("password_new") String newPw
        );

        @Multipart
        @POST("accounts.php?do=Profile.Avatar")
        Observable<ApiResultEntity<Boolean>> uploadAvatar(@Part("file\"; filename=\"image.jpg") RequestBody requestBody);

        @Multipart
        @POST("accounts.php?do=Profile.Thumb")
        Observable<ApiResultEntity<Boolean>> uploadThumb(@Part("file\"; filename=\"image.jpg") RequestBody thumb);

        /**
         * Each map entry becomes one query parameter on this GET, so only the keys the caller put
         * into the map are sent.
         */
        @GET("accounts.php?do=Profile.Modify")
        Observable<ApiResultEntity<Boolean>> modifyProfile(
                @QueryMap Map<String, String> queryMap
        );
    }
}
