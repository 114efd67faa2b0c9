/*
 * Hands out one OkHttpClient that every instance shares, built with 10-second connect and read
 * timeouts; the Context given to the constructor is not kept.
 */
package com.evbetro.Application;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HTTPSUtils {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public HTTPSUtils(Context context) {
    }

    public OkHttpClient getInstance() {
        return client;
    }
}
