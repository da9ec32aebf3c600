/*
 * Tests the launch flow and main screens under Robolectric, with StandInServer answering the
 * site-list and feed requests. It covers which screen the splash opens and the headline it shows,
 * the compact screen's tabs, drawer rows, badge and menus, switching between the compact and full
 * layouts, and the site-list update dialog and what applying it stores. It also covers the
 * once-a-day update check with ignore and remind-later, and the what's-new and rating prompts.
 * Helpers write sites, site items and feeds straight into DatabaseHelper before a screen starts,
 * then read back stored sites or view texts as bracketed strings. startCompact clears
 * Robolectric's record of shown dialogs first, so shownDialog only finds dialogs from that start.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.StartApp.follow;
import static standin.StartApp.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.encypt.SecurePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.nikartm.support.ImageBadgeView;
import standin.StandInServer;

/** Splash, the compact and full main screens, the update check, what's new and rating. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The server's base URL, also used to build the feed and article links stored by the helpers.
     */
    private static final String B = StandInServer.BASE_URL;
    private Context ctx;
    private DatabaseHelper db;
    private Settings settings;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.reset();
        ctx = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(ctx);
        settings = new Settings(ctx);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void splashOpensTheScreenOfTheLayoutSetting() throws Exception {
        // The app sets GlobalExceptionHandler as the default uncaught-exception handler before any
        // screen is built.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With no feeds stored, the splash line shows the app name.
        assertEquals(ctx.getString(R.string.app_name), text(splash, R.id.txtInstructionText));
        // The layout setting starts at compact, so the splash goes to CompactSiteActivity.
        assertEquals(CompactSiteActivity.class.getName(), follow(splash).getComponent().getClassName());
        // A full-layout value of 1 sends the splash to MainActivity.
        settings.setFullLayout(1);
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), follow(splash).getComponent().getClassName());
        // An admob key is in place once the splash has run.
        assertNotNull(SecurePreferences.getAdmobKey(ctx));
        // one launch per app start, however many screens open
        assertEquals(1, settings.getLaunchAppCount());
    }

    @Test
    public void splashHeadlineOpensInTheWebViewOrTheBrowser() throws Exception {
        // One default site at position 0 with a single item; its feed is added unread.
        Site site = site("Gazeta", B + "/g", 1, 0, "Kraj", B + "/feeds/none/kraj");
        feed(site.getSiteItemList().get(0).getID(), "Headline", 0);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The headline shows as "[site name] title".
        assertEquals("[Gazeta] Headline", text(splash, R.id.txtInstructionText));
        splash.findViewById(R.id.instructionLayout).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(ShowWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The feed link goes out as FEED_URL; feed() builds it as the base URL plus "/a/" and the
        // title.
        assertEquals(B + "/a/Headline", web.getStringExtra("FEED_URL"));
        assertEquals("Headline", web.getStringExtra("FEED_TITLE_KEY"));

        // With the external-browser setting on, the link opens through ACTION_VIEW instead of the
        // web view.
        settings.setIsExtralWebBrowser(true);
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.instructionLayout).performClick();
        web = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(B + "/a/Headline", web.getDataString());

        // a later splash that opens no headline still leaves the back stack when it moves on
        Activity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        follow(later);
        // The splash finishes itself once it has moved on.
        assertTrue(later.isFinishing());

        // topic and trend news are stored under site 9999999, which is no stored site
        db.DeleteAllFeeds();
        db.InsertFeedData(new FeedData(9999999, 1, 0, 0, "Ferry", "", 0, "", B + "/a/Ferry", "", null));
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A feed under that site ID is labelled "[Hot Trend]" instead of a site name.
        assertEquals("[Hot Trend] Ferry", text(splash, R.id.txtInstructionText));
    }

    @Test
    public void compactShowsATabAndADrawerRowPerSiteAndTheBadge() throws Exception {
        // Gazeta, at position 0, has two items, and Kurier, at position 1, has one.
        Site a = site("Gazeta", B + "/g", 1, 0, "Kraj", B + "/feeds/none/kraj", "Sport", B + "/feeds/none/sport");
        site("Kurier", B + "/k", 1, 1, "Kurier", B + "/feeds/none/kurier");
        int kraj = a.getSiteItemList().get(0).getID();
        // Of the two rows under Kraj, one is unread and one is read.
        feed(kraj, "one", 0);
        feed(kraj, "two", 1);
        // Site item 7777777 has no stored row, so feed() gives these rows site ID 0; two of the
        // three are unread.
        feed(7777777, "note1", 0);
        feed(7777777, "note2", 0);
        feed(7777777, "note3", 1);
        CompactSiteActivity compact = startCompact();

        // The tab strip holds one tab per site, in position order.
        assertEquals("[Gazeta][Kurier]", texts(((ViewGroup) compact.findViewById(R.id.tabs)).getChildAt(0)));
        ListView drawer = compact.findViewById(R.id.list_slidermenu);
        assertEquals(2, drawer.getAdapter().getCount());
        // One drawer row per site: Gazeta counts its one read row out of two, and Kurier, with no
        // feeds, shows 0/0.
        assertEquals("[Gazeta][1/2]", texts(drawer.getAdapter().getView(0, null, drawer)));
        assertEquals("[Kurier][0/0]", texts(drawer.getAdapter().getView(1, null, drawer)));

        SafeViewPager pager = compact.findViewById(R.id.pager);
        ((ViewGroup) ((ViewGroup) compact.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The drawer's first row moves the pager back to page 0.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertEquals(0, pager.getCurrentItem());

        ImageBadgeView badge = compact.findViewById(R.id.image_notification);
        // The badge shows the two unread rows under 7777777.
        assertEquals(2, badge.getBadgeValue());
        badge.performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(compact).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compactMenuItemsDoWhatTheySay() throws Exception {
        CompactSiteActivity compact = startCompact();
        assertEquals(UserSettingActivity.class.getName(), menu(compact, R.id.action_settings).getComponent().getClassName());
        assertEquals(FavoriteArticlesActivity.class.getName(), menu(compact, R.id.nav_favorite).getComponent().getClassName());
        assertEquals(SelectCountryActivity.class.getName(), menu(compact, R.id.nav_addmore).getComponent().getClassName());
        // Rating opens the store's market URI for this package.
        assertEquals("market://details?id=" + ctx.getPackageName(), menu(compact, R.id.nav_rate).getDataString());
        // Share starts a chooser that wraps an ACTION_SEND intent, found under EXTRA_INTENT.
        Intent share = menu(compact, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + ctx.getPackageName()));
        // Contact is a chooser over ACTION_SENDTO with a bare mailto: address.
        Intent mail = menu(compact, R.id.nav_contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        compact.findViewById(R.id.ic_settings).performClick();
        settle(100);
        // The settings icon opens a popup list; row 6 shows a dialog titled with the app name,
        // whose email layout starts the same mail chooser.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup.getChildAt(6), 6, 6);
        shownDialog(R.string.app_name).findViewById(R.id.layout_email).performClick();
        Intent contact = shadowOf(compact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", contact.getDataString());
        // About starts no activity; instead it shows a dialog with the app name and version.
        assertNull(menu(compact, R.id.nav_about));
        assertEquals("[" + ctx.getString(R.string.app_name) + " 1.0]", texts(shownDialog(R.string.about).findViewById(android.R.id.custom)));
        // None of these menu actions closes the compact screen.
        assertFalse(compact.isFinishing());
    }

    @Test
    public void switchingLayoutsOpensTheOtherMainScreen() throws Exception {
        CompactSiteActivity compact = startCompact();
        compact.findViewById(R.id.ic_settings).performClick();
        settle(100);
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 0 of the settings popup is the layout switch.
        popup.performItemClick(popup.getChildAt(0), 0, 0);
        // The switch stores the full layout, finishes the compact screen and starts MainActivity.
        assertEquals(1, settings.getFullLayout());
        assertTrue(compact.isFinishing());
        Intent next = shadowOf(compact).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The full screen is built from the intent the compact screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The full screen has three fixed tabs: the site list, hot topics and trends.
        assertEquals("[" + ctx.getString(R.string.site_list) + "][" + ctx.getString(R.string.hot_topic) + "][" + ctx.getString(R.string.trend) + "]",
                texts(((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)));
        assertEquals(SelectCountryActivity.class.getName(), menu(main, R.id.nav_addmore).getComponent().getClassName());
        main.findViewById(R.id.fabSearch).performClick();
        assertEquals(HotTopicSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // action_switch reverses the change: layout 0, the full screen finishes, and
        // CompactSiteActivity starts.
        next = menu(main, R.id.action_switch);
        assertEquals(0, settings.getFullLayout());
        assertTrue(main.isFinishing());
        assertEquals(CompactSiteActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The stand-in's pl list: Gazeta Poranna (update), Kurier (new), Tygodnik, Echo Krakowa (delete). */
    @Test
    public void updateNowAppliesNewUpdatedAndDeletedSites() throws Exception {
        // Stored with the same feed URL the server uses, so the server's delete entry matches this
        // site.
        site("Echo Krakowa", StandInServer.feedUrl("echo-krakowa", "wiadomosci"), 1, 0, "Echo Krakowa", StandInServer.feedUrl("echo-krakowa", "wiadomosci"));
        // A default site at position 1 whose Kraj item matches the server and whose Old item does
        // not; the update replaces its items.
        site("Gazeta Poranna", B + "/sites/gazeta-poranna/", 1, 1, "Kraj", StandInServer.feedUrl("gazeta-poranna", "kraj"), "Old", B + "/old");
        // A default site missing from the server's list ends up in the delete list too.
        site("Local Paper", B + "/local", 1, 2, "Local", B + "/local");
        // isDefault 0 marks the user's own site, which the update leaves alone.
        site("My Own", B + "/mine", 0, 3, "Mine", B + "/mine");
        // an update or delete for a site not stored here is skipped
        StandInServer.setSiteModify("pl", "tygodnik-mazurski", 2);
        // Server version 4 against local version 3 makes the compact start offer the update.
        StandInServer.setSiteListVersion("pl", 4);
        settings.setCountryCodeSelected("pl");
        settings.setDatabaseVersion(3);
        CompactSiteActivity compact = startCompact();

        Dialog update = shownDialog(R.string.update_now);
        // The dialog names the new, updated and deleted sites, with deletions comma-joined.
        assertEquals("\n - New: Kurier Nadwiślański \n - Update: Gazeta Poranna \n - Delete: Echo Krakowa,Local Paper \n", text(update, R.id.txtMoreDetail));
        update.findViewById(R.id.btnUpdateNow).performClick();
        // Applying the update involves several server requests and inserts, hence the longer
        // settle.
        settle(2000);

        // Gazeta Poranna now has the server's three items, My Own stays, Kurier is added with one
        // item of the same name, and both deleted sites are gone.
        assertEquals("Gazeta Poranna[Kraj, Świat, Sport] My Own[Mine] Kurier Nadwiślański[Kurier Nadwiślański] ", stored());
        assertEquals(4, settings.getDatabaseVersion());
        // After applying, the new version is stored and the check flag is cleared.
        assertFalse(settings.getCheckUpdate());
        // The tabs are rebuilt from the new site list.
        assertEquals("[Gazeta Poranna][My Own][Kurier Nadwiślański]", texts(((ViewGroup) compact.findViewById(R.id.tabs)).getChildAt(0)));
        // each page shows its own tab's feed, not the fragment that sat at that position before
        Set<Integer> pages = new HashSet<>();
        for (Fragment f : compact.getSupportFragmentManager().getFragments())
            if (f instanceof DetailSitePageFragment && !f.isDetached())
                pages.add(f.getArguments().getInt("SITE_ITEM_ID"));
        List<SiteItem> tabs = db.GetAllSiteCompactItem();
        // The attached page fragments carry the IDs of the first two compact items.
        assertEquals(new HashSet<>(List.of(tabs.get(0).getID(), tabs.get(1).getID())), pages);
    }

    @Test
    public void updateCheckFollowsServerLocalAndIgnoredVersions() throws Exception {
        site("Gazeta Poranna", B + "/sites/gazeta-poranna/", 1, 0, "Kraj", StandInServer.feedUrl("gazeta-poranna", "kraj"));
        settings.setCountryCodeSelected("pl");
        // Local version 3 matches what the server reports after reset, so no dialog appears.
        settings.setDatabaseVersion(3);
        startCompact();
        assertNull(shownDialog(R.string.update_now));
        // The first start asks the server once.
        assertEquals(1, StandInServer.getRequestCount("/api/sites/pl"));

        // checked once a day: a second start the same day does not ask the server
        StandInServer.setSiteListVersion("pl", 4);
        startCompact();
        assertEquals(1, StandInServer.getRequestCount("/api/sites/pl"));

        // Clearing the check date forces the next start to ask again.
        settings.setUpdateCheckDate(0);
        startCompact();
        shownDialog(R.string.update_now).findViewById(R.id.btnNoThanks).performClick();
        // No thanks stores the offered version 4 as ignored, so the next check with version 4
        // shows nothing.
        assertEquals(4, settings.getDatabaseVersionIgnoreKey());
        settings.setUpdateCheckDate(0);
        startCompact();
        assertNull(shownDialog(R.string.update_now));

        // Version 5 is newer than the ignored 4, so it is offered again.
        StandInServer.setSiteListVersion("pl", 5);
        settings.setUpdateCheckDate(0);
        startCompact();
        Dialog update = shownDialog(R.string.update_now);
        update.findViewById(R.id.btnRemindLate).performClick();
        assertFalse(update.isShowing());
        // Remind later closes the dialog without touching the ignored or the local version.
        assertEquals(4, settings.getDatabaseVersionIgnoreKey());
        assertEquals(3, settings.getDatabaseVersion());
        // Nothing was applied, so the stored sites are unchanged.
        assertEquals("Gazeta Poranna[Kraj] ", stored());
    }

    @Test
    public void whatsNewOncePerVersionAndRatingFromTheThirdLaunch() throws Exception {
        // On the first start the launch count is still below three: what's new shows and the
        // rating prompt does not.
        startCompact();
        assertNotNull(shownDialog(R.string.what_new));
        assertNull(shownDialog(R.string.rate_app));
        startCompact();
        // What's new appears once per version, so the second start skips it.
        assertNull(shownDialog(R.string.what_new));

        settings.setLaunchAppCount(3);
        CompactSiteActivity compact = startCompact();
        ((AlertDialog) shownDialog(R.string.rate_app)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        compact = startCompact();
        ((AlertDialog) shownDialog(R.string.rate_app)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(settings.getRatingDontShow());
        assertEquals("market://details?id=" + ctx.getPackageName(), shadowOf(compact).getNextStartedActivity().getDataString());
        startCompact();
        assertNull(shownDialog(R.string.rate_app));

        settings.setRatingDontShow(false);
        startCompact();
        ((AlertDialog) shownDialog(R.string.rate_app)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(settings.getRatingDontShow());
    }

    /**
     * ShadowDialog.reset empties the list of shown dialogs, so dialogs from an earlier start
     * cannot match, and settle(1500) leaves time for the start's server requests.
     */
    private CompactSiteActivity startCompact() throws Exception {
        ShadowDialog.reset();
        CompactSiteActivity compact = Robolectric.buildActivity(CompactSiteActivity.class).setup().get();
        settle(1500);
        return compact;
    }

    /** The intent a menu item starts, null when it starts none. */
    private static Intent menu(Activity activity, int id) {
        // Fails the test if no handler took the click.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the first shown dialog that is still open and whose AlertDialog title equals the
     * given string, or null.
     */
    private Dialog shownDialog(int title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && ctx.getString(title).equals(shadowOf((AlertDialog) d).getTitle().toString()))
                return d;
        return null;
    }

    /**
     * Inserts the site first and uses the ID the insert leaves on it, then adds one item for each
     * name and URL pair; pair 0 gets position 0, pair 1 position 1. An odd number of strings would
     * overrun the array.
     */
    private Site site(String name, String url, int isDefault, int position, String... items) {
        Site site = new Site();
        site.SetSiteName(name);
        site.SetSiteURL(url);
        site.SetIsDefault(isDefault);
        site.SetPosition(position);
        db.InsertSite(site);
        ArrayList<SiteItem> list = new ArrayList<>();
        for (int i = 0; i < items.length; i += 2) {
            SiteItem item = new SiteItem();
            item.setSiteID(site.getID());
            item.setSiteItemName(items[i]);
            item.setSiteItemURL(items[i + 1]);
            item.setPosition(i / 2);
            // The list keeps what InsertSiteItem returns, so tests can read the stored item's ID.
            list.add(db.InsertSiteItem(item));
        }
        site.setSiteItemList(list);
        return site;
    }

    private void feed(int siteItemID, String title, int isRead) {
        FeedData feed = new FeedData();
        // An item ID with no stored row, such as 7777777, gives site ID 0.
        feed.setSiteID(db.getSiteItemsByID(siteItemID) == null ? 0 : db.getSiteItemsByID(siteItemID).getSiteID());
        feed.setSiteItemID(siteItemID);
        feed.setTitle(title);
        feed.setLink(B + "/a/" + title);
        feed.setIsRead(isRead);
        db.InsertFeedData(feed);
    }

    /** Stored sites in order, each with its feeds. */
    private String stored() {
        StringBuilder sb = new StringBuilder();
        for (Site s : db.getAllSite()) {
            List<String> names = new ArrayList<>();
            for (SiteItem i : db.getAllSiteItemsBySiteID(s.getID()))
                names.add(i.getSiteItemName());
            sb.append(s.GetSiteName()).append(names).append(' ');
        }
        return sb.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first, wrapping each non-empty TextView's text in brackets and joining
     * them in child order.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
