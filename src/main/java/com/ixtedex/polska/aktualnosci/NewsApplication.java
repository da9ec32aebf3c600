package com.ixtedex.polska.aktualnosci;

import android.app.Application;

/**
 * Installs the crash logger and counts one launch per app start (ads and the rating prompt read
 * LaunchAppCount).
 */
public class NewsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so a crash in the rest of onCreate also reaches it; the previous
        // handler is passed along.
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));

        Settings settings = new Settings(this);
        // Runs once per process start, not once per activity opened.
        settings.setLaunchAppCount(settings.getLaunchAppCount() + 1);
    }
}
