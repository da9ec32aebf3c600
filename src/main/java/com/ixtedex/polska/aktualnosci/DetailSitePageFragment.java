package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedAtomParser;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.FeedRSSParser;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * One feed (site item) of a site: its stored articles, downloaded again when none are stored,
 * when they are stale and on pull-to-refresh.
 */
public class DetailSitePageFragment extends Fragment {

    private ListView infiniteScrollListView;
    private FeedAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Loaded once per fragment, so the pager rebuilding the page's view keeps the same rows.
    private ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    private Activity activity;
    private DatabaseHelper databaseHelper;
    private int siteItemID;
    private boolean isDownloading = false;

    public static DetailSitePageFragment newInstance(int siteItemID, int position) {
        DetailSitePageFragment detailSitePageFragment = new DetailSitePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("SITE_ITEM_ID", siteItemID);
        bundle.putInt("POSITION", position);
        detailSitePageFragment.setArguments(bundle);
        return detailSitePageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        databaseHelper = DatabaseHelper.getInstance(activity);
        if (getArguments() != null) {
            siteItemID = getArguments().getInt("SITE_ITEM_ID");
        }
        // siteItemID stays 0 when no arguments were given.
        feedDataArrayList = databaseHelper.getFeedDatabySiteItemID(siteItemID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_detail_site, container, false);
        // The toolbar and the empty-favourites text of this layout are FavoriteArticlesActivity's.
        view.findViewById(R.id.toolbar_detail).setVisibility(View.GONE);
        view.findViewById(R.id.txtFarivoteDesc).setVisibility(View.GONE);
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green));
        infiniteScrollListView = view.findViewById(R.id.listFeed);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // The adapter wraps feedDataArrayList itself, so rows added to that list appear after
        // notifyDataSetChanged.
        listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, feedDataArrayList, databaseHelper, imageSize);
        infiniteScrollListView.setAdapter(listAdapter);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Scrolls back to the first row, which is the newest.
        fab.setOnClickListener(v -> infiniteScrollListView.setSelection(0));

        swipeRefreshLayout.setOnRefreshListener(this::downloadFeed);

        SiteItem siteItem = databaseHelper.getSiteItemsByID(siteItemID);
        // A view rebuilt while a download runs shows the spinner again, and onPostExecute clears
        // it.
        if (isDownloading) {
            swipeRefreshLayout.setRefreshing(true);
        } else if (siteItem != null && (feedDataArrayList.isEmpty()
                || Utitlites.CompareTwoDateTime(new Date(), String.valueOf(siteItem.getLoadedTime())))) {
            // Otherwise a download starts only for a known feed that has nothing stored, or whose
            // last load time CompareTwoDateTime flags against now.
            swipeRefreshLayout.setRefreshing(true);
            downloadFeed();
        }
        return view;
    }

    /**
     * Downloads the feed off the main thread, stores the articles it does not hold yet and puts
     * them on top of the list. A failed download keeps the stored rows and says so.
     */
    private void downloadFeed() {
        // A refresh during a running download would store the same new articles twice.
        if (isDownloading)
            return;
        // Cleared only in onPostExecute, which always runs, even when doInBackground throws.
        isDownloading = true;
        new BackgroundTaskAsyncCoroutine<Void, Void, List<FeedData>>() {
            // A string resource ID, where 0 means no message. It is set on the background thread
            // and read in onPostExecute.
            int errorMessage = 0;

            @Override
            public List<FeedData> doInBackground(Void... voids) {
                // Read again here: the feed's URL or name may have been edited since the page opened.
                SiteItem siteItem = databaseHelper.getSiteItemsByID(siteItemID);
                // A feed deleted meanwhile ends quietly, with no rows and no message.
                if (siteItem == null)
                    return new ArrayList<>();
                String result = downloadString(siteItem.getSiteItemURL(), siteItem.getEncoding());
                // Null stands for every download failure: no connection, a status other than 200,
                // a timeout or a bad URL.
                if (result == null) {
                    errorMessage = R.string.no_connection;
                    return null;
                }
                List<FeedData> parsed;
                // RSS and RDF are checked first. Only a body with neither marker is tried as Atom.
                if (result.contains("<rss") || result.contains("<rdf:RDF")) {
                    parsed = DetailHotTopicFragment.ParseRSSItems(result, siteItem.getSiteID(), siteItem.getID(), databaseHelper);
                } else if (result.contains("<feed")) {
                    parsed = ParseAtomEntries(result, siteItem.getSiteID(), siteItem.getID(), databaseHelper);
                } else {
                    errorMessage = R.string.error_mess;
                    return null;
                }
                List<FeedData> newItems = new ArrayList<>();
                HashSet<String> links = new HashSet<>();
                for (FeedData feedData : parsed) {
                    // A row without a link cannot be opened; a link listed twice is stored once.
                    if (feedData.getLink() != null && !feedData.getLink().isEmpty() && links.add(feedData.getLink()))
                        newItems.add(feedData);
                }
                // Stored last to first, so the newest IDs (listed first) belong to the top of the feed.
                for (int i = newItems.size() - 1; i >= 0; i--) {
                    databaseHelper.InsertFeedData(newItems.get(i));
                }
                // The load time moves only after a successful parse. A failed download keeps the
                // feed stale, so it is retried on the next open.
                siteItem.setLoadedTime(Utitlites.ConvertDateToLong(new Date()));
                databaseHelper.UpdateSiteItem(siteItem);
                return newItems;
            }

            @Override
            public void onPostExecute(List<FeedData> newItems) {
                isDownloading = false;
                // Both parsers return only links not yet stored, so these rows are new and go
                // above the existing ones, in feed order.
                if (newItems != null && !newItems.isEmpty()) {
                    feedDataArrayList.addAll(0, newItems);
                    listAdapter.notifyDataSetChanged();
                }
                swipeRefreshLayout.setRefreshing(false);
                // isAdded guards the toast for a page closed while downloading.
                if (errorMessage != 0 && isAdded()) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * The body of url read in the feed's encoding (UTF-8 when none or unknown), or null when it
     * cannot be had.
     */
    private static String downloadString(String url, String encoding) {
        HttpURLConnection httpURLConnection = null;
        try {
            Charset charset = StandardCharsets.UTF_8;
            try {
                // An unknown or unsupported name throws here and leaves UTF-8 in place.
                if (encoding != null && !encoding.trim().isEmpty())
                    charset = Charset.forName(encoding.trim());
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", "Unknown encoding " + encoding + ", reading UTF-8");
            }
            // A null or malformed URL throws here and ends as a null result.
            httpURLConnection = (HttpURLConnection) new URL(url.trim()).openConnection();
            // Waits at most 15 s to connect and 20 s between reads.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(20000);
            // Any status but 200 counts as a failure.
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            StringBuilder sb = new StringBuilder();
            InputStream in = httpURLConnection.getInputStream();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks become '\n' whatever the server sent.
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Feed download failed: " + url + " " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including the early null for a bad status.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
    }

    /**
     * New rows (feed order) for the entries of an Atom document whose links siteItemID does not
     * store yet, read by FeedAtomParser.
     */
    static List<FeedData> ParseAtomEntries(String result, int siteID, int siteItemID, DatabaseHelper databaseHelper) {
        List<FeedData> tmpArr = new ArrayList<>();
        long now = Utitlites.ConvertDateToLong(new Date());
        int i = 0;
        int start = result.indexOf("<entry");
        // As for RSS items, at most 100 entries are read per response.
        while (start != -1 && i < 100) {
            int end = result.indexOf("</entry>", start);
            // An entry without its closing tag ends the scan.
            if (end == -1)
                break;
            // start + 6 is the first character after "<entry", which is six characters long. For
            // example, start 40 gives 46.
            String tmp = Utitlites.SubString(result, start + 6, end);
            FeedData recItem = new FeedData();
            recItem.setLoadTime(now);
            recItem.setSiteID(siteID);
            recItem.setSiteItemID(siteItemID);
            // Sets the link and, from an image enclosure, the image link.
            FeedAtomParser.ParseLink(tmp, recItem);
            // CheckFeedExists returning 0 means this feed does not store the link yet. Known links
            // and entries without a link are skipped.
            if (recItem.getLink() != null && databaseHelper.CheckFeedExists(recItem.getLink(), siteItemID) == 0) {
                recItem.setTitle(FeedAtomParser.ParseTitle(tmp));
                recItem.setPubDateString(FeedAtomParser.ParsePubDate(tmp));
                recItem.setDescription(FeedAtomParser.ParseDescription(tmp));
                // Image fallback order: the enclosure found by ParseLink, then a thumbnail tag,
                // then any image link in the entry.
                if (recItem.getLinkImage() == null)
                    recItem.setLinkImage(FeedRSSParser.ParseThumbnail(tmp));
                if (recItem.getLinkImage() == null)
                    recItem.setLinkImage(Utitlites.getAllImageLinks(tmp));
                Utitlites.FixTitleAndDescription(recItem);
                tmpArr.add(recItem);
            }
            start = result.indexOf("<entry", end);
            // i counts every entry read, stored or not, so the cap of 100 holds even when nothing
            // is new.
            i++;
        }
        return tmpArr;
    }
}
