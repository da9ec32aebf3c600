/*
 * Reads and writes the app's options in the default SharedPreferences under fixed keys, some
 * shared with the settings screen and some private to this class. Values the screen edits through
 * ListPreferences are kept as strings, so their int getters and setters go through getIntString
 * and setIntString. The remaining values are stored in their native boolean, int, long or String
 * form, and each getter supplies the default used when nothing is stored. Every write uses
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * The app's settings over the default SharedPreferences, which the settings screen
 * (UserSettingActivity) edits too. The values that screen edits through ListPreferences are
 * stored as strings and parsed on read.
 */
public class Settings {

    // keys shared with the settings screen (res/xml/user_settings.xml)
    public static final String KEY_TEXT_SIZE = "textSize";
    public static final String KEY_CHOOSE_IMAGE = "chooseImage";
    public static final String KEY_COLLAPSE_EXPAND = "collapseExpand";
    public static final String KEY_FULL_LAYOUT = "fullLayout";
    public static final String KEY_EXTRAL_WEB_BROWSER = "isExtralWebBrowser";
    public static final String KEY_LANGUAGE = "language";

    /**
     * Keys not on the settings screen; they are reached only through the accessors below.
     */
    private static final String KEY_IS_ADS_BLOCKED = "isAdsBlocked";
    private static final String KEY_RATING_DONT_SHOW = "ratingDontShow";
    private static final String KEY_LAUNCH_APP_COUNT = "launchAppCount";
    private static final String KEY_CHECK_UPDATE = "checkUpdate";
    private static final String KEY_UPDATE_CHECK_DATE = "updateCheckDate";
    private static final String KEY_COUNTRY_CODE_SELECTED = "countryCodeSelected";
    private static final String KEY_COUNTRY_NAME_SELECTED = "countryNameSelected";
    private static final String KEY_DATABASE_VERSION = "databaseVersion";
    private static final String KEY_DATABASE_VERSION_IGNORE_KEY = "databaseVersionIgnoreKey";
    private static final String KEY_HOT_TOPIC_PARAM_URL = "hotTopicParamURL";
    private static final String KEY_HOT_TREND_URL_NEW = "hotTrendURLNew";

    /**
     * Returned when a value is missing, blank or not a number.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static final int DEFAULT_CHOOSE_IMAGE = 1;
    public static final int DEFAULT_COLLAPSE_EXPAND = 0;
    public static final int DEFAULT_FULL_LAYOUT = 0;

    /**
     * The same file the PreferenceFragment in UserSettingActivity writes, so edits there show up
     * in the next getter call.
     */
    private final SharedPreferences sharedPreferences;

