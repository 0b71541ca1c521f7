/*
 * Retrofit endpoints for reading, saving and uploading user info and data, each wrapped in the
 * server's code, message and data envelope. Reads pass the token as a query parameter and return
 * raw JSON. Saves post form fields with a separate sign field and return a boolean, and the upload
 * takes prebuilt multipart parts.
 */
package com.jalmelio.assistant.data.api;

import com.google.gson.JsonElement;
import com.jalmelio.assistant.data.entity.ApiResultEntity;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface UserApi {

    @GET("air/json.php?do=User.Info.Get")
    Observable<ApiResultEntity<JsonElement>> getUserInfo(@Query("token") CharSequence token);

    @GET("air/json.php?do=User.Datas.Get")
    Observable<ApiResultEntity<JsonElement>> getUserData(@Query("token") CharSequence token);

    /**
     * The map's entries and the sign value are form-encoded together into one request body.
     */
    @FormUrlEncoded
    @POST("air/json.php?do=User.Info.Save")
    Observable<ApiResultEntity<Boolean>> saveUserInfo(@FieldMap Map<String, String> options, @Field("sign") String signStr);

    @FormUrlEncoded
    @POST("air/json.php?do=User.Datas.Save")
    Observable<ApiResultEntity<Boolean>> saveUserData(@FieldMap Map<String, String> options, @Field("sign") String signStr);

    @Multipart
    @POST("air/json.php?do=User.Info.Upload")
    Observable<ApiResultEntity<Boolean>> uploadUserInfo(
            @Part List<MultipartBody.Part> parts
    );

}
