/*
 * Hands out one shared Retrofit instance for the api services. On each call getClient compares the
 * cached client's base URL with AppConfig.apiBaseUrl and builds a new client only when they
 * differ.
 */
package com.cyrovex.wahvideos.api;

import android.os.Handler;
import android.os.Looper;

import com.cyrovex.wahvideos.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the api, built on AppConfig's base URL with Gson. Callbacks run on the
 * main thread. A new client is built when the base URL setting changes.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        String baseUrl = AppConfig.apiBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Posting callbacks through a main-looper Handler lets onResponse and onFailure touch
            // views directly.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
