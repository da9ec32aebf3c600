/*
 * Hosts a framework PreferenceFragment built from R.xml.user_settings, whose edits land in the
 * default SharedPreferences that Settings reads. The fragment listens for changes only between
 * onResume and onPause. A change of the language key rebuilds the activity, so attachBaseContext
 * applies the new language at once. Leaving, by the up arrow or by back, always ends with the fade
 * exit animation.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

/**
 * The settings screen: R.xml.user_settings over the default SharedPreferences that Settings reads.
 */
public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));

        // After a recreate, such as the language change below, the framework restores the fragment
        // itself, so a new one is added only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new UserSettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the up arrow gets the same fade as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, once the activity is finishing, so the fade replaces the default
        // exit transition.
        Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Recreating the activity calls this again, which is how a newly chosen language takes
        // effect here.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public static class UserSettingFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preference keys in this resource must match the KEY_ constants in Settings for
            // both to see the same values.
            addPreferencesFromResource(R.xml.user_settings);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while visible, so changes made elsewhere while paused do not trigger
            // a recreate.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregistered before super.onPause so no callback reaches a fragment that is pausing.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The new language is applied by LocaleHelper in attachBaseContext, so the screen is
            // built again; the screens behind it pick it up when they are next created.
            if (Settings.KEY_LANGUAGE.equals(key) && getActivity() != null) {
                getActivity().recreate();
            }
        }
    }
}
