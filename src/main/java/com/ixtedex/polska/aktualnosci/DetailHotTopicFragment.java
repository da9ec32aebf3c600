package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.FeedRSSParser;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClientString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailHotTopicFragment extends Fragment  {

    private ListView infiniteScrollListView;
    private FeedAdapter listAdapter;
    public static DetailHotTopicFragment newInstance(String topicName){
        DetailHotTopicFragment detailHotTopicFragment = new DetailHotTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("HOT_TOPIC_KEY", topicName);
        detailHotTopicFragment.setArguments(bundle);
        return detailHotTopicFragment;
    }
    long loadTime=0;


    private ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    String topicName;
    private Activity activity;
    private DatabaseHelper databaseHelper;
    private SiteItem siteItemSelected;
    private SwipeRefreshLayout swipeRefreshLayout;
    private APIService apiService;
    private List<SiteItem> hotTopics;
    private TextView txtError;
    private NativeAd nativeAd;
    private Settings settings;
    private ProgressBar progressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
        settings=new Settings(activity);
        databaseHelper=DatabaseHelper.getInstance(activity);

        if(getArguments()!=null){
            topicName=getArguments().getString("HOT_TOPIC_KEY");
        }
        apiService= NetworkClientString.getRetrofit("https://news.google.com").create(APIService.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_detail_hot_topic,container, false);
        txtError=view.findViewById(R.id.txtError);
        swipeRefreshLayout=view.findViewById(R.id.activity_main_swipe_refresh_layout);
        infiniteScrollListView=view.findViewById(R.id.listFeed);
        progressBar=view.findViewById(R.id.progessBarDetailHotTopic);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green));
        hotTopics=loadSiteItems(databaseHelper);
        findSelectedSiteItem();
        initializeFeedData();
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getDataFromServer(siteItemSelected.getSiteItemName());
        });
        return view;
    }


    /**
     * The stored items the page's name is matched against; DetailHotTrendFragment reads the
     * trends instead.
     */
    protected List<SiteItem> loadSiteItems(DatabaseHelper databaseHelper) {
        return databaseHelper.getAllSiteItemByTopic();
    }

    int position = 0;
    /**
     * The topic is matched by containment, so the first stored name that appears anywhere inside
     * topicName wins. With no match, position stays at 0 and the first item is used; an empty
     * hotTopics list throws here.
     */
    private void findSelectedSiteItem(){
        for (int i = 0; i < hotTopics.size(); i++) {
            String categoryName = hotTopics.get(i).getSiteItemName();
            if (topicName.contains(categoryName)) {
                position = i;
                break;
            }
        }
         siteItemSelected=hotTopics.get(position);
    }

    private void initializeFeedData(){
        feedDataArrayList =databaseHelper.getFeedDatabySiteItemID(siteItemSelected.getID());
        loadTime=siteItemSelected.getLoadedTime();
        // Reload from the server when there is no cached data or it is stale
        if(feedDataArrayList.isEmpty()||loadTime==0){
            getDataFromServer(siteItemSelected.getSiteItemName());
        }else {
            if(Utitlites.CompareTwoDateTime(new Date(),String.valueOf(loadTime))){
                getDataFromServer(siteItemSelected.getSiteItemName());
            }
        }
        //SET LISTVIEW
        int imageSize=getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // The adapter holds this same list, so later inserts into feedDataArrayList show up after
        // notifyDataSetChanged.
        listAdapter=new FeedAdapter(activity,R.layout.feed_list_rows,feedDataArrayList,databaseHelper,imageSize);
         infiniteScrollListView.setAdapter(listAdapter);
    }

    /**
     * Records the load time and saves it before the request is sent, so a failed or empty fetch
     * still counts as a fresh load and the next open will not retry until the cached time goes
     * stale.
     */
    private void getDataFromServer(String searchKey){
       long now= Utitlites.ConvertDateToLong(new Date());
        siteItemSelected.setLoadedTime(now);
        databaseHelper.UpdateSiteItem(siteItemSelected);
       // The search key is URL-encoded, so reserved characters such as & in a topic name stay in
       // the query.
       String urlSearch="https://news.google.com/rss/search?q="+Uri.encode(searchKey)+"&"+settings.getHotTopicParamURL();
       progressBar.setVisibility(View.VISIBLE);
       apiService.getStringResponse(urlSearch).enqueue(new Callback<String>() {
           @Override
           public void onResponse(Call<String> call, Response<String> response) {
               if (response.isSuccessful() && response.body() != null) {
                   parseAndDisplayFeed(response.body());
               } else {
                   showError();
               }
           }
           @Override
           public void onFailure(Call<String> call, Throwable t) {
               showError();
           }
       });

    }
    private void parseAndDisplayFeed(String result) {
        // Rows fetched by topic search carry this fixed site ID instead of a real site's
        // ID.
        List<FeedData> tmpArr = ParseRSSItems(result, 9999999, siteItemSelected.getID(), databaseHelper);

        if (!tmpArr.isEmpty()) {
            // Stored last to first, so the newest IDs (listed first) keep the feed order that the
            // stored list is read back in; inserted at index 0, above the cached ones.
            for (int k = tmpArr.size() - 1; k >= 0; k--) {
                databaseHelper.InsertFeedData(tmpArr.get(k));
            }
            feedDataArrayList.addAll(0, tmpArr);
            listAdapter.notifyDataSetChanged();
        }
        txtError.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * New rows (feed order) for the items of an RSS or RDF document whose links siteItemID does
     * not store yet; DetailSitePageFragment reads its RSS feeds through this too.
     */
    public static List<FeedData> ParseRSSItems(String result, int siteID, int siteItemID, DatabaseHelper databaseHelper) {
        List<FeedData> tmpArr = new ArrayList<>();
        // Only RSS or RDF documents are scanned; any other body leaves tmpArr empty, so the
        // caller just clears its progress and refresh indicators.
        if (result.contains("<rss") || result.contains("<rdf:RDF")) {
            int i = 0;
            // An RDF channel lists its items in <items>, which is no item: search after it.
            int start = result.indexOf("<item", Math.max(0, result.indexOf("</items>")));
            long now=Utitlites.ConvertDateToLong(new Date());
            // At most 100 items are read per response, even if the feed holds more.
            while (start != -1 && i < 100) {
                int end = result.indexOf("</item>", start);
                // Skips past the "<item" tag name, which is 5 characters plus one for the
                // following character, so the substring starts just inside the item.
                start += 6;
                String tmp = Utitlites.SubString(result, start, end);
                FeedData recItem = new FeedData();
                recItem.setLoadTime(now);
                recItem.setSiteID(siteID);
                recItem.setSiteItemID(siteItemID);
                recItem.setLink(FeedRSSParser.ParseLink(tmp));
                //..... Check if item exists in database if exists it will not saved then
                int recordFound = databaseHelper.CheckFeedExists(recItem.getLink(),siteItemID);
                if (recordFound == 0) {
                    recItem.setTitle(FeedRSSParser.ParserTitle(tmp));
                    recItem.setPubDateString(FeedRSSParser.ParsePubDate(tmp));
                    recItem.setDescription(FeedRSSParser.ParseDescription(tmp));
                    // An image enclosure or media thumbnail comes before the first image link.
                    String imageLink = FeedRSSParser.ParseEnclosure(tmp);
                    if (imageLink == null)
                        imageLink = FeedRSSParser.ParseThumbnail(tmp);
                    if (imageLink == null)
                        imageLink = Utitlites.getAllImageLinks(tmp);
                    recItem.setLinkImage(imageLink);
                    Utitlites.FixTitleAndDescription(recItem);
                    tmpArr.add(recItem);
                }
                // Searches on from the end of the current item; a last item without "</item>" ends
                // the list.
                start = end == -1 ? -1 : result.indexOf("<item", end);
                i++;
            }
        }
        return tmpArr;
    }
    /**
     * The error text is made visible here; a later successful load hides it again.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        txtError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
