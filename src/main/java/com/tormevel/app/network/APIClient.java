package com.tormevel.app.network;

import android.os.Handler;
import android.os.Looper;

import constants.ApiConstants;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds APIUserService on the backend's base URL. Every request carries ApiConstants.apiKey as
 * its api_key parameter, read when the request is made; answers come back on the main thread.
 */
public class APIClient {

    /**
     * The backend's base URL: the "tormevel.baseUrl" setting, else the local backend.
     */
    public static String baseUrlFromJNI() {
        return System.getProperty("tormevel.baseUrl", "http://127.0.0.1:8765/");
    }

    public static APIUserService getInterface() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().addQueryParameter("api_key", ApiConstants.apiKey).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrlFromJNI())
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIUserService.class);
    }
}
