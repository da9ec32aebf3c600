// Stand-in for the app's API server, the newspapers' feeds and article pages, the trend RSS, the
// Google News search (news.google.com) and Google's favicon service (www.google.com/s2/favicons),
// answering from stubs/data/standin.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:8765 (API, feeds, pages, icons, images, trends) and HTTPS on 127.0.0.1:443
 * as news.google.com (search). Start with {@link #start()}; the hooks change the loaded data.
 * <p>
 * Robolectric may load this class once per sandbox; the server that a later {@link #start()}
 * makes takes the ports over from one started by another class loader, so call start() in each
 * test class that needs it.
 */
public class StandInServer {
    public static final int HTTP_PORT = 8765;
    public static final int HTTPS_PORT = 443;
    public static final String BASE_URL = "http://127.0.0.1:" + HTTP_PORT;
    public static final String DEFAULT_DATA = "stubs/data/standin.json";

    // Shared by every class loader in the JVM: how to stop the server that owns the ports.
    private static final String STOPPER_KEY = "standin.server.stopper";

    private static HttpServer httpServer;
    private static HttpsServer httpsServer;
    private static HttpServer faviconServer;
    private static ExecutorService executor;
    private static Runnable stopper;
    private static volatile Data data;
    private static volatile long startTime = now();
    private static final AtomicInteger addedArticles = new AtomicInteger();
    private static final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();

    // ---- data, as read by Gson from the JSON file ----

    static class Data {
        String admobKey;
        LinkedHashMap<String, Country> countries;
    }

    static class Country {
        String hl;
        String gl;
        String ceid;
        int version;
        List<SiteData> sites;
        List<TopicData> topics;
        List<FcmTopicData> fcmTopics;
        List<TrendData> trends;
    }

    static class SiteData {
        String id;
        String name;
        int is_default;
        int modify;
        int leaf;
        int direct;
        String encoding;
        List<FeedData> feeds;
    }

    static class FeedData {
        String id;
        String name;
        String format;
        int direct;
        String encoding;
        List<ArticleData> articles;
    }

    static class ArticleData {
        String id;
        String title;
        String description;
        String image;
        long minutesAgo;
        // set for articles that a test adds while the server runs
        Long publishedAt;
    }

    static class TopicData {
        String name;
        String image;
    }

    static class FcmTopicData {
        int ID;
        String TopicName;
        String TopicCode;
        int IsSubscribe;
    }

    static class TrendData {
        String name;
        String traffic;
    }

    // ---- public API ----

    /** Starts both listeners with the default data; does nothing when this class's server runs. */
    public static synchronized void start() {
        if (httpServer != null)
            return;
        synchronized (System.getProperties()) {
            Object other = System.getProperties().get(STOPPER_KEY);
            if (other instanceof Runnable)
                ((Runnable) other).run();
            if (data == null)
                loadData(Paths.get(System.getProperty("standin.data", DEFAULT_DATA)));
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            });
            try {
                httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
                httpServer.createContext("/", new SafeHandler(StandInServer::handleHttp));
                httpServer.setExecutor(executor);
                httpServer.start();
            } catch (IOException e) {
                httpServer = null;
                executor.shutdownNow();
                throw new IllegalStateException("stand-in server: cannot listen on port " + HTTP_PORT, e);
            }
            try {
                // www.google.com (stubs/hosts), whose favicon service gives the newspapers' icons
                faviconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                faviconServer.createContext("/s2/favicons", new SafeHandler(StandInServer::favicon));
                faviconServer.setExecutor(executor);
                faviconServer.start();
            } catch (IOException e) {
                faviconServer = null;
                System.err.println("stand-in server: favicons (port 80) not started: " + e);
            }
            try {
                httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                httpsServer.createContext("/", new SafeHandler(StandInServer::handleSearchHost));
                httpsServer.setExecutor(executor);
                httpsServer.start();
            } catch (Exception e) {
                if (httpsServer != null)
                    httpsServer.stop(0);
                httpsServer = null;
                System.err.println("stand-in server: news search (https, port " + HTTPS_PORT + ") not started: " + e);
            }
            stopper = StandInServer::stop;
            System.getProperties().put(STOPPER_KEY, stopper);
            System.err.println("stand-in server: " + BASE_URL + (httpsServer != null ? " and https://news.google.com (127.0.0.1:443)" : ""));
        }
    }

    public static synchronized void stop() {
        if (httpServer != null)
            httpServer.stop(0);
        if (httpsServer != null)
            httpsServer.stop(0);
        if (faviconServer != null)
            faviconServer.stop(0);
        if (executor != null)
            executor.shutdownNow();
        httpServer = null;
        httpsServer = null;
        faviconServer = null;
        executor = null;
        synchronized (System.getProperties()) {
            if (stopper != null && System.getProperties().get(STOPPER_KEY) == stopper)
                System.getProperties().remove(STOPPER_KEY);
        }
        stopper = null;
    }

    private static synchronized void loadData(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Data loaded = new Gson().fromJson(reader, Data.class);
            if (loaded == null || loaded.countries == null)
                throw new IllegalArgumentException("no countries in " + file);
            data = loaded;
            startTime = now();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + file.toAbsolutePath(), e);
        }
    }

    /** Reloads the default data file (undoes every hook). */
    public static void reset() {
        loadData(Paths.get(System.getProperty("standin.data", DEFAULT_DATA)));
        requestCounts.clear();
    }

    /** The site-list version the API gives for a country (the app's update check compares it). */
    public static synchronized void setSiteListVersion(String country, int version) {
        country(country).version = version;
    }

    /** The "modify" value (0 new, 1 update, 2 delete) of a site, found by id or name. */
    public static synchronized void setSiteModify(String country, String site, int modify) {
        site(country, site).modify = modify;
    }

    /**
     * Puts a new article, published now and without an image, at the top of a feed and answers
     * its link.
     */
    public static synchronized String addArticle(String siteId, String feedId, String title, String description) {
        FeedData feed = findFeed(siteId, feedId);
        if (feed == null)
            throw new IllegalArgumentException("no feed " + siteId + "/" + feedId);
        ArticleData article = new ArticleData();
        article.id = siteId + "-" + feedId + "-added-" + addedArticles.incrementAndGet();
        article.title = title;
        article.description = description;
        article.image = "none";
        article.publishedAt = now();
        feed.articles.add(0, article);
        return articleUrl(siteId, article);
    }

    /** The URL of a feed, as the site list gives it. */
    public static String feedUrl(String siteId, String feedId) {
        return BASE_URL + "/feeds/" + siteId + "/" + feedId;
    }

    /** How many requests reached a path that starts with the given prefix (query not counted). */
    public static int getRequestCount(String pathPrefix) {
        int n = 0;
        for (Map.Entry<String, AtomicInteger> e : requestCounts.entrySet())
            if (e.getKey().startsWith(pathPrefix))
                n += e.getValue().get();
        return n;
    }

    // Runs the server alone, for trying it by hand: java -cp ... standin.StandInServer
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private interface Handler {
        Response handle(HttpExchange exchange) throws IOException;
    }

    private static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class SafeHandler implements HttpHandler {
        private final Handler handler;

        SafeHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Response response;
            try {
                requestCounts.computeIfAbsent(exchange.getRequestURI().getRawPath(), k -> new AtomicInteger()).incrementAndGet();
                response = handler.handle(exchange);
            } catch (Exception e) {
                response = text(500, "stand-in server error: " + e);
            }
            if (response == null)
                response = text(404, "not found: " + exchange.getRequestURI());
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
            exchange.close();
        }
    }

    private static Response handleHttp(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        String[] p = path.substring(1).split("/", -1);
        synchronized (StandInServer.class) {
            if (p.length == 2 && p[0].equals("api") && p[1].equals("admobkey"))
                return text(200, data.admobKey);
            if (p.length == 3 && p[0].equals("api"))
                return api(p[1], decode(p[2]).toLowerCase(Locale.ROOT));
            if (p.length == 3 && p[0].equals("feeds"))
                return feed(p[1], p[2]);
            if (p.length == 3 && p[0].equals("articles") && p[2].endsWith(".html"))
                return articlePage(p[1], p[2].substring(0, p[2].length() - 5));
            if (p.length == 3 && p[0].equals("sites") && p[2].isEmpty())
                return sitePage(p[1]);
            if (p.length == 2 && p[0].equals("icons") && p[1].endsWith(".png"))
                return siteIcon(p[1].substring(0, p[1].length() - 4));
            if (p.length == 2 && p[0].equals("images") && p[1].endsWith(".png"))
                return image(p[1].substring(0, p[1].length() - 4));
            if (p.length == 2 && p[0].equals("trends") && p[1].endsWith(".rss"))
                return trends(p[1].substring(0, p[1].length() - 4));
        }
        // the search answers here too, for trying it without https
        return handleSearchHost(exchange);
    }

    private static Response handleSearchHost(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath();
        synchronized (StandInServer.class) {
            // Google News answers this path with stories from across the web for the edition
            // chosen by hl, gl and ceid; here only q is read, and search() matches it against the
            // loaded articles of every country at once, so those edition parameters change
            // nothing. A match needs each whitespace-separated word of q, lower-cased, inside the
            // article's title plus description, e.g. "rate cut" finds "Bank cuts rates" because
            // "rate" is inside "rates" and "cut" inside "cuts", and a blank q finds nothing.
            if (path.equals("/rss/search")) {
                String q = queryParam(exchange.getRequestURI().getRawQuery(), "q");
                return q == null ? null : search(q);
            }
            // /news/rss/explore/section/q/<q>/<q><params>: the params follow the second <q> unseparated
            String prefix = "/news/rss/explore/section/q/";
            if (path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                int slash = rest.indexOf('/');
                return slash <= 0 ? null : search(decode(rest.substring(0, slash)));
            }
        }
        return null;
    }

    // ---- API ----

    private static Response api(String what, String countryCode) {
        Country c = data.countries.get(countryCode);
        if (c == null)
            return null;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        switch (what) {
            case "sites":
                return json(gson.toJson(siteList(c)));
            case "topics": {
                List<Map<String, Object>> topics = new ArrayList<>();
                for (TopicData t : c.topics) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("TopicName", t.name);
                    m.put("URLImage", BASE_URL + "/images/" + t.image + ".png");
                    topics.add(m);
                }
                return json(gson.toJson(topics));
            }
            case "fcmtopics": {
                List<Map<String, Object>> topics = new ArrayList<>();
                for (FcmTopicData t : c.fcmTopics) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("ID", t.ID);
                    m.put("TopicName", t.TopicName);
                    m.put("TopicCode", t.TopicCode);
                    m.put("CountryCode", countryCode);
                    m.put("URL", "https://news.google.com/rss/search?q=" + encode(t.TopicName) + "&" + newsParams(c));
                    m.put("IsSubscribe", t.IsSubscribe);
                    topics.add(m);
                }
                return json(gson.toJson(topics));
            }
            case "hottopicparam":
                return text(200, BASE_URL + "/trends/" + countryCode + ".rss*&" + newsParams(c));
            default:
                return null;
        }
    }

    private static String newsParams(Country c) {
        return "hl=" + c.hl + "&gl=" + c.gl + "&ceid=" + c.ceid;
    }

    private static Map<String, Object> siteList(Country c) {
        List<Map<String, Object>> sites = new ArrayList<>();
        for (SiteData s : c.sites) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", s.name);
            // a leaf site is its one feed
            m.put("url", s.leaf != 0 ? feedUrl(s.id, s.feeds.get(0).id) : BASE_URL + "/sites/" + s.id + "/");
            m.put("is_default", s.is_default);
            m.put("modify", s.modify);
            m.put("icon", BASE_URL + "/icons/" + s.id + ".png");
            m.put("leaf", s.leaf);
            List<Map<String, Object>> feeds = new ArrayList<>();
            if (s.leaf == 0) {
                for (FeedData f : s.feeds) {
                    Map<String, Object> fm = new LinkedHashMap<>();
                    fm.put("name", f.name);
                    fm.put("url", feedUrl(s.id, f.id));
                    fm.put("direct", f.direct);
                    fm.put("encoding", f.encoding);
                    feeds.add(fm);
                }
            }
            m.put("feeds", feeds);
            m.put("direct", s.direct);
            m.put("encoding", s.encoding);
            sites.add(m);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("version", c.version);
        body.put("sites", sites);
        return body;
    }

    // ---- feeds, pages, images ----

    private static Response feed(String siteId, String feedId) {
        SiteData site = siteById(siteId);
        FeedData feed = findFeed(siteId, feedId);
        if (site == null || feed == null)
            return null;
        Charset charset = Charset.forName(feed.encoding == null ? "UTF-8" : feed.encoding);
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"").append(charset.name()).append("\"?>\n");
        String title = site.name.equals(feed.name) ? site.name : site.name + " - " + feed.name;
        String type;
        if ("atom".equals(feed.format)) {
            type = "application/atom+xml";
            xml.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n");
            xml.append("<title>").append(esc(title)).append("</title>\n");
            xml.append("<link rel=\"self\" href=\"").append(feedUrl(siteId, feedId)).append("\"/>\n");
            xml.append("<id>").append(feedUrl(siteId, feedId)).append("</id>\n");
            xml.append("<updated>").append(iso(newest(feed))).append("</updated>\n");
            for (ArticleData a : feed.articles)
                atomEntry(xml, siteId, a);
            xml.append("</feed>\n");
        } else {
            type = "application/rss+xml";
            xml.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
            xml.append("<title>").append(esc(title)).append("</title>\n");
            xml.append("<link>").append(BASE_URL).append("/sites/").append(siteId).append("/</link>\n");
            xml.append("<description>").append(esc(title)).append("</description>\n");
            for (ArticleData a : feed.articles)
                rssItem(xml, siteId, site.name, a, false);
            xml.append("</channel>\n</rss>\n");
        }
        return new Response(200, type + "; charset=" + charset.name(), xml.toString().getBytes(charset));
    }

    private static void rssItem(StringBuilder xml, String siteId, String siteName, ArticleData a, boolean withSource) {
        String link = articleUrl(siteId, a);
        xml.append("<item>\n");
        xml.append("<title>").append(esc(a.title)).append("</title>\n");
        xml.append("<link>").append(link).append("</link>\n");
        xml.append("<guid isPermaLink=\"true\">").append(link).append("</guid>\n");
        xml.append("<pubDate>").append(rfc822(published(a))).append("</pubDate>\n");
        if ("img".equals(a.image))
            xml.append("<description><![CDATA[<p><img src=\"").append(imageUrl(a)).append("\" width=\"300\" height=\"200\"/></p><p>")
                    .append(esc(a.description)).append("</p>]]></description>\n");
        else
            xml.append("<description>").append(esc(a.description)).append("</description>\n");
        if ("enclosure".equals(a.image))
            xml.append("<enclosure url=\"").append(imageUrl(a)).append("\" length=\"0\" type=\"image/png\"/>\n");
        if ("thumbnail".equals(a.image))
            xml.append("<media:thumbnail url=\"").append(imageUrl(a)).append("\" width=\"300\" height=\"200\"/>\n");
        if (withSource)
            xml.append("<source url=\"").append(BASE_URL).append("/sites/").append(siteId).append("/\">").append(esc(siteName)).append("</source>\n");
        xml.append("</item>\n");
    }

    private static void atomEntry(StringBuilder xml, String siteId, ArticleData a) {
        String link = articleUrl(siteId, a);
        xml.append("<entry>\n");
        xml.append("<title type=\"text\">").append(esc(a.title)).append("</title>\n");
        xml.append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(link).append("\"/>\n");
        xml.append("<id>").append(link).append("</id>\n");
        xml.append("<published>").append(iso(published(a))).append("</published>\n");
        xml.append("<updated>").append(iso(published(a))).append("</updated>\n");
        if ("img".equals(a.image))
            xml.append("<content type=\"html\">").append(esc("<p><img src=\"" + imageUrl(a) + "\" width=\"300\" height=\"200\"/></p><p>"
                    + esc(a.description) + "</p>")).append("</content>\n");
        else
            xml.append("<summary type=\"text\">").append(esc(a.description)).append("</summary>\n");
        if ("enclosure".equals(a.image))
            xml.append("<link rel=\"enclosure\" type=\"image/png\" href=\"").append(imageUrl(a)).append("\"/>\n");
        if ("thumbnail".equals(a.image))
            xml.append("<media:thumbnail url=\"").append(imageUrl(a)).append("\" width=\"300\" height=\"200\"/>\n");
        xml.append("</entry>\n");
    }

    private static Response articlePage(String siteId, String articleId) {
        SiteData site = siteById(siteId);
        ArticleData a = article(siteId, articleId);
        if (site == null || a == null)
            return null;
        // every page has an image, also for articles whose feed item has none
        String html = "<!DOCTYPE html>\n<html lang=\"" + countryOf(site) + "\">\n<head>\n<meta charset=\"UTF-8\">\n"
                + "<title>" + esc(a.title) + " - " + esc(site.name) + "</title>\n"
                + "<meta property=\"og:type\" content=\"article\">\n"
                + "<meta property=\"og:title\" content=\"" + esc(a.title) + "\">\n"
                + "<meta property=\"og:url\" content=\"" + articleUrl(siteId, a) + "\">\n"
                + "<meta property=\"og:image\" content=\"" + imageUrl(a) + "\">\n"
                + "<meta property=\"og:description\" content=\"" + esc(a.description) + "\">\n"
                + "<meta property=\"og:site_name\" content=\"" + esc(site.name) + "\">\n"
                + "</head>\n<body>\n<h1>" + esc(a.title) + "</h1>\n"
                + "<p><small>" + esc(site.name) + ", " + rfc822(published(a)) + "</small></p>\n"
                + "<img src=\"" + imageUrl(a) + "\" alt=\"\">\n<p>" + esc(a.description) + "</p>\n</body>\n</html>\n";
        return new Response(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Response sitePage(String siteId) {
        SiteData site = siteById(siteId);
        if (site == null)
            return null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>")
                .append(esc(site.name)).append("</title>\n");
        for (FeedData f : site.feeds)
            html.append("<link rel=\"alternate\" type=\"application/").append("atom".equals(f.format) ? "atom" : "rss")
                    .append("+xml\" title=\"").append(esc(f.name)).append("\" href=\"").append(feedUrl(siteId, f.id)).append("\">\n");
        html.append("</head>\n<body>\n<h1>").append(esc(site.name)).append("</h1>\n<ul>\n");
        for (FeedData f : site.feeds)
            for (ArticleData a : f.articles)
                html.append("<li><a href=\"").append(articleUrl(siteId, a)).append("\">").append(esc(a.title)).append("</a></li>\n");
        html.append("</ul>\n</body>\n</html>\n");
        return new Response(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response siteIcon(String siteId) {
        return siteById(siteId) == null ? null : png(siteId, 32);
    }

    // domain_url is a site's URL as the site list gives it: .../sites/<site>/ or .../feeds/<site>/<feed>
    private static Response favicon(HttpExchange exchange) {
        // Google's favicon service takes any domain and reads a sz parameter for the icon size;
        // here only a domain_url under BASE_URL whose second path part is a known site id gets an
        // answer, always the generated 32-pixel square from siteIcon, and sz is not read. For
        // example, BASE_URL + "/feeds/abc/main" splits into {"feeds", "abc", "main"} and asks for
        // site "abc".
        String url = queryParam(exchange.getRequestURI().getRawQuery(), "domain_url");
        if (url == null || !url.startsWith(BASE_URL + "/"))
            return null;
        String[] p = url.substring(BASE_URL.length() + 1).split("/");
        synchronized (StandInServer.class) {
            return p.length < 2 ? null : siteIcon(p[1]);
        }
    }

    private static Response image(String name) {
        for (Country c : data.countries.values()) {
            for (TopicData t : c.topics)
                if (t.image.equals(name))
                    return png(name, 64);
            for (SiteData s : c.sites)
                for (FeedData f : s.feeds)
                    for (ArticleData a : f.articles)
                        if (a.id.equals(name))
                            return png(name, 64);
        }
        return null;
    }

    // ---- trends and search ----

    private static Response trends(String countryCode) {
        Country c = data.countries.get(countryCode);
        if (c == null)
            return null;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<rss version=\"2.0\" xmlns:ht=\"https://trends.google.com/trending/rss\">\n<channel>\n");
        xml.append("<title>Daily Search Trends</title>\n");
        xml.append("<link>").append(BASE_URL).append("/trends/").append(countryCode).append(".rss</link>\n");
        xml.append("<description>Recent searches in ").append(esc(c.gl)).append("</description>\n");
        for (TrendData t : c.trends) {
            String searchUrl = "https://news.google.com/rss/search?q=" + encode(t.name) + "&" + newsParams(c);
            xml.append("<item>\n");
            xml.append("<title>").append(esc(t.name)).append("</title>\n");
            xml.append("<ht:approx_traffic>").append(esc(t.traffic)).append("</ht:approx_traffic>\n");
            xml.append("<link>").append(esc(searchUrl)).append("</link>\n");
            xml.append("<pubDate>").append(rfc822(startTime)).append("</pubDate>\n");
            // the trend's news: the first articles the search finds for its name
            List<Object[]> news = found(t.name);
            // Google Trends lists news stories from publishers for each trend; here they are at
            // most the first three loaded articles that found() matches to the trend's name,
            // newest first, and a name that matches nothing leaves the item with no news_item
            // elements.
            for (int i = 0; i < news.size() && i < 3; i++) {
                SiteData s = (SiteData) news.get(i)[0];
                ArticleData a = (ArticleData) news.get(i)[1];
                xml.append("<ht:news_item>\n<ht:news_item_title>").append(esc(a.title)).append("</ht:news_item_title>\n")
                        .append("<ht:news_item_url>").append(articleUrl(s.id, a)).append("</ht:news_item_url>\n")
                        .append("<ht:news_item_source>").append(esc(s.name)).append("</ht:news_item_source>\n</ht:news_item>\n");
            }
            xml.append("</item>\n");
        }
        xml.append("</channel>\n</rss>\n");
        return new Response(200, "application/rss+xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response search(String query) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
        xml.append("<title>\"").append(esc(query)).append("\" - Google News</title>\n");
        xml.append("<link>https://news.google.com/search?q=").append(esc(encode(query))).append("</link>\n");
        xml.append("<description>Google News</description>\n");
        // Google News gives each item a news.google.com link that leads on to the publisher; here
        // link and guid are the article's own page on this server, and withSource adds the source
        // element naming the site, as Google News items carry one.
        for (Object[] o : found(query))
            rssItem(xml, ((SiteData) o[0]).id, ((SiteData) o[0]).name, (ArticleData) o[1], true);
        xml.append("</channel>\n</rss>\n");
        return new Response(200, "application/rss+xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {site, article} of each article that matches the query, newest first. */
    private static List<Object[]> found(String query) {
        List<Object[]> found = new ArrayList<>();
        for (Country c : data.countries.values())
            for (SiteData s : c.sites)
                for (FeedData f : s.feeds)
                    for (ArticleData a : f.articles)
                        if (matches(a, query))
                            found.add(new Object[]{s, a});
        found.sort((x, y) -> Long.compare(published((ArticleData) y[1]), published((ArticleData) x[1])));
        return found;
    }

    // every word of the query in the title or the description, case ignored
    private static boolean matches(ArticleData a, String query) {
        String text = (a.title + " " + a.description).toLowerCase(Locale.ROOT);
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty())
            return false;
        for (String w : words)
            if (!text.contains(w))
                return false;
        return true;
    }

    // ---- lookups ----

    private static Country country(String code) {
        Country c = data.countries.get(code);
        if (c == null)
            throw new IllegalArgumentException("no country " + code);
        return c;
    }

    private static SiteData site(String country, String idOrName) {
        for (SiteData s : country(country).sites)
            if (s.id.equals(idOrName) || s.name.equals(idOrName))
                return s;
        throw new IllegalArgumentException("no site " + idOrName + " in " + country);
    }

    private static SiteData siteById(String siteId) {
        for (Country c : data.countries.values())
            for (SiteData s : c.sites)
                if (s.id.equals(siteId))
                    return s;
        return null;
    }

    private static String countryOf(SiteData site) {
        for (Map.Entry<String, Country> e : data.countries.entrySet())
            if (e.getValue().sites.contains(site))
                return e.getKey();
        return "en";
    }

    private static FeedData findFeed(String siteId, String feedId) {
        SiteData s = siteById(siteId);
        if (s == null)
            return null;
        for (FeedData f : s.feeds)
            if (f.id.equals(feedId))
                return f;
        return null;
    }

    private static ArticleData article(String siteId, String articleId) {
        SiteData s = siteById(siteId);
        if (s == null)
            return null;
        for (FeedData f : s.feeds)
            for (ArticleData a : f.articles)
                if (a.id.equals(articleId))
                    return a;
        return null;
    }

    private static String articleUrl(String siteId, ArticleData a) {
        return BASE_URL + "/articles/" + siteId + "/" + a.id + ".html";
    }

    private static String imageUrl(ArticleData a) {
        return BASE_URL + "/images/" + a.id + ".png";
    }

    private static long published(ArticleData a) {
        // A real feed keeps each item's date fixed; here an article from the data file is dated
        // relative to startTime, so every load or reset() moves all such dates forward, e.g.
        // minutesAgo 90 gives startTime minus 5,400,000 ms. Articles added by addArticle keep the
        // fixed publishedAt they were given.
        return a.publishedAt != null ? a.publishedAt : startTime - a.minutesAgo * 60_000L;
    }

    private static long newest(FeedData f) {
        long newest = startTime;
        for (ArticleData a : f.articles)
            newest = Math.max(newest, published(a));
        return newest;
    }

    // ---- helpers ----

    // Robolectric rewrites direct System.currentTimeMillis() calls to its own clock; new Date()
    // keeps the real time, which is what the app's new Date() sees.
    private static long now() {
        return new Date().getTime();
    }

    /**
     * The real news.google.com presents a certificate issued for that host; here HTTPS uses
     * whatever key the PKCS12 file named by standin.keystore (default target/stub.p12) holds,
     * opened with a fixed password, and start() leaves the search host unserved if this throws.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keystore", "target/stub.p12");
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null)
            return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return decode(pair.substring(eq + 1));
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String rfc822(long time) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }

    private static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static Response text(int status, String body) {
        return new Response(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Response json(String body) {
        return new Response(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A square PNG of one colour taken from the name, with a lighter band across its middle. */
    private static Response png(String name, int size) {
        int rgb = name.hashCode() & 0x7f7f7f;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            boolean band = y >= size / 3 && y < 2 * size / 3;
            int colour = band ? rgb | 0x808080 : rgb;
            for (int x = 0; x < size; x++) {
                raw.write((colour >> 16) & 0xff);
                raw.write((colour >> 8) & 0xff);
                raw.write(colour & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished())
            compressed.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Response(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        writeInt(out, body.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
