/*
 * Searches news for a topic typed into the toolbar SearchView and lists the results through
 * FeedAdapter. Submitting a query or swiping to refresh starts a DownloadHotTopicTask on
 * DUAL_THREAD_EXECUTOR. In the background, downloadFeeds builds a Google News RSS URL from the
 * query and country settings, reads the whole response, cuts it into item blocks, and fills a
 * FeedData from each one. Back on the main thread, onPostExecute puts the results at the front of
 * the adapter's data. topicQuery is shared between submit and refresh, so a refresh repeats the
 * last submitted query.
 */
package com.ixtedex.polska.aktualnosci;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.FeedRSSParser;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.AsyncTask;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HotTopicSearchActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    Settings settings;
    /**
     * Stamped on every parsed item; it is not reassigned in this class, so each item gets 0.
     */
    long loadTime = 0;
    ArrayList<FeedData> feedDataArrayList;
    private FeedAdapter listAdapter;
    ListView lstView;
    TextView txtError;
    int mImageThumbSize;
    ProgressBar progressBar;
    Activity activity;
    SearchView searchView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Empty until the first submit, so a refresh before any search requests the URL with an empty
     * query.
     */
    String topicQuery= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic_search);

        activity = this;

        feedDataArrayList = new ArrayList<>();

        settings = new Settings(activity);
        databaseHelper = DatabaseHelper.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search_topic));
        // The thumbnail size in pixels is handed to FeedAdapter for list images.
        mImageThumbSize = getResources()
                .getDimensionPixelSize(R.dimen.image_thumbnail_size);
        progressBar = findViewById(R.id.progessBar);

        listAdapter = new FeedAdapter(activity,R.layout.feed_list_rows,feedDataArrayList, databaseHelper, mImageThumbSize);

        lstView = findViewById(R.id.listFeed);
        lstView.setAdapter(listAdapter);

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.orange),getResources().getColor(R.color.green));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hot_topic_search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        String searchText = getResources().getString(R.string.search_topic);
        searchView.setQueryHint(searchText);
        searchView.setFocusable(true);
        // Expands the search field immediately instead of showing only the icon.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stored before the task starts so that refreshContent can rerun the same query.
                topicQuery = query;
                DownloadHotTopicTask downloadHotTopicTask = new DownloadHotTopicTask();
                downloadHotTopicTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, query);
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    private void refreshContent() {
        // A delay of 0 on the main-thread Handler starts the task after the refresh callback
        // returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadHotTopicTask downloadHotTopicTask = new DownloadHotTopicTask();
                    downloadHotTopicTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, topicQuery);
                }
                catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtError.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The exit animation is applied after finish so the screen leaves with the app's
            // transition.
            Utils.ApplyExitActivityAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // LocaleHelper wraps the base context, so resources load in the app's chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadHotTopicTask extends android.os.AsyncTask<String, Void, List<FeedData>> {

        @Override
        protected List<FeedData> doInBackground(String... params) {
            return downloadFeeds(params[0]);
        }

        @Override
        protected void onPostExecute(final List<FeedData> feeds) {
            super.onPostExecute(feeds);

            // Hidden whether or not any results arrived.
            progressBar.setVisibility(View.GONE);
            if (!isCancelled() && feeds != null && !feeds.isEmpty()) {
                // New results go in at index 0, ahead of earlier ones. Nothing clears the list, so
                // repeated searches and refreshes add to it.
                listAdapter.data.addAll(0, feeds);
                listAdapter.notifyDataSetChanged();
            }

            // Stops the refresh spinner when the task was started by a swipe.
            if (swipeRefreshLayout.isRefreshing()) {
                listAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        private List<FeedData> downloadFeeds(String query) {
            // The query appears twice, as the section path and as the label, and is followed by
            // the country parameters from settings. Encoded, so spaces and Polish letters pass.
            try {
                // URLEncoder turns a space into "+", which is swapped for "%20" because the query
                // is used inside a URL path; for example, "nowy rok" becomes "nowy%20rok". If
                // encoding fails, the raw query is used.
                query = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException ex) {
                Log.e("MY_APP_TAG_ERROR", ex.getMessage());
            }
            // For the query "sejm", the URL ends in "/q/sejm/sejm" followed by the settings
            // parameters.
            String columnLinkRSS = "https://news.google.com/news/rss/explore/section/q/" + query+ "/" + query + settings.getHotTopicParamURL();
            HttpURLConnection httpURLConnection = null;
            List<FeedData> feedArraylist = new ArrayList<>();

            try {
                URL url = new URL(columnLinkRSS);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(httpURLConnection.getInputStream());
                // The whole body is read into memory before parsing.
                String data = Utitlites.convertStreamToString(in);

                // Only bodies containing an RSS or RDF root are parsed; anything else returns an
                // empty list.
                if (data.contains("<rss") || data.contains("<rdf:RDF")) {
                    int firstItem = data.indexOf("<item");
                    int count = 0;
                    // Parsing stops after 100 items even if the feed has more.
                    while (firstItem != -1 && count < 100) {
                        int endStory = data.indexOf("</item>", firstItem);
                        // skip past the opening item tag
                        String item = Utitlites.SubString(data, firstItem + 6, endStory);
                        FeedData feedData = new FeedData();
                        feedData.setLoadTime(loadTime);
                        feedData.setSiteID(888888);

                        feedData.setLink(FeedRSSParser.ParseLink(item));
                        feedData.setTitle(FeedRSSParser.ParserTitle(item));
                        feedData.setPubDateString(FeedRSSParser.ParsePubDate(item));

                        // Image fallback order: enclosure, then thumbnail, then any image link in
                        // the item that is not a .gif; an image taken from the description is
                        // tried below.
                        String imageLink = FeedRSSParser.ParseEnclosure(item);
                        if (imageLink != null) {
                            feedData.setLinkImage(imageLink);
                        } else {
                            imageLink = FeedRSSParser.ParseThumbnail(item);
                            if (imageLink != null) {
                                feedData.setLinkImage(imageLink);
                            } else {
                                imageLink = Utitlites.getAllImageLinks(item);
                                if (imageLink != null && !imageLink.contains(".gif")) {
                                    feedData.setLinkImage(imageLink);
                                }
                            }
                        }

                        String description = FeedRSSParser.ParseDescription(item);
                        if (description != null) {
                            if (feedData.getLinkImage() == null)
                            {
                                // Set even when null, so the null check on the next line decides
                                // whether to try the item's image links again.
                                imageLink = Utitlites.GetImageUrl(description);
                                feedData.setLinkImage(imageLink);
                                if (feedData.getLinkImage() == null) {
                                    imageLink = Utitlites.getAllImageLinks(item);
                                    if (imageLink != null && !imageLink.contains(".gif")) {
                                        feedData.setLinkImage(imageLink);
                                    }
                                }
                            }
                            feedData.setDescription(description);
                        }

                        // Titles and descriptions are adjusted after all fields are set and before
                        // the item is stored.
                        Utitlites.FixTitleAndDescription(feedData);
                        feedArraylist.add(feedData);

                        // The next search starts at the end of the current item, so every item is
                        // read only once and the loop moves forward through the text; a last item
                        // without "</item>" ends it.
                        firstItem = endStory == -1 ? -1 : data.indexOf("<item", endStory);
                        count++;
                    }
                }

            } catch (Exception e) {
                // String.valueOf keeps a null message loggable. Items parsed before the exception
                // are still returned.
                Log.e("MY_APP_TAG_ERROR", String.valueOf(e.getMessage()));
            } finally {
                if (httpURLConnection != null) {
                    // Disconnecting in finally releases the connection on success and on failure.
                    httpURLConnection.disconnect();
                }
            }
            return feedArraylist;
        }
    }
}
