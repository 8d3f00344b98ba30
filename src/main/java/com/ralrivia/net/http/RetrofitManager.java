package com.ralrivia.net.http;

import android.text.TextUtils;

import com.ralrivia.application.RalriViaApplication;
import com.ralrivia.config.NetConfig;
import com.ralrivia.storage.PrefUtils;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.setting.SettingUi;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Api interfaces on one Retrofit instance. The base URL is NetConfig.TEST_BASE_URL when
 * the settings' environment switch (SettingUi.KEY_IS_ENV) is on, else NetConfig.BASE_URL; the
 * system property {@value #KEY_BASE_URL} overrides both. The choice is made once, so a switch takes
 * effect when the app starts again. Every request carries the signed-in user's auth_key.
 */
public class RetrofitManager {
    public static final String KEY_BASE_URL = "ralrivia.base.url";
    private static RetrofitManager sInstance;
    private final Retrofit mRetrofit;

    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    private RetrofitManager() {
        String baseUrl = PrefUtils.getBoolean(RalriViaApplication.getInstance(), SettingUi.KEY_IS_ENV, false)
                ? NetConfig.TEST_BASE_URL : NetConfig.BASE_URL;
        baseUrl = System.getProperty(KEY_BASE_URL, baseUrl);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String authKey = UserManager.getInstance().getAuthKey();
                if (TextUtils.isEmpty(authKey)) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url().newBuilder().addQueryParameter("auth_key", authKey).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public <T> T createReq(Class<T> api) {
        return mRetrofit.create(api);
    }
}
