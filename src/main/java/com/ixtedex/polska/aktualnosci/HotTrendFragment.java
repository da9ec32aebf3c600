/*
 * Loads trends on a single background thread. It fetches the configured trend URL through
 * Retrofit, merges each RSS item into the stored trend site items, then reads them back and posts
 * them to the main thread. Each row is labelled "[traffic] name", and a tap passes that trend's
 * name to DetailHotTrendActivity. The thread is shut down in onDestroy.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixtedex.polska.aktualnosci.Model.FeedRSSParser;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * MainActivity's trends tab: downloads the trend RSS, stores each trend as a site item under site
 * 9999999 (read by DetailHotTrendActivity) and lists them. Stored trends are shown when the
 * download fails.
 */
public class HotTrendFragment extends Fragment {
    private Activity activity;
    private Settings settings;
    private DatabaseHelper databaseHelper;
    private APIService apiService;
    private ListView listView;
    private TextView txtError;
    /**
     * Matches trendTitles index for index after showTrends, which the click handler relies on to
     * map a row position to its trend.
     */
    private List<SiteItem> hotTrends = new ArrayList<>();
    /**
     * The adapter's backing list. It is cleared and refilled in place rather than replaced, so the
     * adapter sees the changes.
     */
    private ArrayList<String> trendTitles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * One thread, so loads started by repeated view creation run one after another and never write
     * trends at the same time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static HotTrendFragment newInstance() {
        return new HotTrendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        settings = new Settings(activity);
        databaseHelper = DatabaseHelper.getInstance(activity);
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_trend_list, container, false);
        listView = view.findViewById(R.id.listViewHotTrend);
        txtError = view.findViewById(R.id.txtError);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, trendTitles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(activity, DetailHotTrendActivity.class);
                intent.putExtra("HOT_TREND_KEY", hotTrends.get(position).getSiteItemName());
                Utils.CustomStartActivity(activity, intent);
            }
        });
        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // downloads again.
        getDataFromServer();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a load that is already queued finish, but accepts no new ones.
        executorService.shutdown();
    }

    private void getDataFromServer() {
        // Read on the calling thread before the job is queued.
        final String trendURL = settings.getHotTrendURLNew();
        executorService.execute(() -> {
            try {
                if (trendURL != null && !trendURL.isEmpty()) {
                    // A synchronous call: this worker thread blocks until a response or an
                    // exception arrives.
                    Response<String> response = apiService.getStringResponse(trendURL).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        saveTrends(response.body());
                    }
                }
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", "Error loading hot trends: " + e.getMessage());
            }
            // Whatever happened above, the list shows what the database holds.
            List<SiteItem> list = databaseHelper.getAllSiteItemByHotTrend();
            // showTrends touches views, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> showTrends(list));
        });
    }

    /**
     * Each <item> becomes a trend: title as name, link (its news search) as URL, approximate
     * traffic as URLBackup. A trend already stored under the same name is updated, not added.
     */
    private void saveTrends(String result) {
        // Any body with neither an RSS root nor an RDF root leaves the stored trends untouched.
        if (!result.contains("<rss") && !result.contains("<rdf:RDF")) {
            return;
        }
        // Encoding holds the load date, which getAllSiteItemByHotTrend sorts by, newest first.
        String dbDate = Utitlites.ConvertDateToString(new Date());
        // Read once. New trends are appended to it, so a name repeated later in the same response
        // is matched instead of inserted again.
        List<SiteItem> stored = databaseHelper.getAllSiteItemByHotTrend();
        // Counts only items that have a title. It gives each trend its stored order and caps the
        // stored trends at 100 per response.
        int position = 0;
        int start = result.indexOf("<item");
        while (start != -1 && position < 100) {
            int end = result.indexOf("</item>", start);
            // start + 5 skips the five characters of "<item".
            String item = Utitlites.SubString(result, start + 5, end);
            String title = FeedRSSParser.ParserTitle(item);
            if (title != null && !title.trim().isEmpty()) {
                // Decodes entities and strips tags, so "A &amp; B" becomes "A & B". The decoded
                // text is both the stored name and the match key.
                String name = Html.fromHtml(title).toString().trim();
                String traffic = null;
                int trafficStart = item.indexOf("<ht:approx_traffic>");
                if (trafficStart != -1) {
                    traffic = Utitlites.SubString(item, trafficStart + "<ht:approx_traffic>".length(), item.indexOf("</ht:approx_traffic>", trafficStart)).trim();
                }
                if (traffic == null || traffic.isEmpty()) {
                    // Without a traffic value, the 1-based rank is shown instead: the third titled
                    // item is labelled "[3]".
                    traffic = String.valueOf(position + 1);
                }
                String link = FeedRSSParser.ParseLink(item);
                if (link == null || link.isEmpty()) {
                    // With no link, the name itself is stored as the URL.
                    link = name;
                }

                SiteItem existing = null;
                for (SiteItem s : stored) {
                    // An exact, case-sensitive comparison of decoded names.
                    if (s.getSiteItemName().equals(name)) {
                        existing = s;
                        break;
                    }
                }
                // A known trend keeps its URL and names; only its traffic, rank and load date
                // change.
                if (existing != null) {
                    existing.setSiteItemURLBackup(traffic);
                    existing.setPosition(position);
                    existing.setEncoding(dbDate);
                    databaseHelper.UpdateSiteItem(existing);
                } else {
                    SiteItem siteItem = new SiteItem();
                    siteItem.setSiteID(9999999);
                    siteItem.setSiteItemName(name);
                    siteItem.setSiteItemNameBackup(name);
                    siteItem.setSiteItemURL(link);
                    siteItem.setSiteItemURLBackup(traffic);
                    siteItem.setPosition(position);
                    siteItem.setIsDefault(1);
                    siteItem.setIsHide(0);
                    siteItem.setEncoding(dbDate);
                    databaseHelper.InsertSiteItem(siteItem);
                    stored.add(siteItem);
                }
                position++;
            }
            // Checked after the item is handled, so an item without a closing tag ends the scan.
            if (end == -1) {
                break;
            }
            // Searching from end moves the scan past this item's closing tag.
            start = result.indexOf("<item", end);
        }
    }

    private void showTrends(List<SiteItem> list) {
        // The post can arrive after the fragment has been removed; the result is then dropped.
        if (!isAdded() || listView == null) {
            return;
        }
        // Replaced rather than copied, so clicks read the same list the titles were built from.
        hotTrends = list;
        trendTitles.clear();
        for (SiteItem siteItem : list) {
            // A trend with rank fallback 5 and name "Name" shows as "[5] Name".
            trendTitles.add("[" + siteItem.getSiteItemURLBackup() + "] " + siteItem.getSiteItemName());
        }
        adapter.notifyDataSetChanged();
        // Only an empty result (nothing downloaded, nothing stored) shows the error text.
        txtError.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