    public Settings(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Parses a string-stored int. A missing or blank value gives defaultValue; " 18 " is trimmed
     * and gives 18. A value such as "abc" fails Integer.parseInt, as does a value stored under the
     * key with a non-string type (getString throws ClassCastException); either way it is logged
     * and defaultValue is returned.
     */
    private int getIntString(String key, int defaultValue) {
        try {
            String value = sharedPreferences.getString(key, null);
            if (value == null || value.trim().isEmpty())
                return defaultValue;
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Bad setting " + key + ": " + e.getMessage());
            return defaultValue;
        }
    }

    private void setIntString(String key, int value) {
        // Stored as text, for example 18 as "18", so a ListPreference on the same key can show and
        // edit it.
        sharedPreferences.edit().putString(key, String.valueOf(value)).apply();
    }

    // text size of the article rows, in sp
    public int getTextSize() {
        return getIntString(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int textSize) {
        setIntString(KEY_TEXT_SIZE, textSize);
    }

    // 0 = no images
    public int getChooseImage() {
        return getIntString(KEY_CHOOSE_IMAGE, DEFAULT_CHOOSE_IMAGE);
    }

    public void setChooseImage(int chooseImage) {
        setIntString(KEY_CHOOSE_IMAGE, chooseImage);
    }

    // 1 = all articles expanded
    public int getCollapseExpand() {
        return getIntString(KEY_COLLAPSE_EXPAND, DEFAULT_COLLAPSE_EXPAND);
    }

    public void setCollapseExpand(int collapseExpand) {
        setIntString(KEY_COLLAPSE_EXPAND, collapseExpand);
    }

    // 0 = compact layout (CompactSiteActivity), else full layout (MainActivity)
    public int getFullLayout() {
        return getIntString(KEY_FULL_LAYOUT, DEFAULT_FULL_LAYOUT);
    }

    public void setFullLayout(int fullLayout) {
        setIntString(KEY_FULL_LAYOUT, fullLayout);
    }

    public boolean getIsExtralWebBrowser() {
        // A native boolean with false as default, unlike the string-backed ints above.
        return sharedPreferences.getBoolean(KEY_EXTRAL_WEB_BROWSER, false);
    }

    public void setIsExtralWebBrowser(boolean isExtralWebBrowser) {
        sharedPreferences.edit().putBoolean(KEY_EXTRAL_WEB_BROWSER, isExtralWebBrowser).apply();
    }

    // language code, "" = the device language
    public String getLanguage() {
        // No setter here; only the settings screen writes this key.
        return sharedPreferences.getString(KEY_LANGUAGE, "");
    }

    public boolean getIsAdsBlocked() {
        return sharedPreferences.getBoolean(KEY_IS_ADS_BLOCKED, false);
    }

    public void setIsAdsBlocked(boolean isAdsBlocked) {
        sharedPreferences.edit().putBoolean(KEY_IS_ADS_BLOCKED, isAdsBlocked).apply();
    }

    public boolean getRatingDontShow() {
        return sharedPreferences.getBoolean(KEY_RATING_DONT_SHOW, false);
    }

    public void setRatingDontShow(boolean ratingDontShow) {
        sharedPreferences.edit().putBoolean(KEY_RATING_DONT_SHOW, ratingDontShow).apply();
    }

    public int getLaunchAppCount() {
        // Stored as a native int, not a string, so it must not share a key with any
        // ListPreference.
        return sharedPreferences.getInt(KEY_LAUNCH_APP_COUNT, 0);
    }

    public void setLaunchAppCount(int launchAppCount) {
        sharedPreferences.edit().putInt(KEY_LAUNCH_APP_COUNT, launchAppCount).apply();
    }

    // the database update check runs only while this is true
    public boolean getCheckUpdate() {
        // Defaults to true, so the check runs until something stores false.
        return sharedPreferences.getBoolean(KEY_CHECK_UPDATE, true);
    }

    public void setCheckUpdate(boolean checkUpdate) {
        sharedPreferences.edit().putBoolean(KEY_CHECK_UPDATE, checkUpdate).apply();
    }

    // a Utitlites date number (yyyyMMddHHmmss), 0 = never
    public long getUpdateCheckDate() {
        return sharedPreferences.getLong(KEY_UPDATE_CHECK_DATE, 0);
    }

    public void setUpdateCheckDate(long updateCheckDate) {
        sharedPreferences.edit().putLong(KEY_UPDATE_CHECK_DATE, updateCheckDate).apply();
    }

    public String getCountryCodeSelected() {
        // An empty string means no country has been saved yet.
        return sharedPreferences.getString(KEY_COUNTRY_CODE_SELECTED, "");
    }

    public void setCountryCodeSelected(String countryCodeSelected) {
        sharedPreferences.edit().putString(KEY_COUNTRY_CODE_SELECTED, countryCodeSelected).apply();
    }

    public void setCountryNameSelected(String countryNameSelected) {
        // Write-only in this class; no getter reads the name back.
        sharedPreferences.edit().putString(KEY_COUNTRY_NAME_SELECTED, countryNameSelected).apply();
    }

    public int getDatabaseVersion() {
        // 0 when no version has been stored.
        return sharedPreferences.getInt(KEY_DATABASE_VERSION, 0);
    }

    public void setDatabaseVersion(int databaseVersion) {
        sharedPreferences.edit().putInt(KEY_DATABASE_VERSION, databaseVersion).apply();
    }

    public int getDatabaseVersionIgnoreKey() {
        // Also 0 when unset, so it equals an unset database version until one of them is written.
        return sharedPreferences.getInt(KEY_DATABASE_VERSION_IGNORE_KEY, 0);
    }

    public void setDatabaseVersionIgnoreKey(int databaseVersionIgnoreKey) {
        sharedPreferences.edit().putInt(KEY_DATABASE_VERSION_IGNORE_KEY, databaseVersionIgnoreKey).apply();
    }

    public String getHotTopicParamURL() {
        // Empty until a value is saved; callers must handle the empty string.
        return sharedPreferences.getString(KEY_HOT_TOPIC_PARAM_URL, "");
    }

    public void setHotTopicParamURL(String hotTopicParamURL) {
        sharedPreferences.edit().putString(KEY_HOT_TOPIC_PARAM_URL, hotTopicParamURL).apply();
    }

    public String getHotTrendURLNew() {
        return sharedPreferences.getString(KEY_HOT_TREND_URL_NEW, "");
    }

    public void setHotTrendURLNew(String hotTrendURLNew) {
        sharedPreferences.edit().putString(KEY_HOT_TREND_URL_NEW, hotTrendURLNew).apply();
    }
}
