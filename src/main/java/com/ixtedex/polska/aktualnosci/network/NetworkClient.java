package com.ixtedex.polska.aktualnosci.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtedex.polska.aktualnosci.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkClient {

    /**
     * Retrofit for the app's API server, whose base URL is the string resource api_base_url.
     * Scalars comes first so that Call<String> bodies stay plain text.
     */
    public static Retrofit getRetrofit(Context context) {
        // A new Retrofit is built on each call and nothing is cached. Retrofit rejects a base URL
        // that does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as on Android, also where Retrofit does not detect it.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
