/*
 * Shows the stored articles filed under one fixed site item id, with an empty-state text when
 * there are none. getFeedsNotification reads them from DatabaseHelper and sets a fresh FeedAdapter
 * each time. The menu's mark-all-read and confirmed delete-all change the database first and then
 * call it again, so the list matches the store. Back, from the key or the toolbar's up arrow,
 * plays the exit animation.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
 * Lists the stored notification articles, which the database keeps under site item 7777777.
 */
public class NotificationActivity extends AppCompatActivity {

    private static final int NOTIFICATION_SITE_ITEM_ID = 7777777;

    Activity activity;
    DatabaseHelper databaseHelper;
    ArrayList<FeedData> feedDataArrayList = new ArrayList<>();
    private FeedAdapter listAdapter;
    int mImageThumbSize;
    private ListView listFeedNotification;
    TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notification));

        activity = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        // Thumbnail size in pixels from a dimension resource; it is only passed on to FeedAdapter.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        listFeedNotification = findViewById(R.id.listFeedNotification);
        txtError = findViewById(R.id.txtError);

        getFeedsNotification();
    }

    /**
     * Reads synchronously on the main thread and replaces feedDataArrayList with the query's list.
     * It sets a new adapter instead of notifying the old one, so each call drops the previous
     * adapter.
     */
    private void getFeedsNotification() {
        try {
            feedDataArrayList = databaseHelper.getFeedDatabySiteItemID(NOTIFICATION_SITE_ITEM_ID);
            // A null result becomes an empty list, so neither the size check nor the adapter sees
            // null.
            if (feedDataArrayList == null) {
                feedDataArrayList = new ArrayList<>();
            }
            if (feedDataArrayList.size() > 0) {
                txtError.setVisibility(View.GONE);
            } else {
                txtError.setVisibility(View.VISIBLE);
            }
            listAdapter = new FeedAdapter(activity, R.layout.feed_list_rows, feedDataArrayList, databaseHelper, mImageThumbSize);
            listFeedNotification.setAdapter(listAdapter);
        } catch (Exception ex) {
            // A failure is only logged, so the list and txtError keep whatever the layout or the
            // last successful load gave them.
            Log.e("MY_APP_TAG_ERROR", "Loading notifications failed: " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.readAll) {
            // The marking runs before the reload; in the other order the list would show the old
            // read states.
            databaseHelper.MarkAllNotifyToRead();
            getFeedsNotification();
            return true;
        }
        if (id == R.id.delete_all) {
            // Nothing is deleted until the user confirms; the negative button has no listener and
            // only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete_all)
                    .setMessage(R.string.delete_all_confirm)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The delete runs before the reload, so the empty-state text appears
                            // once all rows are gone.
                            databaseHelper.DeleteAllNotification();
                            getFeedsNotification();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            return true;
        }
        // The up arrow goes through onBackPressed, so it gets the same exit animation as the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the activity.
        Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleHelper before any resource is read, so the title and
        // other strings resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
