/*
 * Streams the temporary resource; @Streaming lets the caller read the body as it arrives rather
 * than buffering it whole.
 */
package com.jalmelio.assistant.data.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface ResourceApi {

    @GET("air/json.php?do=Resource.Temp")
    @Streaming
    Call<ResponseBody> fetchTempResource(@QueryMap Map<String, String> map);

}
