/*
 * Drives the app's screens under Robolectric against StandInServer, a local HTTP server started
 * and reset before each test. It covers the hot-topic chips on the main screen's second page,
 * adding and hiding topics, a topic's news page and when it searches again, the topic search
 * screen, and the trend list. Setup stores the country code, the trend feed URL and the topic
 * query parameters in Settings, as the app would, and main() then opens MainActivity and waits
 * until both chips and trends have loaded. Loading runs asynchronously, so checks poll with
 * waitFor, and the helpers read chip texts, list titles and stored rows for comparison.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.*;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Hot topics, a topic's news, the topic search and the trends, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HotTopicTest {
    /**
     * Article titles the tests expect from the server's search answers, used to check their order.
     */
    static final String SEJM = "Sejm przyjął ustawę o budżecie na przyszły rok";
    static final String WISLA = "Wisła przekroczyła stan ostrzegawczy w Toruniu";
    static final String POGODA = "Pogoda sprzyja żeglarzom na jeziorach";
    /**
     * JUnit creates a new instance for each test, so these fields are set again every time.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    Settings settings = new Settings(ctx);
    DatabaseHelper db;

    @Before
    public void setUp() {
        StandInServer.start();
        // Called after start, so the request-count assertions below count from this point.
        StandInServer.reset();
        settings.setCountryCodeSelected("pl");
        // what SelectNewspapersActivity keeps of the server's hottopicparam answer for pl
        settings.setHotTrendURLNew(StandInServer.BASE_URL + "/trends/pl.rss");
        // The query parameters appended to each topic search.
        settings.setHotTopicParamURL("hl=pl&gl=PL&ceid=PL:pl");
        db = DatabaseHelper.getInstance(ctx);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Checks up to 150 times, with settle(100) between checks, then returns without failing; a
     * timeout only shows up as the caller's next assertion failing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
            settle(100);
    }

    /**
     * Builds MainActivity through to resumed, then waits until at least one chip and one trend row
     * exist, so that both server fetches have finished.
     */
    static FragmentActivity main() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChipGroup chips = main.findViewById(R.id.chipsHotTopics);
        ListView trends = main.findViewById(R.id.listViewHotTrend);
        waitFor(() -> chips.getChildCount() > 0 && trends.getCount() > 0);
        return main;
    }

    /** The view of the pager's page at position. */
    static View page(FragmentActivity activity, int position) {
        // Relies on the pager adding its fragments under the "android:switcher:<pager
        // id>:<position>" tag, as FragmentPagerAdapter names them; on the main screen, position 1
        // is the hot-topic page.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static List<String> names(List<SiteItem> items) {
        List<String> names = new ArrayList<>();
        for (SiteItem s : items)
            names.add(s.getSiteItemName());
        return names;
    }

    /**
     * Reads the chips in view order, which the tests compare against the stored topic order.
     */
    static List<String> chips(View hotTopicPage) {
        ChipGroup group = hotTopicPage.findViewById(R.id.chipsHotTopics);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            names.add(((Chip) group.getChildAt(i)).getText().toString());
        return names;
    }

    static List<String> titles(View page) {
        ListView list = page.findViewById(R.id.listFeed);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((FeedData) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    static List<String> stored(List<FeedData> feeds) {
        List<String> titles = new ArrayList<>();
        for (FeedData f : feeds)
            titles.add(f.getTitle());
        return titles;
    }

    static void pullToRefresh(View page, int layoutId) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a swipe would. This depends on
        // the androidx field keeping that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(layoutId))).onRefresh();
    }

    /**
     * Opens the add dialog with the fab, types the name into the latest AlertDialog, confirms it,
     * then settles 300 ms for the insert.
     */
    static void addTopic(View hotTopicPage, String name) throws Exception {
        hotTopicPage.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_topic_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    @Test
    public void topicsFromServerBecomeChipsAndAreStoredAndStayWhenTheServerFails() throws Exception {
        // The server's topics, in the order it sends them.
        List<String> server = List.of("Sejm", "Pogoda", "Ekstraklasa", "Gospodarka");
        assertEquals(server, chips(page(main(), 1)));
        List<SiteItem> topics = db.getAllSiteItemByTopic();
        assertEquals(server, names(topics));
        // Topics are stored under site ID 888888.
        assertEquals(888888, topics.get(0).getSiteID());
        // The image URL comes from the server and points under its base URL.
        assertEquals(StandInServer.BASE_URL + "/images/topic-sejm.png", topics.get(0).getSiteItemImageURL());

        // a country the server does not know answers 404: the stored topics are shown
        settings.setCountryCodeSelected("xx");
        // The second main() fetches for "xx" and fails, yet the chips still match.
        assertEquals(server, chips(page(main(), 1)));
        // The failed fetch leaves the four stored topics in place.
        assertEquals(4, db.getAllSiteItemsBySiteID(888888).size());
    }

    @Test
    public void addRefusesBlankAndBringsBackAHiddenTopic_hideNeedsConfirmation() throws Exception {
        View hot = page(main(), 1);
        // A name made only of spaces counts as blank.
        addTopic(hot, "  ");
        assertEquals(ctx.getString(R.string.title_not_empty), ShadowToast.getTextOfLatestToast());
        // The refused add stores nothing.
        assertEquals(4, db.getAllSiteItemsBySiteID(888888).size());

        // a user topic that contains a server topic's name, which a refresh then matches
        addTopic(hot, "Pogoda Kraków");
        // The user's topic becomes the first chip, ahead of the server's four.
        waitFor(() -> chips(hot).size() == 5);
        assertEquals(List.of("Pogoda Kraków", "Sejm", "Pogoda", "Ekstraklasa", "Gospodarka"), chips(hot));

        ChipGroup group = hot.findViewById(R.id.chipsHotTopics);
        // Index 1 is Sejm, because the user's topic now sits at 0.
        Chip sejm = (Chip) group.getChildAt(1);
        // The close icon stays hidden until a long click reveals it.
        assertFalse(sejm.isCloseIconVisible());
        assertTrue(sejm.performLongClick());
        assertTrue(sejm.isCloseIconVisible());
        sejm.performCloseIconClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertEquals(5, chips(hot).size());
        sejm.performCloseIconClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> chips(hot).size() == 4);
        assertFalse(chips(hot).contains("Sejm"));
        assertFalse(names(db.getAllSiteItemByTopic()).contains("Sejm"));

        // a refresh keeps the hidden topic hidden and lists the user's topic with the server's
        pullToRefresh(hot, R.id.swipe_refresh_layout);
        // The progress bar turning GONE marks the end of the refresh.
        waitFor(() -> hot.findViewById(R.id.progessBarHotTopic).getVisibility() == View.GONE);
        assertEquals(View.GONE, hot.findViewById(R.id.progessBarHotTopic).getVisibility());
        assertEquals(names(db.getAllSiteItemByTopic()), chips(hot));
        // Pogoda Kraków plus the three server topics other than the hidden Sejm gives 4.
        assertEquals(4, chips(hot).size());
        assertFalse(chips(hot).contains("Sejm"));

        addTopic(hot, "Sejm");
        waitFor(() -> chips(hot).contains("Sejm"));
        assertEquals(names(db.getAllSiteItemByTopic()), chips(hot));
        assertEquals(5, chips(hot).size());
        // Still 5 rows under 888888 rather than 6: adding a hidden topic's name brings its row
        // back instead of inserting a new one.
        assertEquals(5, db.getAllSiteItemsBySiteID(888888).size());
    }

    @Test
    public void aTopicPageFetchesAndStoresItsNewsOnce() throws Exception {
        FragmentActivity main = main();
        ((ChipGroup) main.findViewById(R.id.chipsHotTopics)).getChildAt(1).performClick();
        // follow returns the intent main started, and open starts the topic activity from it.
        Intent intent = follow(main);
        AppCompatActivity topic = (AppCompatActivity) open(intent);
        assertEquals("Pogoda", topic.getSupportActionBar().getTitle());
        View page = page(topic, 0);
        waitFor(() -> titles(page).size() == 2);
        // the search answers newest first; the page and the database keep that order
        assertEquals(List.of(WISLA, POGODA), titles(page));
        // Index 1 matches chip 1 because the chips follow the stored order.
        SiteItem pogoda = db.getAllSiteItemByTopic().get(1);
        List<FeedData> rows = db.getFeedDatabySiteItemID(pogoda.getID());
        assertEquals(titles(page), stored(rows));
        // Topic news rows are stored under site ID 9999999.
        assertEquals(9999999, rows.get(0).getSiteID());
        // One search request so far.
        assertEquals(1, StandInServer.getRequestCount("/rss/search"));

        // stored and fresh: no second search
        assertEquals(titles(page), titles(page((FragmentActivity) open(intent), 0)));
        assertEquals(1, StandInServer.getRequestCount("/rss/search"));

        // stale: searched again, nothing stored twice
        pogoda = db.getAllSiteItemByTopic().get(1);
        // Moving the loaded time an hour back makes the stored news stale for the next open.
        pogoda.setLoadedTime(Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 3600_000L)));
        db.UpdateSiteItem(pogoda);
        View again = page((FragmentActivity) open(intent), 0);
        waitFor(() -> StandInServer.getRequestCount("/rss/search") == 2);
        // After the second request arrives, the extra settle gives its answer time to be parsed,
        // stored and shown.
        settle(500);
        assertEquals(List.of(WISLA, POGODA), titles(again));
        // The repeated search brings back the same links, which are skipped, so there are still 2
        // rows.
        assertEquals(2, db.getFeedDatabySiteItemID(pogoda.getID()).size());

        // a failed search shows the error; a later refresh brings the new article on top
        StandInServer.stop();
        pullToRefresh(again, R.id.activity_main_swipe_refresh_layout);
        waitFor(() -> again.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtError).getVisibility());
        StandInServer.start();
        // Adds an article matching the topic, so the next search answers with one more item.
        StandInServer.addArticle("gazeta-poranna", "kraj", "Pogoda na weekend", "Słońce nad morzem.");
        pullToRefresh(again, R.id.activity_main_swipe_refresh_layout);
        waitFor(() -> titles(again).size() == 3);
        assertEquals(List.of("Pogoda na weekend", WISLA, POGODA), titles(again));
        // A successful refresh hides the error text again.
        assertEquals(View.GONE, again.findViewById(R.id.txtError).getVisibility());
        assertEquals(titles(again), stored(db.getFeedDatabySiteItemID(pogoda.getID())));
    }

    @Test
    public void aSearchListsMatchesAboveEarlierOnesAndANoMatchQueryAddsNothing() throws Exception {
        FragmentActivity main = main();
        // The search fab opens the topic search screen.
        main.findViewById(R.id.fabSearch).performClick();
        AppCompatActivity search = (AppCompatActivity) open(follow(main));
        assertEquals(ctx.getString(R.string.search_topic), search.getSupportActionBar().getTitle());
        // only the stored-article search screens name a default searchable, so a topic submit starts no other search
        PackageManager pm = ctx.getPackageManager();
        String key = "android.app.default_searchable";
        // Neither the application nor the topic search activity declares a default searchable.
        Bundle appMeta = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
        Bundle topicMeta = pm.getActivityInfo(search.getComponentName(), PackageManager.GET_META_DATA).metaData;
        assertFalse(appMeta != null && appMeta.containsKey(key));
        assertFalse(topicMeta != null && topicMeta.containsKey(key));
        // Each of these four screens names SearchResultActivity as its default searchable.
        for (Class<?> screen : List.of(CompactSiteActivity.class, MainActivity.class, DetailSiteActivity.class, FavoriteArticlesActivity.class))
            assertEquals(".SearchResultActivity", pm.getActivityInfo(new ComponentName(ctx, screen), PackageManager.GET_META_DATA).metaData.getString(key));
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // The SearchView is the action view of the toolbar's search item.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        View progress = search.findViewById(R.id.progessBar);
        // The content root contains listFeed, so titles() can read the results from it.
        View page = search.findViewById(android.R.id.content);

        // Passing true submits the query, which shows the progress bar until the answer arrives.
        searchView.setQuery("pogoda", true);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(List.of(WISLA, POGODA), titles(page));
        searchView.setQuery("sejm", true);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // Results for a new query are placed above the earlier ones instead of replacing them.
        assertEquals(List.of(SEJM, WISLA, POGODA), titles(page));
        searchView.setQuery("zzzz", true);
        waitFor(() -> progress.getVisibility() == View.GONE);
        // The query with no matches still reached the server once at this path, but it leaves the
        // list unchanged.
        assertEquals(1, StandInServer.getRequestCount("/news/rss/explore/section/q/zzzz/"));
        assertEquals(List.of(SEJM, WISLA, POGODA), titles(page));

        // refresh repeats the last query
        StandInServer.addArticle("gazeta-poranna", "kraj", "Nowy zzzz", "Opis.");
        // The refresh repeats "zzzz", which now matches the new article, so it is added on top.
        pullToRefresh(page, R.id.activity_main_swipe_refresh_layout);
        waitFor(() -> titles(page).size() == 4);
        assertEquals(List.of("Nowy zzzz", SEJM, WISLA, POGODA), titles(page));
    }

    @Test
    public void theTrendListIsStoredAndOpensItsDetailOnTheRightTab() throws Exception {
        FragmentActivity main = main();
        ListView trends = main.findViewById(R.id.listViewHotTrend);
        // Each trend row reads "[traffic] name"; row 2 is the third trend.
        assertEquals("[5 000+] Tatry", trends.getItemAtPosition(2));
        List<SiteItem> stored = db.getAllSiteItemByHotTrend();
        assertEquals(List.of("Wisła", "Bałtyk", "Tatry"), names(stored));
        // Trends are stored under site ID 9999999, like topic news.
        assertEquals(9999999, stored.get(2).getSiteID());
        // The traffic text is kept in the URL backup field.
        assertEquals("5 000+", stored.get(2).getSiteItemURLBackup());

        // Clicking row 2 passes the trend's name under HOT_TREND_KEY.
        shadowOf(trends).performItemClick(2);
        Intent intent = follow(main);
        assertEquals("Tatry", intent.getStringExtra("HOT_TREND_KEY"));
        FragmentActivity detail = (FragmentActivity) open(intent);
        ViewPager pager = detail.findViewById(R.id.pager);
        // The detail screen opens on the tab of the clicked trend.
        assertEquals(2, pager.getCurrentItem());
        // The page title joins traffic and name with no space, unlike the list row.
        assertEquals("[5 000+]Tatry", pager.getAdapter().getPageTitle(2));
        // The drawer marks the same row as checked.
        assertEquals(2, ((ListView) detail.findViewById(R.id.list_slidermenu)).getCheckedItemPosition());
        View page = page(detail, 2);
        waitFor(() -> titles(page).size() == 1);
        assertEquals(List.of("Skoczkowie trenują w Tatrach przed sezonem"), titles(page));
        // The trend page's news is stored under that trend's own row ID.
        assertEquals(titles(page), stored(db.getFeedDatabySiteItemID(stored.get(2).getID())));

        // loading the list again updates the stored trends instead of adding them twice
        main();
        // Still 3 trends after a second load.
        assertEquals(3, db.getAllSiteItemByHotTrend().size());
    }
}
