/*
 * Static entry points for user requests that return Observables doing network work on the IO
 * scheduler and delivering on the Android main thread. Save and upload calls go through
 * applySchedulers. Fetch calls reuse RetrofitClient's JSON-to-class mapping and attach the same
 * schedulers themselves.
 */
package com.jalmelio.assistant.domain;

import com.jalmelio.assistant.data.api.RetrofitClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UserRepository {

    public static Observable<Boolean> saveUserData(Map<String, String> map, String signStr) {
        return RetrofitClient.applySchedulers(RetrofitClient.getInstance().getApiService().saveUserData(map, signStr));
    }

    public static Observable<Boolean> saveUserInfo(Map<String, String> map, String signStr) {
        return RetrofitClient.applySchedulers(RetrofitClient.getInstance().getApiService().saveUserInfo(map, signStr));
    }

    /**
     * A multipart body is built only to take its parts: a token field, then the file under the
     * image field, sent with its own file name.
     */
    public static Observable<Boolean> uploadAvatar(String path, CharSequence token) {
        File fileToUpload = new File(path);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token.toString());

        // OkHttp reads the file only when the request is written, so a missing path surfaces as an
        // error from the Observable, not from this method.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileToUpload);
        builder.addFormDataPart("image", fileToUpload.getName(), fileBody);

        List<MultipartBody.Part> parts = builder.build().parts();

        return RetrofitClient.applySchedulers(RetrofitClient.getInstance().getApiService().uploadUserInfo(parts));
    }


    /**
     * A non-200 code becomes an ApiException, and a payload that does not match clazz becomes a
     * Gson error; both arrive in onError on the main thread.
     */
    public static <T> Observable<T> fetchUserData(CharSequence token, final Class<T> clazz) {
        return RetrofitClient.getInstance().getUserData(token, clazz)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> fetchUserInfo(CharSequence token, final Class<T> clazz) {
        return RetrofitClient.getInstance().getUserInfo(token, clazz)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
