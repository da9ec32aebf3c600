/*
 * Tests, under Robolectric, how RSS and RDF items are parsed through
 * DetailHotTopicFragment.ParseRSSItems and Atom entries through
 * DetailSitePageFragment.ParseAtomEntries, and also the Utitlites helpers for clamped substrings,
 * date packing, staleness checks and text cleanup. Parsed items are inserted into the app's
 * DatabaseHelper, so a later parse of the same feed can be checked for skipping links it already
 * stored. The helper is fetched before each test and closed after it, and the row counts asserted
 * below assume each test starts with no stored feeds.
 */
package com.ixtedex.polska.aktualnosci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    /**
     * Four items in one fixture: a CDATA title with markup and entities, an image enclosure plus
     * an in-text img, a guid-only link with media:thumbnail and doubly escaped content:encoded, an
     * audio enclosure beside an escaped img, and an item holding only a link. The channel's own
     * title and link must not turn into an item.
     */
    private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n"
            + "<channel><title>Gazeta</title><link>http://g/</link>\n"
            + "<item><title><![CDATA[Budżet &amp; <b>Sejm</b>]]></title><link>http://g/1?a=1&amp;b=2</link>\n"
            + "<description><![CDATA[<p>Posłowie <i>głosują</i> &quot;dziś&quot;</p><img src=\"http://g/in-text.jpg\">]]></description>\n"
            + "<pubDate>Mon, 05 Feb 2024 10:00:00 +0100</pubDate><enclosure url=\"http://g/1.jpg\" length=\"0\" type=\"image/jpeg\"/></item>\n"
            + "<item><title>Drugi</title><guid isPermaLink=\"true\">http://g/2</guid><media:thumbnail url=\"http://g/2.png\" width=\"9\"/>\n"
            + "<content:encoded>&lt;p&gt;Treść &amp;amp; więcej&lt;/p&gt;</content:encoded></item>\n"
            + "<item><title>Trzeci</title><link>http://g/3</link><description>Tekst &lt;img src=\"http://g/3.gif\" /&gt;</description>\n"
            + "<enclosure url=\"http://g/3.mp3\" type=\"audio/mpeg\"/></item>\n"
            + "<item><link>http://g/4</link></item>\n"
            + "</channel></rss>\n";

    private DatabaseHelper db;

    @Before
    public void open() {
        // Taken from the Robolectric application, so the database belongs to this test run's
        // application.
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Parses with site ID 3 and the given site item ID, then inserts every returned item, so the
     * next call with the same site item ID sees these links as stored and leaves them out of its
     * result.
     */
    private List<FeedData> storeRss(String xml, int siteItemID) {
        List<FeedData> items = DetailHotTopicFragment.ParseRSSItems(xml, 3, siteItemID, db);
        for (FeedData f : items)
            db.InsertFeedData(f);
        return items;
    }

    @Test
    public void rssItemsAreReadWithCDataImagesAndMissingTags() {
        List<FeedData> items = storeRss(RSS, 20);

        // The bare fourth item still counts, because it has a link.
        assertEquals(4, items.size());
        FeedData first = items.get(0);
        // The CDATA body "Budżet &amp; <b>Sejm</b>" is unescaped and stripped of tags, giving
        // "Budżet & Sejm".
        assertEquals("Budżet & Sejm", first.getTitle());
        // The p and i tags go, &quot; becomes a quote mark, and the img tag leaves no text behind.
        assertEquals("Posłowie głosują \"dziś\"", first.getDescription());
        // Links are unescaped too: &amp; inside the query becomes &.
        assertEquals("http://g/1?a=1&b=2", first.getLink());
        // pubDate is kept as its raw text, not reformatted.
        assertEquals("Mon, 05 Feb 2024 10:00:00 +0100", first.getPubDateString());
        assertEquals("an image enclosure comes before an img in the text", "http://g/1.jpg", first.getLinkImage());
        // Site ID 3 comes from storeRss and site item ID 20 from the argument.
        assertEquals(3, first.getSiteID());
        assertEquals(20, first.getSiteItemID());

        FeedData second = items.get(1);
        // With no link tag, the permalink guid serves as the link.
        assertEquals("http://g/2", second.getLink());
        assertEquals("http://g/2.png", second.getLinkImage());
        // content:encoded is escaped twice, so &lt;p&gt; and &amp;amp; both have to be undone
        // before tags are stripped.
        assertEquals("Treść & więcej", second.getDescription());
        // A missing pubDate gives null here, while a missing Atom date is filled in.
        assertNull(second.getPubDateString());

        assertEquals("an audio enclosure is no image", "http://g/3.gif", items.get(2).getLinkImage());
        // Removing the escaped img leaves "Tekst " and the trailing space is trimmed.
        assertEquals("Tekst", items.get(2).getDescription());

        FeedData bare = items.get(3);
        assertEquals("http://g/4", bare.getLink());
        // Missing tags give null rather than empty strings.
        assertNull(bare.getTitle());
        assertNull(bare.getDescription());
        assertNull(bare.getLinkImage());
    }

    @Test
    public void storedLinksAreSkippedForTheSameFeedOnly() {
        storeRss(RSS, 20);
        // Only the fourth item changes, to a new link; the first three links are already stored
        // under site item 20.
        String more = RSS.replace("<item><link>http://g/4</link></item>", "<item><title>Nowy</title><link>http://g/5</link></item>");

        List<FeedData> again = storeRss(more, 20);

        // Under the same site item ID, only the item with the unseen link is returned.
        assertEquals(1, again.size());
        assertEquals("Nowy", again.get(0).getTitle());
        // Under site item 21 none of the links are stored, so all four come back.
        assertEquals(4, storeRss(RSS, 21).size());
        // 4 from the first store, plus 1, plus 4 under item 21, gives 9 rows.
        assertEquals(9, db.GetCountFeed());
    }

    @Test
    public void rdfItemsAreReadAfterTheChannelAndItsImage() {
        // The channel has its own title, link, description and image reference, and a separate
        // image element follows it. The items sit outside the channel, as RDF puts them.
        String rdf = "<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "<channel rdf:about=\"http://r/\"><title>Kanał</title><link>http://r/</link><description>D</description>\n"
                + "<image rdf:resource=\"http://r/logo.png\"/><items><rdf:Seq><rdf:li rdf:resource=\"http://r/1\"/><rdf:li rdf:resource=\"http://r/2\"/></rdf:Seq></items></channel>\n"
                + "<image rdf:about=\"http://r/logo.png\"><title>Kanał</title><url>http://r/logo.png</url><link>http://r/</link></image>\n"
                + "<item rdf:about=\"http://r/1\"><title>Pierwszy</title><link>http://r/1</link><description>Opis 1</description><dc:date>2024-02-05T10:00:00+01:00</dc:date></item>\n"
                + "<item rdf:about=\"http://r/2\"><title>Drugi</title><link>http://r/2</link><description>Opis 2</description></item>\n"
                + "</rdf:RDF>\n";

        List<FeedData> items = storeRss(rdf, 30);

        // Neither the channel nor the image element yields an item.
        assertEquals(2, items.size());
        assertEquals("Pierwszy", items.get(0).getTitle());
        assertEquals("http://r/1", items.get(0).getLink());
        // dc:date is taken as the pub date text when there is no pubDate.
        assertEquals("2024-02-05T10:00:00+01:00", items.get(0).getPubDateString());
        assertEquals("Opis 2", items.get(1).getDescription());
    }

    @Test
    public void atomEntriesAreReadWithTheirLinksAndImages() {
        // Entry one has a CDATA HTML title, alternate and image enclosure links, a date with a
        // parenthesised suffix, and both content and summary. Entry two has a link without rel,
        // only updated, an escaped summary and a thumbnail. Entry three lists the enclosure before
        // the alternate link, and entry four has an escaped & in its href.
        String atom = "<?xml version=\"1.0\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n"
                + "<title>Atom</title><link rel=\"self\" href=\"http://a/feed\"/>\n"
                + "<entry><title type=\"html\"><![CDATA[Jeden &amp; <em>dwa</em>]]></title>\n"
                + "<link rel=\"alternate\" type=\"text/html\" href=\"http://a/1\"/>\n"
                + "<link rel=\"enclosure\" type=\"image/png\" href=\"http://a/1.png\"/>\n"
                + "<published>2024-02-05T10:00:00Z (CET)</published>\n"
                + "<content type=\"html\"><![CDATA[<p>Pełny tekst</p>]]></content><summary>Krótko</summary></entry>\n"
                + "<entry><title>Dwa</title><link href=\"http://a/2\"/><updated>2024-02-05T10:00:00Z</updated>\n"
                + "<summary type=\"html\">Tylko &lt;b&gt;skrót&lt;/b&gt;</summary><media:thumbnail url=\"http://a/2.jpg\"/></entry>\n"
                + "<entry><title>Trzy</title><link rel=\"enclosure\" type=\"image/jpeg\" href=\"http://a/3.jpg\"/>\n"
                + "<link rel=\"alternate\" href=\"http://a/3\"/></entry>\n"
                + "<entry><title>Cztery</title><link rel=\"alternate\" href=\"http://a/4?x=1&amp;y=2\"/></entry>\n"
                + "</feed>\n";

        // Site ID 4 and site item ID 40; nothing is stored yet, so all entries come back.
        List<FeedData> entries = DetailSitePageFragment.ParseAtomEntries(atom, 4, 40, db);

        assertEquals(4, entries.size());
        FeedData first = entries.get(0);
        assertEquals("Jeden & dwa", first.getTitle());
        // The alternate href is the link; the enclosure href becomes the image.
        assertEquals("http://a/1", first.getLink());
        assertEquals("http://a/1.png", first.getLinkImage());
        // content is preferred over summary when both exist.
        assertEquals("Pełny tekst", first.getDescription());
        // The text from "(" on is cut off, and the space before it stays.
        assertEquals("2024-02-05T10:00:00Z ", first.getPubDateString());

        FeedData second = entries.get(1);
        assertEquals("http://a/2", second.getLink());
        // With no content, the summary is used, unescaped and stripped of the b tag.
        assertEquals("Tylko skrót", second.getDescription());
        assertEquals("http://a/2.jpg", second.getLinkImage());
        // Only non-null is checked, because the filled-in value depends on the clock.
        assertNotNull("no published date gives the current one", second.getPubDateString());

        // The enclosure coming first does not make it the link; rel still decides.
        assertEquals("http://a/3", entries.get(2).getLink());
        assertEquals("http://a/3.jpg", entries.get(2).getLinkImage());
        assertEquals("http://a/4?x=1&y=2", entries.get(3).getLink());

        // Storing the first entry makes the same parse skip its link: 4 entries minus 1 gives 3.
        db.InsertFeedData(first);
        assertEquals(3, DetailSitePageFragment.ParseAtomEntries(atom, 4, 40, db).size());
    }

    @Test
    public void subStringClampsInsteadOfThrowing() {
        // A null input gives an empty string instead of an exception.
        assertEquals("", Utitlites.SubString(null, 0, 1));
        // A negative start is clamped to 0, so characters 0 to 3 give "abc".
        assertEquals("abc", Utitlites.SubString("abcdef", -2, 3));
        assertEquals("a missing end tag (-1) reads to the end", "cdef", Utitlites.SubString("abcdef", 2, -1));
        // An end past the length is clamped to 6, so 4 to 6 gives "ef".
        assertEquals("ef", Utitlites.SubString("abcdef", 4, 99));
        // A start after the end gives empty instead of throwing.
        assertEquals("", Utitlites.SubString("abcdef", 5, 2));
        // A start beyond the length gives empty as well.
        assertEquals("", Utitlites.SubString("abcdef", 9, 12));
    }

    /**
     * Builds a local-time Date with the seconds fixed at 9. The month is 1-based here and shifted
     * to Calendar's 0-based month; clear() drops the milliseconds and other fields left over from
     * the current time.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 9);
        return c.getTime();
    }

    @Test
    public void datesBecomeNumbersAndTextAndDecideStaleness() {
        // The reference time is 2024-03-01 00:10:09.
        Date now = at(2024, 3, 1, 0, 10);
        // The date is packed as yyyyMMddHHmmss digits into a long: 2024 03 01 00 10 09.
        assertEquals(20240301001009L, Utitlites.ConvertDateToLong(now));
        assertEquals("2024-03-01 00:10:09", Utitlites.ConvertDateToString(now));

        // 23:41:09 the day before is 29 minutes earlier, which is not stale yet.
        assertFalse(Utitlites.CompareTwoDateTime(now, String.valueOf(Utitlites.ConvertDateToLong(at(2024, 2, 29, 23, 41)))));
        // 23:40:09 is exactly 30 minutes earlier, which counts as stale.
        assertTrue(Utitlites.CompareTwoDateTime(now, "20240229234009"));
        assertTrue("never loaded", Utitlites.CompareTwoDateTime(now, "0"));
        // A value that is no valid date, with month 13 and day 99, is treated as stale.
        assertTrue(Utitlites.CompareTwoDateTime(now, "20241399000000"));
        // A null stored time is stale.
        assertTrue(Utitlites.CompareTwoDateTime(now, null));

        // Ten minutes earlier on the same day does not count.
        assertFalse(Utitlites.CompareTwoDateTime_UpdateData_CheckAdmobKey(now, "20240301000000"));
        // Only ten minutes separate these times, so this check goes by calendar day, not by
        // elapsed time.
        assertTrue("another day", Utitlites.CompareTwoDateTime_UpdateData_CheckAdmobKey(now, "20240229235959"));
        assertTrue(Utitlites.CompareTwoDateTime_UpdateData_CheckAdmobKey(now, "0"));
    }

    @Test
    public void titlesAndDescriptionsBecomePlainText() {
        FeedData f = new FeedData();
        // The padding around it, the CDATA wrapper, &ndash;, a b tag and &nbsp; all have to go.
        f.setTitle("  <![CDATA[Kraków &ndash; <b>news</b>&nbsp;dziś]]> ");
        // Escaped markup with a script whose body must vanish, a double-escaped ampersand, a br
        // tag, and a run of newlines and spaces.
        f.setDescription("&lt;div&gt;&lt;script&gt;var a = 1;&lt;/script&gt;Ala &amp;amp; kot&lt;br/&gt;ma\n\n psa&lt;/div&gt;");

        Utitlites.FixTitleAndDescription(f);

        // &ndash; becomes an en dash, &nbsp; becomes a plain space, the tag is removed and the
        // ends are trimmed.
        assertEquals("Kraków – news dziś", f.getTitle());
        // The script text is dropped entirely, and the br and the newline run each collapse to a
        // single space.
        assertEquals("Ala & kot ma psa", f.getDescription());
    }
}
