// Stand-in for the Google Mobile Ads SDK's MobileAds entry point (play-services-ads is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean appMuted;

    private MobileAds() {
    }

    /** Initialises at once; the listener is called on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null)
            return;
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
