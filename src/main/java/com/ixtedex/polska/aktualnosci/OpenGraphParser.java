/*
 * Each parse call queues one job on a shared pool of two daemon threads. The job downloads the
 * page with timeouts and decodes it with the charset named in Content-Type. It then picks out the
 * og:image and og:description meta tags and posts either a result or an error message to the
 * callback through a main-looper Handler. The pool is static, so all instances share its two
 * threads, and any further jobs wait in its queue. An instance holds only the callback and the
 * flag, so it can parse several URLs.
 */
package com.ixtedex.polska.aktualnosci;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import com.ixtedex.polska.aktualnosci.Model.Utitlites;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a page's og:image and og:description off the main thread and answers on the main thread.
 * With emptyOnMissing, a tag the page lacks comes back as "" instead of null, and a page with
 * neither answers onError (FeedAdapter would otherwise store the empty values over the row's).
 */
public class OpenGraphParser {

    /**
     * Daemon threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "OpenGraphParser");
        thread.setDaemon(true);
        return thread;
    });
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    // the meta tags sit in the head, so the rest of a long page is not read
    private static final int MAX_BYTES = 512 * 1024;

    private final OpenGraphCallback callback;
    private final boolean emptyOnMissing;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OpenGraphParser(OpenGraphCallback callback, boolean emptyOnMissing) {
        this.callback = callback;
        this.emptyOnMissing = emptyOnMissing;
    }

    public void parse(String url) {
        executor.execute(() -> {
            try {
                String html = download(url);
                String image = getMetaContent(html, "og:image");
                String description = getMetaContent(html, "og:description");
                // Without emptyOnMissing, a missing tag stays null in the result, and a page with
                // neither tag still reaches onPostResponse.
                if (emptyOnMissing) {
                    if (image == null && description == null)
                        throw new Exception("no Open Graph data");
                    if (image == null)
                        image = "";
                    if (description == null)
                        description = "";
                }
                OpenGraphResult result = new OpenGraphResult(image, description);
                mainHandler.post(() -> callback.onPostResponse(result));
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", "OpenGraph failed for " + url + ": " + e.getMessage());
                // Falls back to toString when the message is null, so onError never receives null.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callback.onError(message));
            }
        });
    }

    private static String download(String pageUrl) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(pageUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an exception and so reaches onError.
            if (code != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + code);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                // The cap is checked before each read, so up to 8192 bytes beyond it can be kept.
                // For example, at 524287 bytes one more full read ends at 532479.
                while (bytes.size() < MAX_BYTES && (read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            // Bytes are decoded once, after the cap, with the charset from the Content-Type
            // header.
            return new String(bytes.toByteArray(), getCharset(connection.getContentType()));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static Charset getCharset(String contentType) {
        if (contentType != null) {
            // For "text/html; charset=\"utf-8\"" the group is utf-8: an optional quote is skipped,
            // and the name stops at a space, semicolon or quote.
            Matcher m = Pattern.compile("(?i)charset=\\s*\"?([^\\s;\"]+)").matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (Exception e) {
                    // An unknown or malformed name is logged, and UTF-8 is used instead.
                    Log.e("MY_APP_TAG_ERROR", "Unknown charset: " + m.group(1));
                }
            }
        }
        // Also used when there is no Content-Type header or it names no charset.
        return StandardCharsets.UTF_8;
    }

    /**
     * The content of the first meta tag whose property (or name) is key, entities decoded, or null.
     */
    private static String getMetaContent(String html, String key) {
        // DOTALL lets one meta tag span several lines of the page.
        Matcher m = Pattern.compile("(?is)<meta\\s[^>]*>").matcher(html);
        while (m.find()) {
            String tag = m.group();
            String property = Utitlites.GetPropertyValue(tag, "property");
            if (property == null)
                property = Utitlites.GetPropertyValue(tag, "name");
            if (property != null && property.equalsIgnoreCase(key)) {
                String content = Utitlites.GetPropertyValue(tag, "content");
                // The first tag with the key decides; a later tag with the same key is not tried
                // when this one lacks content.
                if (content == null)
                    return null;
                return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString().trim();
            }
        }
        return null;
    }
}
