package com.jalmelio.assistant.setting.setting.update.http;

import com.jalmelio.assistant.setting.setting.update.UpdateUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.u;

import retrofit2.b.f;
import retrofit2.b.t;
import retrofit2.b_2;
import retrofit2.m;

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
		u client = new u.a().a(8, TimeUnit.SECONDS).b(8, TimeUnit.SECONDS).a();
		m retrofit = new m.a()
				.a(UpdateUrls.getBaseUrl())
				.a(client)
				.a(retrofit2.a.a.a.a())
				.a();
		service = retrofit.a(UpdateService.class);
	}

	public interface UpdateService {
		@f(a = "json.php?do=Update")
		b_2<UpdateResponse> getUpdateInfo(@t(a = "packagename") String packagename,
										  @t(a = "channel") String channel,
										  @t(a = "version_code") int versionCode,
										  @t(a = "auto_update") boolean autoUpdate);
	}
}
