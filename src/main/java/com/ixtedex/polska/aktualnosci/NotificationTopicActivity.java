/*
 * Fetches the notification topics for the country read from Settings, adds new ones to the
 * database, and then lists every stored topic with a switch. The network answer arrives through
 * Retrofit. The database work runs in order on one background thread, and the list is swapped in
 * on the main thread through a Handler. A failed or unsuccessful call still lists what is already
 * stored. Toggling a switch writes IsSubscribe straight to the database. Done replaces the whole
 * task with the main screen.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The selected country's notification topics from the API server, stored and listed with a switch
 * each; Done opens the main screen of the chosen layout. No push service is behind the switches:
 * they only save IsSubscribe.
 */
public class NotificationTopicActivity extends AppCompatActivity {
    Activity activity;
    Settings settings;
    DatabaseHelper databaseHelper;
    APIService apiService;
    ListView listView;
    TopicAdapter adapter;
    List<FCMTopic> topicList = new ArrayList<>();
    String countryCode;
    /**
     * A single thread runs the database saves and reads one at a time and in order, off the main
     * thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Posts the loaded lists back to the main thread, where the adapter and topicList are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_topic);
        activity = this;
        settings = new Settings(this);
        databaseHelper = DatabaseHelper.getInstance(this);
        apiService = NetworkClient.getRetrofit(this).create(APIService.class);
        // Read once here, so every fetch, save and load in this activity uses the same country.
        countryCode = settings.getCountryCodeSelected();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.notification);
        // Reached from the newspaper import (extra SelectNewsPaper), where Done is the way on.
        if (!getIntent().hasExtra("SelectNewsPaper")) {
            // The up arrow is only shown when the extra is absent; with it, Done is the sole way
            // forward.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        listView = findViewById(R.id.listTopicNotification);
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);

        Button btDone = findViewById(R.id.btDone);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextIntent;
                // A FullLayout of 0 opens CompactSiteActivity; any other value opens MainActivity.
                if (settings.getFullLayout() == 0) {
                    nextIntent = new Intent(activity, CompactSiteActivity.class);
                } else {
                    nextIntent = new Intent(activity, MainActivity.class);
                }
                // CLEAR_TASK with NEW_TASK empties the task, so back from the next screen cannot
                // return here or to the screens before it.
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Utils.CustomStartActivity(activity, nextIntent);
                finish();
            }
        });

        fetchTopicsFromServer();
    }

    private void fetchTopicsFromServer() {
        apiService.getFCMTopicByCountry(countryCode).enqueue(new Callback<List<FCMTopic>>() {
            @Override
            public void onResponse(Call<List<FCMTopic>> call, Response<List<FCMTopic>> response) {
                // An unsuccessful response is treated like no data: nothing is saved, but the
                // stored topics are still listed.
                final List<FCMTopic> topics = response.isSuccessful() ? response.body() : null;
                // After onDestroy has shut the executor down, execute would throw
                // RejectedExecutionException, so a late answer is dropped.
                if (executorService.isShutdown()) {
                    return;
                }
                // The save comes before the load in the same task, so newly inserted topics appear
                // in the list that follows.
                executorService.execute(() -> {
                    if (topics != null) {
                        saveTopics(topics);
                    }
                    loadStoredTopics();
                });
            }

            @Override
            public void onFailure(Call<List<FCMTopic>> call, Throwable t) {
                Log.e("MY_APP_TAG_ERROR", "Error loading notification topics: " + t.getMessage());
                if (!executorService.isShutdown()) {
                    executorService.execute(() -> loadStoredTopics());
                }
            }
        });
    }

    /**
     * Stores the topics not stored yet; a stored topic keeps the user's IsSubscribe choice.
     */
    private void saveTopics(List<FCMTopic> topics) {
        // The stored list is read once before the loop, and topics are matched against it by
        // getID.
        List<FCMTopic> stored = databaseHelper.getFCMTopicByCountryCode(countryCode);
        for (FCMTopic topic : topics) {
            boolean exists = false;
            for (FCMTopic s : stored) {
                if (s.getID() == topic.getID()) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                continue;
            }
            // A topic without a country code is stored under the current one, so
            // getFCMTopicByCountryCode finds it later.
            if (topic.getCountryCode() == null) {
                topic.setCountryCode(countryCode);
            }
            databaseHelper.InsertFCMTopic(topic);
        }
    }

    private void loadStoredTopics() {
        final List<FCMTopic> list = databaseHelper.getFCMTopicByCountryCode(countryCode);
        // The database read runs on the executor thread; only the result is handed to the main
        // thread.
        handler.post(() -> {
            // Tasks already queued still run after shutdown, but their result is dropped here once
            // the activity is going away.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The field is replaced on the main thread, so the adapter always reads a list it was
            // notified about.
            topicList = list;
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a running or queued task finish but rejects new ones; the checks in
        // fetchTopicsFromServer rely on this.
        executorService.shutdown();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Reads the outer topicList field on every call, so replacing that field and notifying is
     * enough to refresh.
     */
    private class TopicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public Object getItem(int position) {
            return topicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the topic ids, so they stay the same when the list is reloaded.
            return topicList.get(position).getID();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(activity).inflate(R.layout.fcm_topic_row, parent, false);
            }
            final FCMTopic topic = topicList.get(position);
            TextView txtTopicName = row.findViewById(R.id.txtTopicName);
            Switch tgTopic = row.findViewById(R.id.tgTopic);
            txtTopicName.setText(topic.getTopicName());
            // The listener is cleared first, so setChecked on a recycled row saves nothing.
            tgTopic.setOnCheckedChangeListener(null);
            tgTopic.setChecked(topic.getIsSubscribe() == 1);
            tgTopic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changes the FCMTopic object held in topicList, so a recycled row reads the
                    // new state. The database update runs on the main thread.
                    topic.setIsSubscribe(isChecked ? 1 : 0);
                    databaseHelper.UpdateFCMTopic(topic);
                }
            });
            return row;
        }
    }
}
