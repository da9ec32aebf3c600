/*
 * Runs one keyword search per incoming intent against DatabaseHelper and shows the hits in a
 * FeedAdapter list, or the empty-state text when there are none. A reused activity receives new
 * searches through onNewIntent, so handleIntent is the single path for the first intent and for
 * later ones. Each run replaces the list and its adapter, and the trimmed query becomes the
 * toolbar subtitle.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.Model.FeedAdapter;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;

/**
 * The searchable activity: lists the stored articles whose title or description holds the query,
 * only favourites when the search came from FavoriteArticlesActivity (extra "FAVORITE").
 */
public class SearchResultActivity extends AppCompatActivity {

    Activity activity;
    DatabaseHelper databaseHelper;
    ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    private FeedAdapter listAdapter;
    int mImageThumbSize;
    private ListView listFeed;
    TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.search_result));

        activity = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        listFeed = findViewById(R.id.listFeed);
        txtError = findViewById(R.id.txtError);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest search from now on.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Any intent that is not ACTION_SEARCH gets an empty list and the empty-state text.
        if (intent == null || !Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showResult(new ArrayList<>());
            return;
        }
        String query = intent.getStringExtra(SearchManager.QUERY);
        if (query == null) {
            query = "";
        }
        // After trimming, a blank query such as three spaces becomes empty and skips the database
        // below.
        query = query.trim();
        getSupportActionBar().setSubtitle(query);

        // FavoriteArticlesActivity tags its search intents; a SearchView's app data would arrive
        // in the APP_DATA bundle instead.
        boolean isFavorite = intent.hasExtra("FAVORITE");
        // Either marker makes the search cover only favourites.
        Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
        if (appData != null && appData.containsKey("FAVORITE")) {
            isFavorite = true;
        }

        ArrayList<FeedData> result = new ArrayList<>();
        try {
            if (query.length() > 0) {
                result = isFavorite ? databaseHelper.getFeedDataFavoriteBySearchKeyword(query)
                        : databaseHelper.getFeedDatabySearchKeyword(query);
            }
        } catch (Exception ex) {
            // On failure result is still the empty list created above, so the screen shows the
            // empty-state text.
            Log.e("MY_APP_TAG_ERROR", "Search failed: " + ex.getMessage());
        }
        showResult(result);
    }

    private void showResult(ArrayList<FeedData> result) {
        // A null from the database is shown as no results.
        feedDataArrayList = result != null ? result : new ArrayList<>();
        if (feedDataArrayList.size() > 0) {
            txtError.setVisibility(View.GONE);
        } else {
            txtError.setVisibility(View.VISIBLE);
        }
        // A new adapter on every call, so results from an earlier search are never mixed in.
        listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, feedDataArrayList, databaseHelper, mImageThumbSize);
        listFeed.setAdapter(listAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed to get the same exit animation as the back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources are resolved through the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
