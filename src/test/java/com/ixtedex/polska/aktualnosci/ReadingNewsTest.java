/*
 * Drives the app's reading screens end to end under Robolectric. Each test stores sites, feed
 * items or articles through DatabaseHelper, opens an activity with open, waits with settle or
 * waitFor, and then checks both the views and the database. Feed and article requests go to
 * StandInServer, which setUp starts and resets before each test; tearDown closes the database
 * afterwards. The helpers find a site's pager pages by fragment tag and read rows from their
 * lists. They also press menu entries, dialog choices and the pull-to-refresh listener directly.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Reading news: site pages, article rows, favourites, search, notifications, web view. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingNewsTest {
    /**
     * Path segment for the gazeta-poranna feeds and articles on StandInServer; it is also the site
     * name passed to addArticle.
     */
    static final String GP = "gazeta-poranna";
    Application app;
    DatabaseHelper db;

    /**
     * The tests' getRequestCount assertions rely on reset running here, before every test.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() {
        // Closes the helper taken in setUp once the test's activities are done with it.
        db.close();
    }

    // A stored site named name whose items are the stand-in feeds "site/feed"; answers its items.
    List<SiteItem> site(String name, String... feeds) {
        // Every site points at BASE_URL; only its items' URLs differ. s.getID() is read after
        // InsertSite, so InsertSite is expected to give s its new ID.
        Site s = new Site();
        s.SetSiteName(name);
        s.SetSiteURL(StandInServer.BASE_URL);
        db.InsertSite(s);
        for (int i = 0; i < feeds.length; i++) {
            SiteItem item = new SiteItem();
            // The item name is the text after the first slash, so "gazeta-poranna/kraj" gives
            // "kraj"; with no slash, indexOf returns -1 and the +1 keeps the whole string.
            item.setSiteItemName(feeds[i].substring(feeds[i].indexOf('/') + 1));
            item.setSiteItemURL(StandInServer.BASE_URL + "/feeds/" + feeds[i]);
            item.setSiteID(s.getID());
            // Position follows argument order, and the first test expects page titles in that
            // order, with "swiat" at page 1.
            item.setPosition(i);
            // Feeds whose path starts with "kurier" are stored as ISO-8859-2 and the rest as
            // UTF-8; the first test checks a Polish title read from such a feed.
            item.setEncoding(feeds[i].startsWith("kurier") ? "ISO-8859-2" : "UTF-8");
            db.InsertSiteItem(item);
        }
        // Reads the items back from the database so callers get their stored IDs.
        return db.getSiteItemsBySiteID(s.getID());
    }

    /**
     * Opens the detail screen for the item's site through SITE_ID and waits only until page 0 has
     * a view, not until it has articles; callers wait for the row count they need.
     */
    Activity openSite(SiteItem item) throws Exception {
        Activity a = open(new Intent(app, DetailSiteActivity.class).putExtra("SITE_ID", item.getSiteID()));
        waitFor(() -> rows(a, 0) >= 0);
        return a;
    }

    /**
     * Looks a pager page up by the tag "android:switcher:" + pager id + ":" + position;
     * findFragmentByTag answers null for a page not created yet.
     */
    static Fragment page(Activity a, int position) {
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Only valid once page(a, position) has a view; otherwise this throws a NullPointerException.
     */
    static ListView list(Activity a, int position) {
        return page(a, position).getView().findViewById(R.id.listFeed);
    }

    // rows of a page's list, -1 while the page has no view
    static int rows(Activity a, int position) {
        // Lets waitFor poll pages that are still being built without throwing.
        Fragment page = page(a, position);
        return page == null || page.getView() == null ? -1 : list(a, position).getCount();
    }

    /**
     * Checks up to 200 times with settle(50) between checks, then asserts once more, so a timeout
     * fails the test instead of passing silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            settle(50);
        assertTrue(done.getAsBoolean());
    }

    // Pull-to-refresh: runs the listener the page gave its SwipeRefreshLayout.
    static void pull(View root) throws Exception {
        // Skips the gesture: the listener is read from SwipeRefreshLayout's private mListener
        // field and called directly. getDeclaredField throws NoSuchFieldException if the library
        // has no field by that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
    }

    /**
     * Reads the adapter's item rather than the row view, so it also works for rows that are not
     * laid out.
     */
    static String title(ListView list, int row) {
        return ((FeedData) list.getAdapter().getItem(row)).getTitle();
    }

    static boolean bold(View row) {
        // A title with no typeface set counts as not bold; unread rows are expected bold and read
        // rows not.
        TextView title = row.findViewById(R.id.title);
        return title.getTypeface() != null && title.getTypeface().isBold();
    }

    /**
     * Inserts an article straight into the database with the given site item ID, title,
     * description, link and favourite flag and no image link. Tests take IDs from the FeedData
     * that InsertFeedData returns.
     */
    FeedData feed(int siteItemID, String title, String description, String link, int favourite) {
        FeedData f = new FeedData(1, siteItemID, 0, favourite, title, description, 20260101000000L, "", link, null, null);
        return db.InsertFeedData(f);
    }

    /**
     * Presses a menu item that opens a choice dialog and clicks the entry at index choice; the
     * dialog is taken as the latest one shown, so the menu item must open one.
     */
    static void pick(Activity a, int menuItem, int choice) {
        shadowOf(a).clickMenuItem(menuItem);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
    }

    /**
     * Three feeds of one site become three pager pages with three articles each, both shown and
     * stored. Pulling to refresh after one new article per feed adds it once, and pulling again
     * adds nothing.
     */
    @Test
    public void sitePageDownloadsRssAtomAndEncodedFeedsAndRefreshAddsNewArticlesOnce() throws Exception {
        List<SiteItem> items = site("Gazeta Poranna", GP + "/kraj", GP + "/swiat", "kurier-nadwislanski/wszystko");
        Activity a = openSite(items.get(0));
        assertEquals("Gazeta Poranna", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        SafeViewPager pager = a.findViewById(R.id.pager);
        assertEquals("swiat", pager.getAdapter().getPageTitle(1));
        assertEquals(3, ((ListView) a.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
        for (int p = 0; p < 3; p++) {
            int position = p;
            // Pages 0 and 1 are awaited without moving the pager; page 2 is awaited only after
            // scrolling to it.
            if (p == 2)
                pager.setCurrentItem(2);
            waitFor(() -> rows(a, position) == 3);
            assertEquals(3, db.getFeedDatabySiteItemID(items.get(p).getID()).size());
        }
        // read in the feed's ISO-8859-2
        assertEquals("Wisła przekroczyła stan ostrzegawczy w Toruniu", title(list(a, 2), 0));
        // Back on page 0, its rows are awaited again before they are read.
        pager.setCurrentItem(0);
        waitFor(() -> rows(a, 0) == 3);
        assertEquals("Sejm przyjął ustawę o budżecie na przyszły rok", title(list(a, 0), 0));
        // The first item of the swiat feed supplies the title, the article link and the image
        // link, all under BASE_URL.
        FeedData atom = (FeedData) list(a, 1).getAdapter().getItem(0);
        assertEquals("Szczyt klimatyczny kończy się porozumieniem", atom.getTitle());
        assertEquals(StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-swiat-1.html", atom.getLink());
        assertEquals(StandInServer.BASE_URL + "/images/gp-swiat-1.png", atom.getLinkImage());

        StandInServer.addArticle(GP, "kraj", "Nowy most na Wiśle", "Otwarcie w piątek.");
        StandInServer.addArticle(GP, "swiat", "Nowy rząd w Kanadzie", "Zaprzysiężenie dziś.");
        for (int p = 0; p < 2; p++) {
            int position = p;
            // The first pull fetches the added article, so 3 rows become 4. The second pull, given
            // 1500 ms, must leave both the list and the database at 4, so an article already
            // stored is not added twice.
            pull(page(a, p).getView());
            waitFor(() -> rows(a, position) == 4);
            pull(page(a, p).getView());
            settle(1500);
            assertEquals(4, list(a, p).getCount());
            assertEquals(4, db.getFeedDatabySiteItemID(items.get(p).getID()).size());
        }
        // The newest article comes first, both in the list and in the database query.
        assertEquals("Nowy most na Wiśle", title(list(a, 0), 0));
        assertEquals("Nowy rząd w Kanadzie", title(list(a, 1), 0));
        assertEquals("Nowy most na Wiśle", db.getFeedDatabySiteItemID(items.get(0).getID()).get(0).getTitle());
    }

    @Test
    public void stalePageReloadsAndFreshPageDoesNot() throws Exception {
        SiteItem item = site("Gazeta Poranna", GP + "/kraj").get(0);
        Activity first = openSite(item);
        waitFor(() -> rows(first, 0) == 3);
        StandInServer.addArticle(GP, "kraj", "Nowy most na Wiśle", "Otwarcie w piątek.");
        // A second opening soon after the first must not fetch again: one request under /feeds/
        // for both openings, and still 3 rows although a fourth article is waiting.
        Activity fresh = openSite(item);
        settle(1500);
        assertEquals(1, StandInServer.getRequestCount("/feeds/"));
        assertEquals(3, list(fresh, 0).getCount());

        // Moving the stored loaded time far back makes the item stale, so the next opening
        // fetches. The result is request count 2, four rows and a newer loaded time stored.
        SiteItem stored = db.getSiteItemsByID(item.getID());
        stored.setLoadedTime(20200101000000L);
        db.UpdateSiteItem(stored);
        Activity stale = openSite(item);
        waitFor(() -> rows(stale, 0) == 4);
        assertEquals(2, StandInServer.getRequestCount("/feeds/"));
        assertTrue(db.getSiteItemsByID(item.getID()).getLoadedTime() > 20200101000000L);
    }

    /**
     * Opening an unreachable feed shows the no_connection toast and keeps the one stored article
     * on the page.
     */
    @Test
    public void unreachableFeedKeepsStoredArticlesAndSaysSo() throws Exception {
        SiteItem item = site("Gazeta Poranna", GP + "/zamknieta").get(0);
        feed(item.getID(), "Zapisany artykuł", "", StandInServer.BASE_URL + "/articles/x.html", 0);
        Activity a = openSite(item);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("Zapisany artykuł", title(list(a, 0), 0));
        assertEquals(1, list(a, 0).getCount());
        // not stamped: the next opening tries again
        assertEquals(0, db.getSiteItemsByID(item.getID()).getLoadedTime());
    }

    /**
     * The first row opens in a custom tab by default; with the external browser setting on, the
     * second row opens in a browser. Both are marked read.
     */
    @Test
    public void tappingRowMarksItReadAndOpensCustomTabOrBrowser() throws Exception {
        SiteItem item = site("Gazeta Poranna", GP + "/kraj").get(0);
        Activity a = openSite(item);
        // Two rows are awaited because both get clicked.
        waitFor(() -> list(a, 0).getChildCount() >= 2);
        // Unread rows are bold; clicking layoutMainFeed must unbold the same row view at once and
        // store isRead 1.
        View row = list(a, 0).getChildAt(0);
        assertTrue(bold(row));
        row.findViewById(R.id.layoutMainFeed).performClick();
        assertFalse(bold(row));
        // By default the link opens as ACTION_VIEW carrying CustomTabsIntent's session extra.
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-1.html", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(1, db.getFeedDatabySiteItemID(item.getID()).get(0).getIsRead());

        // With the external browser setting on, clicking a row's description starts a plain
        // ACTION_VIEW with no session extra.
        new Settings(a).setIsExtralWebBrowser(true);
        list(a, 0).getChildAt(1).findViewById(R.id.description).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-2.html", browser.getDataString());
        assertFalse(browser.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(1, db.getFeedDatabySiteItemID(item.getID()).get(1).getIsRead());
        // With two of the three articles read, the site item's status is expected as "1/3".
        assertEquals("1/3", db.getFeedStatusBySiteItem(item.getID()));
    }

    @Test
    public void rowSharesLinkUnderAppNameAndExpands() throws Exception {
        Activity a = openSite(site("Gazeta Poranna", GP + "/kraj").get(0));
        waitFor(() -> list(a, 0).getChildCount() > 0);
        View row = list(a, 0).getChildAt(0);
        row.findViewById(R.id.img_share).performClick();
        // The started activity carries the ACTION_SEND inside EXTRA_INTENT, so sharing goes
        // through a chooser; the subject is app_name and the text is the article link.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-1.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // The description starts collapsed, and img_expand toggles it between VISIBLE and GONE.
        View description = row.findViewById(R.id.description);
        assertEquals(View.GONE, description.getVisibility());
        row.findViewById(R.id.img_expand).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        row.findViewById(R.id.img_expand).performClick();
        assertEquals(View.GONE, description.getVisibility());
    }

    @Test
    public void menuChoicesAreSavedAndShowInOpenRowsAndUpGoesBack() throws Exception {
        Activity a = openSite(site("Gazeta Poranna", GP + "/kraj").get(0));
        waitFor(() -> list(a, 0).getChildCount() > 0);
        ListView list = list(a, 0);
        // Article images show by default.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgFeedImage).getVisibility());
        // Font size entry 3 stores 22, image download entry 0 stores 0, and collapse/expand entry
        // 1 stores 1.
        pick(a, R.id.action_edit_fontsize, 3);
        pick(a, R.id.action_edit_downloadimage, 0);
        pick(a, R.id.action_edit_collapse_expand, 1);
        settle(300);
        Settings settings = new Settings(a);
        assertEquals(22, settings.getTextSize());
        assertEquals(0, settings.getChooseImage());
        assertEquals(1, settings.getCollapseExpand());
        // The row already on screen follows the new choices. Its description is 22 sp, which is 22
        // times scaledDensity in pixels, shown expanded and without an image.
        View row = list.getChildAt(0);
        TextView description = row.findViewById(R.id.description);
        assertEquals(22 * a.getResources().getDisplayMetrics().scaledDensity, description.getTextSize(), 0.01);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgFeedImage).getVisibility());
        // Up finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouriteTogglePersistsAndShowsInFavourites() throws Exception {
        // Empty favourites show the txtFarivoteDesc hint and no rows.
        Activity empty = open(new Intent(app, FavoriteArticlesActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtFarivoteDesc).getVisibility());
        assertEquals(0, ((ListView) empty.findViewById(R.id.listFeed)).getCount());

        SiteItem item = site("Gazeta Poranna", GP + "/kraj").get(0);
        Activity a = openSite(item);
        waitFor(() -> list(a, 0).getChildCount() > 0);
        // Tapping img_favorite stores isFavorite 1 for the first article.
        list(a, 0).getChildAt(0).findViewById(R.id.img_favorite).performClick();
        assertEquals(1, db.getFeedDatabySiteItemID(item.getID()).get(0).getIsFavorite());

        Activity fav = open(new Intent(app, FavoriteArticlesActivity.class));
        ListView favourites = fav.findViewById(R.id.listFeed);
        assertEquals(1, favourites.getCount());
        assertEquals("Sejm przyjął ustawę o budżecie na przyszły rok", title(favourites, 0));
        assertEquals(View.GONE, fav.findViewById(R.id.txtFarivoteDesc).getVisibility());
        // Unfavouriting in the favourites list updates the database at once. The list only drops
        // the row after a pull to refresh, which also brings the hint back.
        favourites.getChildAt(0).findViewById(R.id.img_favorite).performClick();
        pull(fav.getWindow().getDecorView());
        assertEquals(0, ((ListView) fav.findViewById(R.id.listFeed)).getCount());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.txtFarivoteDesc).getVisibility());
        assertEquals(0, db.getFeedDatabyIsFavorite(1).size());
        shadowOf(fav).clickMenuItem(android.R.id.home);
        assertTrue(fav.isFinishing());
    }

    @Test
    public void searchListsTitleThenDescriptionMatchesOnceAndFavouritesOnlyWithFavorite() throws Exception {
        // Three of the four articles contain "Sejm" in the title or description; the third matches
        // in both, and the fourth matches nothing but is a favourite.
        feed(5, "Sejm obraduje", "Posiedzenie", "http://a/1", 0);
        feed(5, "Pogoda", "Sejm zamknięty z powodu burzy", "http://a/2", 0);
        feed(6, "Sejm po raz drugi", "Sejm głosuje", "http://a/3", 1);
        feed(6, "Sport", "Mecz", "http://a/4", 1);
        Intent search = new Intent(app, SearchResultActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Sejm");
        Activity all = open(search);
        ListView found = all.findViewById(R.id.listFeed);
        // The expected order is "Sejm po raz drugi", then "Sejm obraduje", then "Pogoda", which
        // matches by description only. The article matching twice is listed once.
        assertEquals(3, found.getCount());
        assertEquals("Sejm po raz drugi", title(found, 0));
        assertEquals("Sejm obraduje", title(found, 1));
        assertEquals("Pogoda", title(found, 2));

        // the favourites screen tags its searches
        Activity fav = open(new Intent(app, FavoriteArticlesActivity.class));
        // The search is started from the favourites screen, and follow gives the intent it
        // started. Only favourites that match remain, so "Sport" is left out.
        fav.startActivity(new Intent(search));
        Activity favourites = open(follow(fav));
        found = favourites.findViewById(R.id.listFeed);
        assertEquals(1, found.getCount());
        assertEquals("Sejm po raz drugi", title(found, 0));
        assertEquals(View.GONE, favourites.findViewById(R.id.txtError).getVisibility());

        // With no match, the list is empty and txtError is shown.
        Activity none = open(new Intent(search).putExtra(SearchManager.QUERY, "Senat"));
        assertEquals(0, ((ListView) none.findViewById(R.id.listFeed)).getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtError).getVisibility());
    }

    @Test
    public void notificationsReadAllAndDeleteAll() throws Exception {
        // The notification screen lists the articles of site item 7777777; the site item 5 article
        // must not show, and readAll and delete_all must not touch it.
        feed(7777777, "Alert pogodowy", "Burze", "http://n/1", 0);
        feed(7777777, "Wyniki wyborów", "Oficjalne", "http://n/2", 0);
        feed(5, "Zwykły artykuł", "", "http://a/1", 0);
        Activity a = open(new Intent(app, NotificationActivity.class));
        ListView list = a.findViewById(R.id.listFeedNotification);
        assertEquals(2, list.getCount());
        assertTrue(bold(list.getChildAt(0)));

        // readAll brings the unread count of the notifications to 0 and unbolds the shown row,
        // while site item 5 keeps its 1 unread.
        shadowOf(a).clickMenuItem(R.id.readAll);
        settle(200);
        assertEquals(0, db.CountFeedDataUnRead(7777777));
        assertFalse(bold(((ListView) a.findViewById(R.id.listFeedNotification)).getChildAt(0)));
        assertEquals(1, db.CountFeedDataUnRead(5));

        // delete_all asks first. Only after the positive button are the notifications deleted, the
        // list emptied and txtError shown.
        shadowOf(a).clickMenuItem(R.id.delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(200);
        assertEquals(0, ((ListView) a.findViewById(R.id.listFeedNotification)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtError).getVisibility());
        assertEquals(0, db.getFeedDatabySiteItemID(7777777).size());
        assertEquals(1, db.getFeedDatabySiteItemID(5).size());
    }

    /**
     * The action bar title comes from FEED_TITLE_KEY and the loaded URL from FEED_URL.
     */
    @Test
    public void webViewIsTitledAndLoadsTheArticle() throws Exception {
        String url = StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-1.html";
        Activity a = open(new Intent(app, ShowWebViewActivity.class).putExtra("FEED_URL", url).putExtra("FEED_TITLE_KEY", "Sejm przyjął ustawę"));
        assertEquals("Sejm przyjął ustawę", ((AppCompatActivity) a).getSupportActionBar().getTitle());
        assertEquals(url, shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /**
     * Notification rows that lack an image or description get them from the article page's Open
     * Graph tags, but only on Wi-Fi.
     */
    @Test
    public void openGraphFillsMissingImageAndDescriptionOnWifiOnly() throws Exception {
        String article = StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-2.html";
        int id = feed(7777777, "Nowa linia tramwajowa w Warszawie otwarta", "", article, 0).getID();
        // a page without og: tags leaves the row as it is
        int plain = feed(7777777, "Strona gazety", "Zapisany opis", StandInServer.BASE_URL + "/sites/gazeta-poranna/", 0).getID();
        // Without Wi-Fi set, no request reaches /articles/ within 1000 ms.
        open(new Intent(app, NotificationActivity.class));
        settle(1000);
        assertEquals(0, StandInServer.getRequestCount("/articles/"));

        onWifi();
        Activity a = open(new Intent(app, NotificationActivity.class));
        // On Wi-Fi, the row with an empty description gets its image link and description from
        // gp-kraj-2.html.
        waitFor(() -> byId(id).getLinkImage() != null);
        FeedData filled = byId(id);
        assertEquals(StandInServer.BASE_URL + "/images/gp-kraj-2.png", filled.getLinkImage());
        assertEquals("Pierwsi pasażerowie przejechali trasą wzdłuż Wisły jeszcze przed świtem.", filled.getDescription());
        // The /sites/ page is requested as well, but the row linking to it keeps its stored
        // description and null image.
        settle(500);
        assertTrue(StandInServer.getRequestCount("/sites/") > 0);
        assertEquals("Zapisany opis", byId(plain).getDescription());
        assertNull(byId(plain).getLinkImage());
        assertEquals(View.VISIBLE, ((ListView) a.findViewById(R.id.listFeedNotification)).getChildAt(1).findViewById(R.id.imgFeedImage).getVisibility());
    }

    /**
     * A row view reused for B before A's page answers must not take A's image: imgFeedImage stays
     * GONE after A's image link is stored.
     */
    @Test
    public void openGraphImageOfARecycledRowStaysWithItsArticle() throws Exception {
        onWifi();
        Activity a = open(new Intent(app, NotificationActivity.class));
        FeedData article = feed(7777777, "A", "", StandInServer.BASE_URL + "/articles/gazeta-poranna/gp-kraj-2.html", 0);
        FeedData google = feed(7777777, "B", "opis", "https://news.google.com/articles/b", 0);
        // The adapter is built directly on the two articles so that getView can be called with a
        // chosen convertView.
        FeedAdapter adapter = new FeedAdapter(a, R.layout.feed_list_rows, new ArrayList<>(List.of(article, google)), db, 100);
        ListView list = a.findViewById(R.id.listFeedNotification);
        // the row of A is recycled for B before A's page answers
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        waitFor(() -> byId(article.getID()).getLinkImage() != null);
        settle(500);
        assertEquals(View.GONE, row.findViewById(R.id.imgFeedImage).getVisibility());
    }

    @Test
    public void editOnASiteThatIsNotStoredOpensNothing() throws Exception {
        // SITE_ID 424242 is not stored. The edit menu item is still handled, since clickMenuItem
        // returns true, but no activity starts.
        Activity a = open(new Intent(app, DetailSiteActivity.class).putExtra("SITE_ID", 424242));
        settle(300);
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_edit));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Gives the active network Wi-Fi transport in the shadow ConnectivityManager, so code reading
     * its capabilities sees Wi-Fi.
     */
    void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /**
     * Finds an article of site item 7777777 by ID by scanning that item's articles, and answers
     * null when there is none.
     */
    FeedData byId(int id) {
        for (FeedData f : db.getFeedDatabySiteItemID(7777777))
            if (f.getID() == id)
                return f;
        return null;
    }
}
