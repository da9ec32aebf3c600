package com.ixtedex.polska.aktualnosci.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;

public class Utils {

    /**
     * Starts intent with the slide-in animation. Goes through startActivity(Intent, Bundle):
     * FavoriteArticlesActivity overrides startActivity(Intent) to call this method. The framework's
     * slides are used because Debian's aapt can not give anims the ids R.java has.
     */
    public static void CustomStartActivity(Activity activity, Intent intent) {
        // The new screen slides in from the left and the old one slides out to the right.
        ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Takes effect only when called right after finish() or a start, while a transition is
     * pending.
     */
    public static void ApplyExitActivityAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
