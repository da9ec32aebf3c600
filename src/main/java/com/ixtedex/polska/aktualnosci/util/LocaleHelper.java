package com.ixtedex.polska.aktualnosci.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixtedex.polska.aktualnosci.Settings;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Returns context with the language chosen in the settings applied, or the device language
     * when none is chosen. Locale.setDefault is set to match: CompactSiteActivity restarts itself
     * whenever its resources' language differs from the default.
     */
    public static Context onAttach(Context context) {
        String language = new Settings(context).getLanguage();
        Locale locale;
        if (TextUtils.isEmpty(language)) {
            // The system resources give the device language, untouched by the app's own
            // configuration changes.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.forLanguageTag(language);
        }
        Locale.setDefault(locale);

        // A copy, so the configuration of the passed context is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A new context is returned; only callers that use it get the chosen locale.
        return context.createConfigurationContext(configuration);
    }
}
