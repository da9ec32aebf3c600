/*
 * Shows the articles flagged as favourite, read with getFeedDatabyIsFavorite(1), in a ListView
 * backed by FeedAdapter; a hint text appears when there are none. The first load and
 * pull-to-refresh both call getFeedsFavorite, which rebuilds the adapter from the database.
 * Tapping an article marks it read in the database and opens its link in an external browser or a
 * custom tab, depending on Settings. Search intents started from the toolbar get an extra that
 * tags them as coming from this screen.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;

public class FavoriteArticlesActivity extends AppCompatActivity {

    Activity activity;
    DatabaseHelper databaseHelper;
    /**
     * Replaced wholesale by each getFeedsFavorite call.
     */
    ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    private FeedAdapter listAdapter;
    /**
     * Thumbnail size in pixels from the dimension resource, passed to each new FeedAdapter.
     */
    int mImageThumbSize;
    String query =   "";
    SwipeRefreshLayout swipeRefreshLayout;
    private ListView infiniteScrollListView;
    TextView txtFarivoteDesc;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_site);
        Toolbar toolbar = findViewById(R.id.toolbar_detail);
        toolbar.setVisibility(View.VISIBLE);
        txtFarivoteDesc = findViewById(R.id.txtFarivoteDesc);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.favirote_articles));


        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getFeedsFavorite();
                // The reload runs synchronously, so the refresh indicator is cleared right after
                // it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the list back to its first row.
                infiniteScrollListView.setSelection(0);
            }
        });

        // Set here so the listeners and the startActivity override can use it; they only run after
        // onCreate.
        activity = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);


        infiniteScrollListView = findViewById(R.id.listFeed);


        infiniteScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                TextView title = view.findViewById(R.id.title);
                // Switches the tapped title to normal style so the row looks read at once, without
                // reloading the list.
                title.setTypeface(null, Typeface.NORMAL);
                FeedData feedDataSelected = (FeedData) adapterView.getItemAtPosition(position);
                Settings settings = new Settings(activity);
                feedDataSelected.setIsRead(1);
                // Writes the read flag before the link opens, so it is kept even if the user
                // leaves the app.
                databaseHelper.UpdateFeedData(feedDataSelected);


                // The Settings flag chooses an ACTION_VIEW intent sent through
                // Utils.CustomStartActivity; otherwise the link opens in a custom tab.
                if (settings.getIsExtralWebBrowser()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedDataSelected.getLink()));
                    Utils.CustomStartActivity(activity,browserIntent);
                } else {
                    CustomTabHelper customTabHelper = new CustomTabHelper();
                    customTabHelper.openCustomTab(activity,feedDataSelected.getLink());
                }
            }
        });

        // Initial load; later loads come only from pull-to-refresh.
        getFeedsFavorite();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater inflater = getMenuInflater();
        menu.removeItem(1);
        inflater.inflate(R.menu.favorite_menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(query);
        searchView.setIconifiedByDefault(true);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void startActivity(Intent intent)
    {
        // check if search intent
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Only search intents get the FAVORITE extra.
            intent.putExtra("FAVORITE", "FAVORITE");
        }
        // Every intent started from this activity goes through Utils.CustomStartActivity instead
        // of the platform method.
        Utils.CustomStartActivity(activity,intent);
    }

    private void getFeedsFavorite() {
        try {


            feedDataArrayList = databaseHelper.getFeedDatabyIsFavorite(1);
            // A null or empty result shows the hint text; any result hides it.
            if (feedDataArrayList!=null && feedDataArrayList.size() > 0){
                txtFarivoteDesc.setVisibility(View.GONE);
            }else {
                txtFarivoteDesc.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every load rather than updating the old one.
            listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, feedDataArrayList,databaseHelper,mImageThumbSize);
            infiniteScrollListView.setAdapter(listAdapter);


        } catch (Exception ex) {


        }
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        // Resources resolve through the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

}
