/*
 * Checks that choices made on UserSettingActivity are stored, read back by a new Settings, and
 * used by later screens. Those screens are the favourites article rows, the splash screen's next
 * activity and the main screen's language. choose taps a preference's row in the
 * PreferenceFragment list and then an entry in its dialog, idling the main looper after each step.
 * firstRow lays out a list so its first row exists. After every test the database helper is closed
 * and StandInServer stopped; only the splash test starts the server.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application; Settings and the database helper are built from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(context).close();
        StandInServer.stop();
    }

    /**
     * setup runs the settings activity through its lifecycle, so its fragment already has a view.
     */
    private static Activity openSettings() {
        return Robolectric.buildActivity(UserSettingActivity.class).setup().get();
    }

    private static PreferenceFragment fragment(Activity settings) {
        // The settings live in a framework PreferenceFragment inside settings_container, found
        // through getFragmentManager rather than a support manager.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps the preference's row on the screen and, for a list, the entry at index in its dialog. */
    private static void choose(Activity settings, String key, int index) {
        PreferenceFragment fragment = fragment(settings);
        Preference preference = fragment.findPreference(key);
        ListView rows = fragment.getView().findViewById(android.R.id.list);
        // The preference's row is found by identity, since the list adapter's items are Preference
        // objects; every matching row is clicked, normally one.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == preference)
                rows.performItemClick(null, i, i);
        }
        // a frame shows the dialog; the list dismisses it, and the choice is stored, on the next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // For a preference that is not a DialogPreference, the row click is the whole choice and
        // index is unused.
        if (preference instanceof DialogPreference) {
            ListView entries = ((android.app.AlertDialog) ((DialogPreference) preference).getDialog()).getListView();
            entries.performItemClick(null, index, index);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View firstRow(Activity activity) {
        ListView list = activity.findViewById(R.id.listFeed);
        // A ListView creates its child views only during layout, so the list is measured and laid
        // out at 1080 by 1920 before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void choicesOnTheScreenAreStoredAndUsedByTheArticleRows() {
        // One favourite with a description and an image link, so the favourites screen has exactly
        // one row with an image.
        FeedData favorite = new FeedData(1, 1, 0, 1, "Title", "Description", 20260801000000L, "",
                "http://127.0.0.1:8765/article", "http://127.0.0.1:8765/image.png", null);
        DatabaseHelper.getInstance(context).InsertFeedData(favorite);

        // the defaults: normal text, images shown, articles collapsed
        View row = firstRow(Robolectric.buildActivity(FavoriteArticlesActivity.class).setup().get());
        assertEquals(18f, ((TextView) row.findViewById(R.id.title)).getTextSize(), 0.01);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgFeedImage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());

        Activity settings = openSettings();
        // Text size entry 3 stores 22, image choice entry 0 stores 0 and collapse/expand entry 1
        // stores 1; after its row is tapped, the external browser setting reads true.
        choose(settings, Settings.KEY_TEXT_SIZE, 3);
        choose(settings, Settings.KEY_CHOOSE_IMAGE, 0);
        choose(settings, Settings.KEY_COLLAPSE_EXPAND, 1);
        choose(settings, Settings.KEY_EXTRAL_WEB_BROWSER, 0);

        // a restart: a new Settings and a new settings screen read the same choices
        Settings stored = new Settings(context);
        assertEquals(22, stored.getTextSize());
        assertEquals(0, stored.getChooseImage());
        assertEquals(1, stored.getCollapseExpand());
        assertTrue(stored.getIsExtralWebBrowser());
        // The reopened screen's list preference shows "22", the value stored for entry 3.
        assertEquals("22", ((android.preference.ListPreference) fragment(openSettings())
                .findPreference(Settings.KEY_TEXT_SIZE)).getValue());

        Activity favorites = Robolectric.buildActivity(FavoriteArticlesActivity.class).setup().get();
        row = firstRow(favorites);
        TextView title = row.findViewById(R.id.title);
        TextView description = row.findViewById(R.id.description);
        // With size 22, the title is drawn at 24 and the description at 22, against 18 for the
        // title by default.
        assertEquals(24f, title.getTextSize(), 0.01);
        assertEquals(22f, description.getTextSize(), 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.imgFeedImage).getVisibility());
        assertEquals(View.VISIBLE, description.getVisibility());

        // the external browser, not a custom tab, opens the article
        title.performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(favorite.getLink(), opened.getDataString());
        assertFalse(opened.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void theLayoutChoiceDecidesTheSplashsNextScreen() throws Exception {
        // By default the splash screen leads to CompactSiteActivity; after full layout entry 1
        // stores 1, it leads to MainActivity.
        StandInServer.start();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(CompactSiteActivity.class.getName(), StartApp.follow(splash).getComponent().getClassName());

        choose(openSettings(), Settings.KEY_FULL_LAYOUT, 1);
        assertEquals(1, new Settings(context).getFullLayout());
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), StartApp.follow(splash).getComponent().getClassName());
    }

    private static String language(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The main screen restarts itself once for a new language, and the new one stays. */
    private static ActivityController<CompactSiteActivity> restartOnce(ActivityController<CompactSiteActivity> main) throws Exception {
        // Pausing and resuming lets the screen notice the changed language; after idling, it must
        // be finishing and must have started a new CompactSiteActivity.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CompactSiteActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted screen is built from that intent and paused and resumed too. It must
        // neither finish nor start another, so the restart happens once and does not loop.
        ActivityController<CompactSiteActivity> next = Robolectric.buildActivity(CompactSiteActivity.class, restart).setup();
        next.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.get().isFinishing());
        assertNull(shadowOf(next.get()).getNextStartedActivity());
        return next;
    }

    @Test
    public void theLanguageChoiceReachesTheNextScreensResources() throws Exception {
        // The device language, read from system resources before any choice is made.
        String device = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        ActivityController<CompactSiteActivity> main = Robolectric.buildActivity(CompactSiteActivity.class).setup();
        assertEquals(device, language(main.get()));
        assertFalse(main.get().isFinishing());

        Activity settings = openSettings();
        // Entry 2 stores "pl"; after the restart the screen's resources are Polish, so
        // action_settings reads "Ustawienia".
        choose(settings, Settings.KEY_LANGUAGE, 2);
        assertEquals("pl", new Settings(context).getLanguage());
        main = restartOnce(main);
        assertEquals("pl", language(main.get()));
        assertEquals("Ustawienia", main.get().getString(R.string.action_settings));

        // Entry 0 clears the stored language, and the next restart returns to the device language.
        choose(openSettings(), Settings.KEY_LANGUAGE, 0);
        assertEquals("", new Settings(context).getLanguage());
        assertEquals(device, language(restartOnce(main).get()));
    }
}
