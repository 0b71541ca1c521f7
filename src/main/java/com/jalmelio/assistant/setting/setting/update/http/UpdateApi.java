/*
 * Builds one Retrofit service for the update check, with 8-second connect and read timeouts, Gson
 * parsing and a base URL from UpdateChecker. getService constructs UpdateApi on its first call,
 * whose constructor fills the static service, and later calls return that same service. The
 * service sends GET json.php?do=Update with package name, channel, version code and auto-update
 * flag as query parameters and yields an UpdateResponse.
 */
package com.jalmelio.assistant.setting.setting.update.http;

import com.jalmelio.assistant.setting.setting.update.UpdateChecker;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.Retrofit;

public class UpdateApi {
	private static UpdateService service;
	private static UpdateApi instance = null;

	public static UpdateService getService() {
		if (instance == null) {
			instance = new UpdateApi();
		}
		return service;
	}

	private UpdateApi() {
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(UpdateChecker.getBaseUrl())
				.client(client)
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.build();
		service = retrofit.create(UpdateService.class);
	}

	public interface UpdateService {
		@GET("json.php?do=Update")
		Call<UpdateResponse> checkUpdate(@Query("packagename") String packagename,
										  @Query("channel") String channel,
										  @Query("version_code") int versionCode,
										  @Query("auto_update") boolean autoUpdate);
	}
}
