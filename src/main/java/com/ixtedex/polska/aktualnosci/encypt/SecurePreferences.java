package com.ixtedex.polska.aktualnosci.encypt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ads key from the API server in the app's own private preferences file.
 */
public class SecurePreferences {

    private static final String PREFERENCES_NAME = "secure_preferences";
    private static final String KEY_ADMOB_KEY = "admobKey";

    /**
     * A private file apart from the default preferences, so Settings and the settings screen never
     * list this key.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes in the background; getAdmobKey in this process sees the value at once.
     */
    public static void saveAdmobKey(Context context, String admobKey) {
        getPreferences(context).edit().putString(KEY_ADMOB_KEY, admobKey).apply();
    }

    // null when no key was saved
    public static String getAdmobKey(Context context) {
        return getPreferences(context).getString(KEY_ADMOB_KEY, null);
    }
}
