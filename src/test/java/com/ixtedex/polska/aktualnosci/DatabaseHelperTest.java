/*
 * Robolectric tests of DatabaseHelper, each taking the shared instance for the test application
 * and closing it afterwards. Helpers insert sites, site items and feeds through the helper and
 * return the stored objects, whose IDs later inserts use as references. Feed ages are built with
 * daysAgo in Utitlites date numbers. The tests check duplicate handling, cascading site deletes,
 * list ordering, search, unread counts, age-based deletes and that a version upgrade keeps stored
 * topics.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void open() {
        // Fetched again before each test because close in @After shuts the previous connection.
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * The URL comes from the name, so two sites with the same name also share a URL.
     */
    private Site site(String name, int position) {
        Site s = new Site();
        s.SetSiteName(name);
        s.SetSiteURL("http://" + name);
        s.SetPosition(position);
        return db.InsertSite(s);
    }

    /**
     * isDefault is always 1 here; the encoding argument doubles as a last-use date for the topic
     * and trend rows in the ordering test.
     */
    private SiteItem item(int siteId, String url, int position, int hide, String encoding) {
        SiteItem i = new SiteItem();
        i.setSiteID(siteId);
        i.setSiteItemName("feed " + url);
        i.setSiteItemURL(url);
        i.setPosition(position);
        i.setIsHide(hide);
        i.setIsDefault(1);
        i.setEncoding(encoding);
        return db.InsertSiteItem(i);
    }

    private FeedData feed(int siteId, int itemId, String title, String description, int read, int favourite, long loadTime) {
        // The link is built from the title, so each title gives a distinct link; the image
        // argument is null.
        return db.InsertFeedData(new FeedData(siteId, itemId, read, favourite, title, description, loadTime, "", "http://n/" + title, null, null));
    }

    private static long daysAgo(double days) {
        // One day is 86400000 ms, so 1.5 days moves back 129600000 ms before converting to a date
        // number.
        return Utitlites.ConvertDateToLong(new Date(System.currentTimeMillis() - (long) (days * 86400000L)));
    }

    private static List<String> titles(List<FeedData> feeds) {
        List<String> titles = new ArrayList<>();
        for (FeedData f : feeds)
            titles.add(f.getTitle());
        return titles;
    }

    private static List<String> names(List<SiteItem> items) {
        List<String> names = new ArrayList<>();
        for (SiteItem i : items)
            names.add(i.getSiteItemName());
        return names;
    }

    @Test
    public void deletingASiteRemovesOnlyItsItemsAndTheirFeeds() {
        Site a = site("A", 0), b = site("B", 1);
        // Same name and URL as A, so the helper does not store a second site.
        site("A", 5);
        SiteItem a1 = item(a.getID(), "http://a/1", 0, 0, null), a2 = item(a.getID(), "http://a/2", 1, 1, null);
        // Repeats a/1 under the same site, so only two items remain for A.
        item(a.getID(), "http://a/1", 2, 0, null);
        SiteItem b1 = item(b.getID(), "http://b/1", 0, 0, null);
        assertEquals("a name and a feed URL are stored once", 2, db.getAllSite().size());
        assertEquals(2, db.getAllSiteItemsBySiteID(a.getID()).size());
        // a feed row whose SiteID disagrees is still removed through its item
        feed(0, a1.getID(), "a1", "", 0, 0, 1);
        feed(a.getID(), a2.getID(), "a2", "", 0, 1, 1);
        feed(b.getID(), b1.getID(), "b1", "", 0, 0, 1);

        // Removes A, its items and every feed row whose item belongs to A, whatever SiteID the
        // feed row carries.
        db.DeleteSite(a);

        assertNull(db.getSiteByID(a.getID()));
        assertEquals("B", db.getAllSite().get(0).GetSiteName());
        assertTrue(db.getAllSiteItemsBySiteID(a.getID()).isEmpty());
        // Only b1's feed survives.
        assertEquals(1, db.GetCountFeed());
        assertEquals(1, db.getFeedDatabySiteItemID(b1.getID()).size());
    }

    @Test
    public void compactListTakesTheFirstFeedOfEachSiteNamedAfterTheSite() {
        // Positions 2 and 1 put Beta before Alpha; Empty has no items and does not appear.
        Site a = site("Alpha", 2), b = site("Beta", 1);
        site("Empty", 0);
        SiteItem first = item(a.getID(), "http://a/1", 1, 0, null);
        item(a.getID(), "http://a/2", 2, 0, null);
        SiteItem beta = item(b.getID(), "http://b/1", 0, 0, "ISO-8859-2");

        List<SiteItem> compact = db.GetAllSiteCompactItem();

        assertEquals(List.of("Beta", "Alpha"), names(compact));
        assertEquals(beta.getID(), compact.get(0).getID());
        assertEquals("ISO-8859-2", compact.get(0).getEncoding());
        // Alpha's entry is its item with the lower position (1), not the later one.
        assertEquals(first.getID(), compact.get(1).getID());
    }

    @Test
    public void topicsAreListedOwnFirstThenByLastUseAndTrendsByLastUse() {
        item(888888, "old", 0, 0, "2024-01-01 10:00:00");
        item(888888, "recent", 5, 0, "2024-03-01 10:00:00");
        // Hidden, so it is left out although its date is newest.
        item(888888, "hidden", 1, 1, "2024-05-01 10:00:00");
        item(888888, "second", 1, 0, "2024-01-01 10:00:00");
        item(9999999, "t1", 1, 0, "2024-02-01 10:00:00");
        item(9999999, "t0", 0, 0, "2024-02-01 10:00:00");
        item(9999999, "t2", 0, 0, "2024-01-01 10:00:00");
        // Belongs to an ordinary site, so neither topic nor trend lists include it.
        item(5, "site feed", 0, 0, "2024-09-01 10:00:00");
        // topics the user added are marked default and come before the server's
        SiteItem fromServer = item(888888, "server", 0, 0, "2024-06-01 10:00:00");
        fromServer.setIsDefault(0);
        db.UpdateSiteItem(fromServer);

        // Default topics come first, newest use first, with old before second on equal dates by
        // position; server, not default, comes last despite its date.
        assertEquals(List.of("feed recent", "feed old", "feed second", "feed server"), names(db.getAllSiteItemByTopic()));
        // Newest date first; t0 and t1 share a date and are ordered by position.
        assertEquals(List.of("feed t0", "feed t1", "feed t2"), names(db.getAllSiteItemByHotTrend()));
        // Matching ignores case and takes part of the name: REC finds feed recent.
        assertEquals("feed recent", db.getSiteItemsByNameByTopic("REC").getSiteItemName());
        assertNull(db.getSiteItemsByNameByTopic("site"));
    }

    @Test
    public void searchListsTitleMatchesThenDescriptionMatchesOnce() {
        feed(1, 1, "Sejm votes", "budget", 0, 0, 1);
        feed(1, 1, "Weather", "the sejm is closed", 0, 1, 1);
        feed(1, 2, "SEJM again", "sejm and more", 0, 1, 1);
        feed(1, 2, "Sport", "football", 0, 1, 1);
        feed(1, 2, "O'Neil", "quote", 0, 0, 1);

        // Title matches come before the description-only match Weather, and SEJM again, matching
        // both, is listed once.
        assertEquals(List.of("SEJM again", "Sejm votes", "Weather"), titles(db.getFeedDatabySearchKeyword("sejm")));
        // Only favourite rows, in the same order.
        assertEquals(List.of("SEJM again", "Weather"), titles(db.getFeedDataFavoriteBySearchKeyword("sejm")));
        // The apostrophe is matched literally and case is ignored, so 'ne finds O'Neil.
        assertEquals(List.of("O'Neil"), titles(db.getFeedDatabySearchKeyword("'ne")));
        assertTrue(db.getFeedDatabySearchKeyword("nothing").isEmpty());
    }

    @Test
    public void unreadCountsFollowReadMarksAndNotificationsAreHandledAsAGroup() {
        FeedData f1 = feed(1, 10, "f1", "", 0, 0, 1);
        feed(1, 10, "f2", "", 0, 0, 1);
        feed(1, 10, "f3", "", 1, 0, 1);
        feed(0, 7777777, "n1", "", 0, 0, 1);
        feed(0, 7777777, "n2", "", 0, 1, 1);
        // The status reads unread/total: two of f1..f3 are unread.
        assertEquals("2/3", db.getFeedStatusBySiteItem(10));
        assertEquals(2, db.CountFeedDataUnRead(10));

        f1.setIsRead(1);
        db.UpdateFeedData(f1);
        assertEquals("1/3", db.getFeedStatusBySiteItem(10));
        assertEquals(1, db.CountFeedDataUnRead(10));
        // Both notification rows count as unread; being a favourite does not change that.
        assertEquals(2, db.CountFeedDataUnRead(7777777));

        // Only the notification rows change; item 10 keeps one unread.
        db.MarkAllNotifyToRead();
        assertEquals(0, db.CountFeedDataUnRead(7777777));
        assertEquals(1, db.CountFeedDataUnRead(10));
        // An item with no feeds gives 0/0.
        assertEquals("0/0", db.getFeedStatusBySiteItem(11));

        db.DeleteAllNotification();
        assertTrue(db.getFeedDatabySiteItemID(7777777).isEmpty());
        // The three rows of item 10 are all that is left.
        assertEquals(3, db.GetCountFeed());
    }

    @Test
    public void splashHeadlinesAreTheNewest50Unread() {
        feed(1, 1, "read", "", 1, 0, 1);
        for (int i = 0; i < 52; i++)
            feed(1, 1, "u" + i, "", 0, 0, 1);

        List<String> headlines = titles(db.getFeedForSplashScreen());

        assertEquals(50, headlines.size());
        assertEquals("u51", headlines.get(0));
        // u51 down to u2 fill the 50 slots; u0, u1 and the read row are left out.
        assertEquals("u2", headlines.get(49));
    }

    @Test
    public void feedsOlderThanTheCutoffAreDeletedAcrossAMonthStart() {
        // The last second of the previous month is younger than (day of month + 1) days, for
        // every day of the year: a cutoff that crosses the month must not remove it.
        Calendar c = Calendar.getInstance();
        int days = c.get(Calendar.DAY_OF_MONTH) + 1;
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.SECOND, -1);
        feed(1, 1, "young", "", 0, 0, Utitlites.ConvertDateToLong(c.getTime()));
        // Beyond the cutoff: on the 15th, days is 16; young is under 15 days old and stays, old is
        // 17 days old and goes.
        feed(1, 1, "old", "", 0, 0, daysAgo(days + 1));

        db.DeleteFeedsAfterDay(days);

        assertEquals(List.of("young"), titles(db.getFeedDatabySiteItemID(1)));
    }

    @Test
    public void typedAgeDeletesTouchOnlyTheirOwnRows() {
        long old = daysAgo(8);
        // Trend and topic rows are told apart by SiteID, while their ItemIDs are 1 and 2 for the
        // listing checks below.
        feed(9999999, 1, "trend old", "", 0, 0, old);
        feed(9999999, 1, "trend new", "", 0, 0, daysAgo(6));
        feed(888888, 2, "topic old", "", 0, 0, old);
        feed(0, 7777777, "notification old", "", 0, 0, old);
        // No generic age delete runs, so this row survives.
        feed(1, 3, "site old", "", 0, 0, old);
        byte[] image = {1, 2, 3};
        db.InsertFeedData(new FeedData(1, 4, 0, 0, "image old", "", daysAgo(4), "", "http://n/io", null, image));
        db.InsertFeedData(new FeedData(1, 4, 0, 0, "image new", "", daysAgo(2), "", "http://n/in", null, image));

        db.DeleteHotTrendsFeedsAfterDay(7);
        db.DeleteHotTopicsFeedsAfterDay(7);
        db.DeleteNotificationFeedsAfterDay(7);
        // Clears the image of rows older than 3 days but keeps the rows.
        db.DeleteImageFeedsAfterDay(3);

        assertEquals(List.of("trend new"), titles(db.getFeedDatabySiteItemID(1)));
        assertTrue(db.getFeedDatabySiteItemID(2).isEmpty());
        assertTrue(db.getFeedDatabySiteItemID(7777777).isEmpty());
        assertEquals(1, db.getFeedDatabySiteItemID(3).size());
        List<FeedData> images = db.getFeedDatabySiteItemID(4);
        // The list puts image new, 2 days old, first with its bytes intact.
        assertArrayEquals(image, images.get(0).getImageArray());
        assertNull(images.get(1).getImageArray());
        assertEquals("image old", images.get(1).getTitle());
    }

    @Test
    public void upgradingADatabaseThatHasTheTopicTableKeepsItsTopics() {
        FCMTopic topic = new FCMTopic();
        topic.setTopicName("Sport");
        db.InsertFCMTopic(topic);
        // One version below current, so reopening runs the upgrade path.
        db.getWritableDatabase().setVersion(DatabaseHelper.databaseVersion - 1);
        db.close();

        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        // The topic inserted before the upgrade is still there.
        assertEquals("Sport", db.getAllFCMTopic().get(0).getTopicName());
    }
}
