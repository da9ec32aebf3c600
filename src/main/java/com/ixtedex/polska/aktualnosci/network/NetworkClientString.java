package com.ixtedex.polska.aktualnosci.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkClientString {

    /**
     * Only the scalars converter is added, so services built from this return String or primitive
     * bodies, not JSON models. baseUrl must end in "/".
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                // Callbacks on the main thread, as on Android, also where Retrofit does not detect it.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
