/*
 * Keeps two independent prompts. WhatsNewChecking compares a version key with the one saved in the
 * AppRater preferences and shows the dialog only when they differ. app_launched shows the rating
 * dialog once Settings reports at least three launches, until the user rates or declines. Rating
 * tries the store app and falls back to the web page; each dialog is built inside try/catch, so a
 * failure is only logged.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtedex.polska.aktualnosci.R;
import com.ixtedex.polska.aktualnosci.Settings;

/** The what's-new dialog (once per app version) and the rating prompt. */
public class AppRater {

    private static final String PREFS_NAME = "AppRater";
    private static final String LAST_WHATS_NEW_VERSION = "LastWhatsNewVersion";

    public static void WhatsNewChecking(Activity activity) {
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // A null versionName falls back to the version code as text.
            String versionName = pInfo.versionName != null ? pInfo.versionName : String.valueOf(pInfo.versionCode);
            // Code 12 with name "1.4" gives "12/1.4"; a change in either part shows the dialog
            // again.
            String versionKey = pInfo.versionCode + "/" + versionName;
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // On a fresh install nothing is saved, the lookup gives null, and the dialog shows.
            if (versionKey.equals(prefs.getString(LAST_WHATS_NEW_VERSION, null))) {
                return;
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_whatsnew, null);
            TextView txtVersion = view.findViewById(R.id.textViewAppVersion);
            txtVersion.setText(activity.getString(R.string.app_version, versionName));
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.what_new)
                    .setView(view)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            // Saved as soon as show() returns, without waiting for OK, so closing the dialog in
            // any way counts as seen.
            prefs.edit().putString(LAST_WHATS_NEW_VERSION, versionKey).apply();
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error showing what's new", e);
        }
    }

    public static void app_launched(final Context context) {
        final Settings settings = new Settings(context);
        // "Remind later" only dismisses, so the dialog comes back on every later call while the
        // count stays at 3 or more.
        if (settings.getRatingDontShow() || settings.getLaunchAppCount() < 3) {
            return;
        }
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.rating_app, null);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_app)
                    .setView(view)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before the store opens, so the prompt stops even when neither
                            // the store nor a browser can be opened.
                            settings.setRatingDontShow(true);
                            openStorePage(context);
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(R.string.remind_late, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            settings.setRatingDontShow(true);
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error showing the rating dialog", e);
        }
    }

    private static void openStorePage(Context context) {
        String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MY_APP_TAG_ERROR", "No store app, opening the web page", e);
            // The same intent is reused with the https page, keeping any flag added above.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.e("MY_APP_TAG_ERROR", "No browser for the store page", ex);
            }
        }
    }
}
