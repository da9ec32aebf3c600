package com.ixtedex.polska.aktualnosci.Model;

import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for dates, feed text and downloads. A date number is yyyyMMddHHmmss as a long.
 */
public class Utitlites {

    // a stored feed older than this is downloaded again
    public static final int FEED_RELOAD_INTERVAL_MINUTES = 30;
    // the daily checks (database update, ads key) are due after this many hours
    public static final int DAILY_CHECK_INTERVAL_HOURS = 24;

    /**
     * Its length, 14 characters, is also the only length ParseDateNumber accepts.
     */
    private static final String DATE_NUMBER_FORMAT = "yyyyMMddHHmmss";
    private static final String DATE_TEXT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 20000;

    /**
     * A new SimpleDateFormat per call because the class is not thread-safe and these helpers are
     * static; Locale.US keeps the digits ASCII whatever the device language.
     */
    public static long ConvertDateToLong(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_NUMBER_FORMAT, Locale.US);
        return Long.parseLong(format.format(date));
    }

    public static String ConvertDateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TEXT_FORMAT, Locale.US);
        return format.format(date);
    }

    private static Date ParseDateNumber(String dateNumber) {
        if (dateNumber == null)
            return null;
        String text = dateNumber.trim();
        // Any text that is not exactly 14 characters counts as unreadable and gives null.
        if (text.length() != DATE_NUMBER_FORMAT.length())
            return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_NUMBER_FORMAT, Locale.US);
            // Non-lenient, so month 13 or minute 61 is rejected instead of rolling over into the
            // next unit.
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            Log.e("MY_APP_TAG_ERROR", "Bad date number: " + dateNumber);
            return null;
        }
    }

    /**
     * True when the feed loaded at loadedTime (a date number) is stale: older than
     * FEED_RELOAD_INTERVAL_MINUTES, empty or unreadable.
     */
    public static boolean CompareTwoDateTime(Date now, String loadedTime) {
        Date loaded = ParseDateNumber(loadedTime);
        if (loaded == null)
            return true;
        // Whole minutes, truncated: 29 min 59 s counts as 29, so the feed is not yet stale. A
        // loaded time in the future gives a negative count and counts as fresh.
        long minutes = (now.getTime() - loaded.getTime()) / (60 * 1000L);
        return minutes >= FEED_RELOAD_INTERVAL_MINUTES;
    }

    /**
     * True when the daily check is due: the last check (a date number) was on another day or at
     * least DAILY_CHECK_INTERVAL_HOURS ago, or there was none.
     */
    public static boolean CompareTwoDateTime_UpdateData_CheckAdmobKey(Date now, String lastCheck) {
        Date checked = ParseDateNumber(lastCheck);
        if (checked == null)
            return true;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // A change of calendar day alone makes the check due: a last check at 23:50 and now 00:10
        // the next day is due after only 20 minutes.
        if (!day.format(now).equals(day.format(checked)))
            return true;
        long hours = (now.getTime() - checked.getTime()) / (60 * 60 * 1000L);
        return hours >= DAILY_CHECK_INTERVAL_HOURS;
    }

    /**
     * substring that never throws: start and end are clamped to the text, and an end of -1 (a
     * closing tag that was not found) means up to the end of the text.
     */
    public static String SubString(String text, int start, int end) {
        if (text == null)
            return "";
        int length = text.length();
        if (start < 0)
            start = 0;
        if (start > length)
            start = length;
        if (end < 0 || end > length)
            end = length;
        // Example: SubString("abc", 1, -1) gives "bc"; SubString("abc", 2, 1) gives "".
        if (end < start)
            return "";
        return text.substring(start, end);
    }

    /**
     * The value of attribute name inside tag, without quotes, or null when the tag lacks it.
     */
    public static String GetPropertyValue(String tag, String name) {
        if (tag == null || name == null)
            return null;
        // Pattern.quote takes the name literally. The name must start the tag or follow whitespace
        // or '<', so "src" does not match inside "data-src". The three alternatives are
        // double-quoted, single-quoted and unquoted values.
        Pattern p = Pattern.compile("(?i)(?:^|[\\s<])" + Pattern.quote(name)
                + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^'\"\\s>]+))");
        Matcher m = p.matcher(tag);
        if (m.find()) {
            // Only one of the three groups is set; an empty quoted value returns "", not null.
            for (int i = 1; i <= 3; i++) {
                if (m.group(i) != null)
                    return m.group(i).trim();
            }
        }
        return null;
    }

    /**
     * The first image URL (jpg, jpeg, png, gif, webp) anywhere in the text, or null.
     */
    public static String getAllImageLinks(String text) {
        if (text == null)
            return null;
        // Entities are decoded first, so a URL inside escaped HTML, or with &amp; in its query, is
        // found whole.
        String decoded = text.replace("&amp;", "&").replace("&quot;", "\"")
                .replace("&lt;", "<").replace("&gt;", ">");
        // The lazy match stops at the first image extension, and an optional query may follow. The
        // lookahead requires the URL to end at a quote, space, bracket or the end of the text, so
        // "x.png.html" is not taken.
        Pattern p = Pattern.compile("(?i)https?://[^\\s\"'<>()]+?\\.(?:jpe?g|png|gif|webp)(?:\\?[^\\s\"'<>]*)?(?=[\\s\"'<>)]|$)");
        Matcher m = p.matcher(decoded);
        if (m.find())
            return m.group();
        return null;
    }

    /**
     * The src of the first img tag in the html, or null.
     */
    public static String GetImageUrl(String html) {
        if (html == null)
            return null;
        // &amp; is left encoded here and decoded only in the found src, so an escaped "&amp;quot;"
        // is not turned into a quote that would cut the attribute short.
        String decoded = html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
        Pattern p = Pattern.compile("(?i)<img[^>]*>");
        Matcher m = p.matcher(decoded);
        // An img tag with no src, or an empty one, is passed over for a later tag.
        while (m.find()) {
            String src = GetPropertyValue(m.group(), "src");
            if (src != null && src.length() > 0)
                return src.replace("&amp;", "&");
        }
        return null;
    }

    /**
     * Makes the title and description plain text: CDATA unwrapped, tags stripped, HTML entities
     * decoded, spaces trimmed.
     */
    public static void FixTitleAndDescription(FeedData feedData) {
        if (feedData == null)
            return;
        feedData.setTitle(ToPlainText(feedData.getTitle()));
        feedData.setDescription(ToPlainText(feedData.getDescription()));
    }

    private static String ToPlainText(String text) {
        if (text == null)
            return null;
        String result = text.trim();
        result = result.replace("<![CDATA[", "").replace("]]>", "");
        // escaped markup (&lt;p&gt;) is decoded first so its tags are stripped too
        if (result.contains("&lt;"))
            result = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY).toString();
        // Script and style bodies are removed with their tags; stripping tags alone would leave
        // their code as text.
        result = result.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ");
        // Tags become spaces rather than nothing, so the words on either side of a <br> stay
        // apart.
        result = result.replaceAll("<[^>]*>", " ");
        // A remaining '<', as in "a < b", is escaped first so fromHtml keeps it as text and does
        // not read it as a tag.
        result = Html.fromHtml(result.replace("<", "&lt;"), Html.FROM_HTML_MODE_LEGACY).toString();
        // Non-breaking spaces and the object placeholder that fromHtml leaves for images become
        // plain spaces before the whitespace is collapsed.
        result = result.replace('\u00A0', ' ').replace('\uFFFC', ' ');
        result = result.replaceAll("\\s+", " ");
        return result.trim();
    }

    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        // The text is always decoded as UTF-8, whatever charset the server declares. Lines are
        // joined with '\n', and a read error returns the text read so far.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e("MY_APP_TAG_ERROR", "Read error: " + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Downloads url (on the caller's thread, which must not be the main one) and tells whether it
     * answers with an RSS, RDF or Atom document.
     */
    public static boolean checkFeedContent(String url) {
        // A blank URL answers false without touching the network.
        if (url == null || url.trim().isEmpty())
            return false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // HttpURLConnection does not follow a redirect that switches between http and https,
            // even with this flag; such a URL answers false.
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            String body = convertStreamToString(connection.getInputStream());
            // <feed must be followed by whitespace or '>', so a tag such as <feedburner:info> is
            // not taken for Atom.
            return body.contains("<rss") || body.contains("<rdf:RDF")
                    || Pattern.compile("<feed[\\s>]").matcher(body).find();
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Feed check failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
