/*
 * Drives the newspaper-management screens under Robolectric against StandInServer, then checks
 * what landed in DatabaseHelper and Settings. The screens are the main screen, the country and
 * newspaper pickers, the notification topics screen and the site editor. Before each test, setUp
 * starts and resets the server and fetches the database singleton; after each test, tearDown
 * closes that singleton. Tests seed sites straight into the database with site(), or reach them by
 * tapping through screens with pickCountry. They read results through rows(), which lays a
 * ListView out before reading its children. Taps on popups and dialogs go through popup() and
 * ok(), which run the main looper so the app's listeners have fired before any assert.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.follow;
import static standin.StartApp.open;
import static standin.StartApp.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Managing newspapers: country, import, notification topics, site list, editing feeds, dragging. */
@RunWith(RobolectricTestRunner.class)
public class ManageNewspapersTest {
    /**
     * Reassigned in dragInSiteListSavesPositions after close(), so later helper calls such as
     * siteNames() go to the reopened instance.
     */
    DatabaseHelper db;
    Settings settings;

    @Before
    public void setUp() {
        // reset follows start, so each test sees the server in the same state whether or not start
        // found it already running. siteListErrorAfterThreeRetries counts requests, and
        // updateCheckFromSiteListAppliesServerChanges raises a version, so both rely on this.
        StandInServer.start();
        StandInServer.reset();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        settings = new Settings(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Fetches the singleton again instead of using the field, so the instance closed is the
        // current one, even after a test has closed and reopened it.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    // ---- country, import, topics ----

    @Test
    public void firstSetupFromMainScreenStoresChosenSitesThenAddingKeepsCountry() throws Exception {
        // mainSiteList sets the same value before building the main screen; this test builds it
        // directly.
        settings.setFullLayout(1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Country index 0 is the one stored as "pl" below; the second pickCountry call uses index
        // 1 for the other country.
        Activity newspapers = pickCountry(main, 0);
        // A first setup carries no ADD_NEWSPAPERS extra; only the later visit from the main screen
        // does.
        assertFalse(newspapers.getIntent().hasExtra("ADD_NEWSPAPERS"));
        ListView list = newspapers.findViewById(R.id.listViewNewspapers);
        // the site the server marks deleted (modify 2) is not offered
        assertEquals(Arrays.asList("Gazeta Poranna", "Kurier Nadwiślański", "Tygodnik Mazurski"), rows(list, R.id.txtNewspapers));
        ((CompoundButton) list.getChildAt(1).findViewById(R.id.cbBox)).performClick();
        newspapers.findViewById(R.id.btNext).performClick();
        Intent next = follow(newspapers);
        assertEquals(NotificationTopicActivity.class.getName(), next.getComponent().getClassName());
        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Max and progress are both 2, matching the two chosen sites, which shows saving had
        // finished by the time follow() returned.
        assertEquals(2, saving.getMax());
        assertEquals(2, saving.getProgress());

        assertEquals(Arrays.asList("Gazeta Poranna", "Tygodnik Mazurski"), siteNames());
        Site gazeta = db.getAllSite().get(0);
        List<String> feeds = new ArrayList<>();
        for (SiteItem item : db.getSiteItemsBySiteID(gazeta.getID()))
            feeds.add(item.getSiteItemName() + " " + item.getPosition() + " " + item.getSiteItemURLBackup());
        // Each feed keeps the server's order as its position (0, 1, 2), and its URL backup equals
        // the feed URL the server gave.
        assertEquals(Arrays.asList("Kraj 0 " + StandInServer.feedUrl("gazeta-poranna", "kraj"),
                "Świat 1 " + StandInServer.feedUrl("gazeta-poranna", "swiat"),
                "Sport 2 " + StandInServer.feedUrl("gazeta-poranna", "sport")), feeds);
        assertEquals("pl", settings.getCountryCodeSelected());
        // Version, trend URL and topic parameters all come from the server's answer for the chosen
        // country.
        assertEquals(3, settings.getDatabaseVersion());
        assertEquals(StandInServer.BASE_URL + "/trends/pl.rss", settings.getHotTrendURLNew());
        assertEquals("hl=pl&gl=PL&ceid=PL:pl", settings.getHotTopicParamURL());

        Activity topics = open(next);
        topics.findViewById(R.id.btDone).performClick();
        next = follow(topics);
        // The main screen is started with CLEAR_TASK, so the setup screens are not left on the
        // back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        main = open(next);
        assertEquals(siteNames(), rows(main.findViewById(R.id.siteList), R.id.txtSiteName));

        // adding another country: the topics are stored, so Next leads straight to the main screen
        newspapers = pickCountry(main, 1);
        assertTrue(newspapers.getIntent().hasExtra("ADD_NEWSPAPERS"));
        // No box is touched here, so all three offered sites of the second country are stored.
        newspapers.findViewById(R.id.btNext).performClick();
        main = open(follow(newspapers));
        assertEquals(Arrays.asList("Gazeta Poranna", "Tygodnik Mazurski", "The Morning Ledger", "Thames Courier", "Northern Chronicle"),
                rows(main.findViewById(R.id.siteList), R.id.txtSiteName));
        // the added sites follow the stored ones, each at its own position
        List<Site> sites = db.getAllSite();
        // Compares each neighbouring pair, so positions rise strictly across all five sites, old
        // and new.
        for (int i = 1; i < sites.size(); i++)
            assertTrue(sites.get(i - 1).GetPosition() < sites.get(i).GetPosition());
        // Adding a second country leaves the first setup's country code in place.
        assertEquals("pl", settings.getCountryCodeSelected());
    }

    @Test
    public void nextWithNothingChosenStoresNothing() throws Exception {
        Activity newspapers = newspapers("pl");
        // cbBoxUn is clicked before Next; the test then expects the "No newspaper" alert and
        // untouched tables and settings.
        newspapers.findViewById(R.id.cbBoxUn).performClick();
        newspapers.findViewById(R.id.btNext).performClick();
        settle(500);
        assertEquals("No newspaper", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(db.getAllSite().isEmpty());
        assertTrue(db.getAllSiteItem().isEmpty());
        assertEquals("", settings.getCountryCodeSelected());
        // No screen is started when nothing is chosen.
        assertNull(shadowOf(newspapers).getNextStartedActivity());
    }

    @Test
    public void siteListErrorAfterThreeRetries() throws Exception {
        // No site list is served for "xx", so each request fails.
        Activity newspapers = newspapers("xx");
        // Each round checks that no toast has appeared yet, then advances the clock 2 s so a retry
        // can run. After three rounds the error toast is expected.
        for (int retry = 1; retry <= 3; retry++) {
            assertNull(ShadowToast.getLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            settle(500);
        }
        assertEquals(newspapers.getString(R.string.error_mess), ShadowToast.getTextOfLatestToast());
        // Ten more seconds pass to show that no request follows the error: 1 first request + 3
        // retries = 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(300);
        assertEquals(4, StandInServer.getRequestCount("/api/sites/xx"));
    }

    @Test
    public void notificationTopicsStoredAndSwitchSaved() throws Exception {
        // The country is set directly, so the topics screen loads the "gb" topics without going
        // through setup.
        settings.setCountryCodeSelected("gb");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationTopicActivity.class);
        Activity topics = open(intent);
        ListView list = topics.findViewById(R.id.listTopicNotification);
        assertEquals(2, db.getFCMTopicByCountryCode("gb").size());
        int sport = rows(list, R.id.txtTopicName).indexOf("Sport");
        ((CompoundButton) list.getChildAt(sport).findViewById(R.id.tgTopic)).performClick();
        assertEquals(1, topic("Sport").getIsSubscribe());

        // a later visit keeps the user's choice over the server's
        topics = open(intent);
        list = topics.findViewById(R.id.listTopicNotification);
        assertEquals(2, list.getCount());
        sport = rows(list, R.id.txtTopicName).indexOf("Sport");
        assertTrue(((CompoundButton) list.getChildAt(sport).findViewById(R.id.tgTopic)).isChecked());
        // Breaking news is expected subscribed although the test never touches it.
        assertEquals(1, topic("Breaking news").getIsSubscribe());
    }

    // ---- site list ----

    @Test
    public void deletingSiteAfterConfirmationRemovesItsItemsAndArticles() throws Exception {
        // Gazeta gets two feeds and Kurier one; site() gives each feed one article.
        int gazeta = site("Gazeta Poranna", "gazeta-poranna", 0, "kraj", "swiat");
        int kurier = site("Kurier Nadwiślański", "kurier-nadwislanski", 1, "wszystko");
        // Captured before the delete, because afterwards the feeds cannot be looked up by site to
        // check their articles.
        List<SiteItem> items = db.getSiteItemsBySiteID(gazeta);
        ListView list = mainSiteList();
        popup(list.getChildAt(0).findViewById(R.id.button_popup), "Delete");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The popup only opens a confirmation; nothing is removed until it is accepted.
        assertEquals(2, db.getAllSite().size());
        ok(confirm);
        assertEquals(Arrays.asList("Kurier Nadwiślański"), rows(list, R.id.txtSiteName));
        assertNull(db.getSiteByID(gazeta));
        assertTrue(db.getAllSiteItemsBySiteID(gazeta).isEmpty());
        for (SiteItem item : items)
            assertTrue(db.getFeedDatabySiteItemID(item.getID()).isEmpty());
        // The other site's single article survives, so deletion stays within one site's feeds.
        assertEquals(1, db.getFeedDatabySiteItemID(db.getSiteItemsBySiteID(kurier).get(0).getID()).size());
    }

    @Test
    public void dragInSiteListSavesPositions() throws Exception {
        // The three sites share Gazeta's feed ids and differ only by name and position.
        site("A", "gazeta-poranna", 0, "kraj");
        site("B", "gazeta-poranna", 1, "swiat");
        site("C", "gazeta-poranna", 2, "sport");
        ListView list = mainSiteList();
        // Long-presses row 0 (A) and releases it on row 2, so A moves to the end.
        drag(list, 0, 2);
        assertEquals(Arrays.asList("B", "C", "A"), rows(list, R.id.txtSiteName));
        // after a restart
        db.close();
        // The field is replaced so siteNames() and tearDown use the reopened database.
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("B", "C", "A"), siteNames());
        assertEquals(Arrays.asList("B", "C", "A"), rows(mainSiteList(), R.id.txtSiteName));
    }

    @Test
    public void updateCheckFromSiteListAppliesServerChanges() throws Exception {
        int gazeta = site("Gazeta Poranna", "gazeta-poranna", 0, "kraj", "swiat");
        site("Tygodnik Mazurski", "tygodnik-mazurski", 1, "region");
        // Gone has no entry on the server's list for "pl", which the dialog reports as a deletion.
        site("Gone", "gone", 2, "x");
        settings.setCountryCodeSelected("pl");
        settings.setDatabaseVersion(3);
        // The server's version 4 is above the stored 3, so building the main screen is expected to
        // start an update check.
        StandInServer.setSiteListVersion("pl", 4);
        ListView list = mainSiteList();
        settle(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\n - New: Kurier Nadwiślański \n - Update: Gazeta Poranna \n - Delete: Gone \n",
                ((TextView) dialog.findViewById(R.id.txtMoreDetail)).getText().toString());
        dialog.findViewById(R.id.btnUpdateNow).performClick();
        settle(1500);
        // Echo Krakowa, which the server marks deleted, is not added
        assertEquals(Arrays.asList("Gazeta Poranna", "Tygodnik Mazurski", "Kurier Nadwiślański"), rows(list, R.id.txtSiteName));
        // Gazeta's feed names come from the server after the update, and the third feed, Sport, is
        // added.
        assertEquals(Arrays.asList("Kraj", "Świat", "Sport"), rows(editSite(gazeta).findViewById(R.id.editSiteList), R.id.txtSiteName));
        assertEquals(4, settings.getDatabaseVersion());
        // The stored version now equals the server's and the update flag is cleared.
        assertFalse(settings.getCheckUpdate());
    }

    // ---- editing a site's feeds ----

    @Test
    public void renameRefusesNonFeedUrlAndSavesFeedUrl() throws Exception {
        int id = site("Gazeta Poranna", "gazeta-poranna", 0, "kraj", "swiat");
        // Row 1 is given the site's page address, the same URL form site() uses for the site
        // itself, which the feed check rejects.
        SiteItem page = db.getSiteItemsBySiteID(id).get(1);
        page.setSiteItemURL(StandInServer.BASE_URL + "/sites/gazeta-poranna/");
        db.UpdateSiteItem(page);
        Activity edit = editSite(id);
        ListView list = edit.findViewById(R.id.editSiteList);

        AlertDialog dialog = popupEdit(list, 1, "Renamed");
        // Editing an existing feed hides the URL field; only the title can be changed.
        assertEquals(View.GONE, dialog.findViewById(R.id.url).getVisibility());
        assertEquals(edit.getString(R.string.url_feed_invalid, page.getSiteItemURL()), ShadowToast.getTextOfLatestToast());
        // The refused rename leaves the stored name F1.
        assertEquals("F1", db.getSiteItemsByID(page.getID()).getSiteItemName());
        // The dialog opens again holding the title the user typed, so the input is not lost.
        assertEquals("Renamed", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());

        // Row 0 keeps a real feed URL, so the same rename is saved.
        popupEdit(list, 0, "Renamed");
        assertEquals("Renamed", db.getSiteItemsBySiteID(id).get(0).getSiteItemName());
        assertEquals(Arrays.asList("Renamed", "F1"), rows(list, R.id.txtSiteName));
    }

    @Test
    public void addingFeedNeedsUrlAndLandsAtTheEnd() throws Exception {
        int id = site("Gazeta Poranna", "gazeta-poranna", 0, "kraj", "swiat", "sport");
        Activity edit = editSite(id);
        // The add dialog shows the URL field, unlike the edit dialog.
        shadowOf(edit).clickMenuItem(R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Added");
        ok(dialog);
        // Saving with a title but no URL raises an error alert instead of adding the feed.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.url_not_empty), shadowOf(empty).getMessage().toString());
        ok(empty);

        // Accepting the error brings back the add dialog, which is again the latest alert dialog.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = dialog.findViewById(R.id.url);
        assertEquals(View.VISIBLE, url.getVisibility());
        ((EditText) dialog.findViewById(R.id.title)).setText("Added");
        url.setText(StandInServer.feedUrl("kurier-nadwislanski", "wszystko"));
        ok(dialog);
        settle(1500);
        ListView list = edit.findViewById(R.id.editSiteList);
        assertEquals(Arrays.asList("F0", "F1", "F2", "Added"), rows(list, R.id.txtSiteName));
        // Index 3 is the new feed: it sits after the three seeded ones and is stored as not
        // default.
        SiteItem added = db.getSiteItemsBySiteID(id).get(3);
        assertEquals(StandInServer.feedUrl("kurier-nadwislanski", "wszystko"), added.getSiteItemURL());
        assertEquals(0, added.getIsDefault());
    }

    @Test
    public void resetRestoresNamesUrlsAndHiddenFeeds() throws Exception {
        int id = site("Gazeta Poranna", "gazeta-poranna", 0, "kraj", "swiat", "sport");
        SiteItem renamed = db.getSiteItemsBySiteID(id).get(2);
        renamed.setSiteItemName("Renamed");
        renamed.setSiteItemURL(StandInServer.feedUrl("kurier-nadwislanski", "wszystko"));
        // Position -1 sorts this feed before F0, giving the order Renamed, F0, F1, Added.
        renamed.setPosition(-1);
        db.UpdateSiteItem(renamed);
        SiteItem added = new SiteItem();
        added.setSiteID(id);
        added.setSiteItemName("Added");
        added.setSiteItemURL(StandInServer.feedUrl("tygodnik-mazurski", "region"));
        // Position 5 puts the added feed last; setIsDefault is not called, and the loop at the end
        // expects it to count as not default.
        added.setPosition(5);
        db.InsertSiteItem(added);
        Activity edit = editSite(id);
        ListView list = edit.findViewById(R.id.editSiteList);
        assertEquals(Arrays.asList("Renamed", "F0", "F1", "Added"), rows(list, R.id.txtSiteName));

        // hiding asks first
        popup(list.getChildAt(2).findViewById(R.id.button_popup), "Delete");
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Renamed", "F0", "Added"), rows(list, R.id.txtSiteName));

        shadowOf(edit).clickMenuItem(R.id.action_undo);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Reset restores each default feed's name and URL from its backups and its seeded order,
        // and drops the added feed from view.
        assertEquals(Arrays.asList("F0", "F1", "F2"), rows(list, R.id.txtSiteName));
        List<SiteItem> items = db.getSiteItemsBySiteID(id);
        assertEquals(StandInServer.feedUrl("gazeta-poranna", "sport"), items.get(2).getSiteItemURL());
        // the feed the user added is hidden, the default ones shown
        for (SiteItem item : db.getAllSiteItemsBySiteID(id))
            assertEquals(item.getIsDefault() == 0 ? 1 : 0, item.getIsHide());
    }

    // ---- helpers ----

    /** A stored site with one feed per stand-in feed id (named F0, F1, ...) and one article each. */
    int site(String name, String siteId, int position, String... feedIds) {
        // Every site shares Gazeta's icon; only the name, URL, position and feeds differ.
        Site site = new Site();
        site.SetSiteName(name);
        site.SetSiteURL(StandInServer.BASE_URL + "/sites/" + siteId + "/");
        site.SetSiteIconPath(StandInServer.BASE_URL + "/icons/gazeta-poranna.png");
        site.SetIsDefault(1);
        site.SetPosition(position);
        // InsertSite returns the stored site, whose ID the feeds and the return value use.
        site = db.InsertSite(site);
        for (int i = 0; i < feedIds.length; i++) {
            SiteItem item = new SiteItem();
            item.setSiteID(site.getID());
            item.setSiteItemName("F" + i);
            // Backups equal the current values, so a reset restores exactly the seeded name and
            // URL.
            item.setSiteItemNameBackup("F" + i);
            item.setSiteItemURL(StandInServer.feedUrl(siteId, feedIds[i]));
            item.setSiteItemURLBackup(item.getSiteItemURL());
            item.setPosition(i);
            item.setIsDefault(1);
            item = db.InsertSiteItem(item);
            // The article link ends in "#" plus the site name, so it differs between sites that
            // share a feed id, as A, B and C do.
            db.InsertFeedData(new FeedData(site.getID(), item.getID(), 0, 0, "article " + name + i, "",
                    0, "", item.getSiteItemURL() + "#" + name, null, null));
        }
        return site.getID();
    }

    List<String> siteNames() {
        // Names come back in getAllSite() order, which the tests compare with the on-screen order.
        List<String> names = new ArrayList<>();
        for (Site site : db.getAllSite())
            names.add(site.GetSiteName());
        return names;
    }

    FCMTopic topic(String name) {
        for (FCMTopic topic : db.getAllFCMTopic())
            if (topic.getTopicName().equals(name))
                return topic;
        // Failing with the topic's name makes a missing topic show clearly in the test report.
        throw new AssertionError("no topic " + name);
    }

    /** From a screen with the add button: the country screen, a tap on a country, its newspapers loaded. */
    Activity pickCountry(Activity main, int country) throws Exception {
        // The add button opens the country screen. The item click passes the index as both
        // position and id, so index 0 and index 1 select different countries.
        main.findViewById(R.id.fab).performClick();
        Activity countries = open(follow(main));
        ListView list = countries.findViewById(R.id.countryListView);
        list.performItemClick(list.getChildAt(country), country, country);
        Activity newspapers = open(follow(countries));
        // Gives the newspaper list time to load from the server before callers read its rows.
        settle(1000);
        return newspapers;
    }

    Activity newspapers(String country) throws Exception {
        // The country code is also passed as the name, since only the code matters to these tests.
        return open(new Intent(RuntimeEnvironment.getApplication(), SelectNewspapersActivity.class)
                .putExtra("COUNTRY_CODE", country).putExtra("COUNTRY_NAME_KEY", country));
    }

    ListView mainSiteList() {
        settings.setFullLayout(1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.findViewById(R.id.siteList);
    }

    Activity editSite(int siteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSiteActivity.class).putExtra("SITE_ID", siteId);
        // setup() runs the activity through create, start and resume, so its list is filled before
        // it is returned.
        return Robolectric.buildActivity(EditSiteActivity.class, intent).setup().get();
    }

    /** Edit from a row's popup: types the title and saves; waits for the feed check. */
    AlertDialog popupEdit(ListView list, int row, String title) throws Exception {
        // Opens the row's popup and chooses Edit, which shows the title dialog.
        popup(list.getChildAt(row).findViewById(R.id.button_popup), "Edit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(title);
        ok(dialog);
        settle(1500);
        return dialog;
    }

    /** Taps a dialog's positive button; the dialog hands the tap on through the main looper. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper makes the dialog's listener finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(ListView list, int textId) {
        // A ListView creates child views only during layout. Measuring and placing it at 1080 by
        // 1920 fills the children for the rows that fit. Only those laid-out children are read,
        // not the whole adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return names;
    }

    /** Opens a row's popup menu and taps the item of that title. */
    static void popup(View button, String title) throws Exception {
        // The click opens the popup, and the settle gives it time to attach its window.
        button.performClick();
        settle(200);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The newest root window is taken to be the popup, and its first ListView holds the menu
        // items.
        ListView menu = find(windows.getRootView(names[names.length - 1]));
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                settle(200);
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    static ListView find(View view) {
        // Depth-first search in child order; it returns the first ListView found, or null when
        // none exists.
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** A long press on one row, a move onto another and a release. */
    static void drag(ListView list, int from, int to) {
        // Lays out the list first, so getTop() gives real row offsets.
        rows(list, R.id.txtSiteName);
        long time = SystemClock.uptimeMillis();
        // Presses 10 px from the left and 5 px below the top of the source row.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, list.getChildAt(from).getTop() + 5, 0));
        // Holds for one second, long enough for the press to count as a long press and start the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float y = list.getChildAt(to).getTop() + 5;
        // Moves to 5 px inside the target row, then releases there 100 ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
