package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a link in a Chrome custom tab (or whatever browser handles it).
 */
public class CustomTabHelper {

    /**
     * Any failure, such as no app able to open the link, is only logged. The user sees nothing.
     */
    public void openCustomTab(Activity activity, String url) {
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();
            customTabsIntent.launchUrl(activity, Uri.parse(url));
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Custom tab failed: " + e.getMessage());
        }
    }
}
