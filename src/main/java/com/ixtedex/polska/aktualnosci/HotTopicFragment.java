/*
 * Shows hot topics as tappable chips, combining topics fetched from the server for the selected
 * country with topics the user adds, all stored through DatabaseHelper. A fetch runs when the view
 * is created and on swipe refresh. On success the topics are upserted in server order on a
 * background thread, then every stored topic is re-read and rendered on the main thread. On an
 * HTTP error or a network failure, the stored list is rendered instead. All background work shares
 * one ExecutorService field: onCreate creates it, createExecutor recreates it if it has been shut
 * down, and onDestroy shuts it down.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Topic;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotTopicFragment extends Fragment {

    private ChipGroup chipsHotTopics;
    private DatabaseHelper databaseHelper;
    private APIService apiService;
    private List<SiteItem> hotTopics= new ArrayList<>();
    private ProgressBar progressBar;
    private Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * createExecutor stores a new pool in this field and returns it, so every local "executor" in
     * the class is this same pool.
     */
    private ExecutorService executorService;
    private Settings settings;

    public static HotTopicFragment newInstance() {
        return new HotTopicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later for chips, dialogs, Glide and toasts; setCategoryChips
        // checks it for null before building each chip.
        activity = getActivity();
        settings = new Settings(activity);
        databaseHelper = DatabaseHelper.getInstance(activity);
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
        executorService = createExecutor();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_topic_list, container, false);
        progressBar = view.findViewById(R.id.progessBarHotTopic);
        chipsHotTopics = view.findViewById(R.id.chipsHotTopics);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.green)
        );
        // The refresh spinner is stopped as soon as the request is queued, because the call is
        // asynchronous; progressBar shows the load until the response arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getDataFromServer();
            swipeRefreshLayout.setRefreshing(false);
        });

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> showAddTopicDialog());

        // Runs on every view creation, so recreating the view fetches again.
        getDataFromServer();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down lets queued tasks finish. A later createExecutor call sees isShutdown and
        // builds a fresh pool.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }

    private void getDataFromServer() {
        // Each branch of the callback hides the bar again, except the loadCachedTopics path, where
        // the bar is hidden before the cached read.
        progressBar.setVisibility(View.VISIBLE);

        // The country code is read at call time, so a changed setting takes effect on the next
        // fetch or refresh.
        apiService.getTopicByCountry(settings.getCountryCodeSelected()).enqueue(new Callback<List<Topic>>() {
            @Override
            public void onResponse(@NonNull Call<List<Topic>> call, @NonNull Response<List<Topic>> response) {
                if (response.isSuccessful()) {
                    // Computed once per response, so every row written in this batch gets the same
                    // timestamp through setEncoding.
                    String dbDate = Utitlites.ConvertDateToString(new Date());
                    List<Topic> topics = response.body();
                    // The database lookups and writes stay off the main thread; views are only
                    // touched later through the main-looper post.
                    ExecutorService executor = createExecutor();
                    executor.execute(() -> {
                        // Position is the topic's index in the server response, so stored order
                        // follows the server. For example, the third topic gets position 2.
                        int position = 0;
                        for (Topic topic : topics) {
                            // The topic name is the lookup key. New rows also use it as URL, URL
                            // backup and name backup.
                            SiteItem storedSiteItem = databaseHelper.getSiteItemsByNameByTopic(topic.TopicName);
                            if (storedSiteItem == null) {
                                SiteItem siteItem= new SiteItem();
                                // Site ID 888888 marks topic rows; saveNewTopic reads them back
                                // with getAllSiteItemsBySiteID(888888).
                                siteItem.setSiteID(888888);
                                siteItem.setSiteItemName(topic.TopicName);
                                siteItem.setSiteItemURL(topic.TopicName);
                                siteItem.setSiteItemURLBackup(topic.TopicName);
                                siteItem.setSiteItemNameBackup(topic.TopicName);
                                siteItem.setPosition(position);
                                siteItem.setSiteItemImageURL(topic.URLImage);
                                siteItem.setEncoding(dbDate);

                                databaseHelper.InsertSiteItem(siteItem);
                            } else {
                                // A topic the user added has no image URL, so the two are
                                // compared null-safely.
                                if (!TextUtils.equals(storedSiteItem.getSiteItemImageURL(), topic.URLImage)) {
                                    storedSiteItem.setSiteItemImageURL(topic.URLImage);
                                }
                                // An existing row keeps its other fields, such as isHide and
                                // isDefault, and only gets a new position, date and possibly
                                // image.
                                storedSiteItem.setPosition(position);
                                storedSiteItem.setEncoding(dbDate);
                                databaseHelper.UpdateSiteItem(storedSiteItem);
                            }
                            position++;
                        }

                        // Reads the full stored topic list rather than the response, so user-added
                        // topics appear alongside server topics.
                        List<SiteItem> list = databaseHelper.getAllSiteItemByTopic();

                        // Chips are views, so rendering must happen on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            progressBar.setVisibility(View.GONE);
                            setCategoryChips(list);
                        });
                    });
                } else {
                    progressBar.setVisibility(View.GONE);
                    // A non-2xx response falls back to the stored topics, the same as a network
                    // failure.
                    loadCachedTopics();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Topic>> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                loadCachedTopics();
            }
        });
    }

    private void loadCachedTopics() {
        // The database read runs on the shared pool; only the rendering is posted back to the main
        // thread.
        ExecutorService executor = createExecutor();
        executor.execute(() -> {
            List<SiteItem> list = databaseHelper.getAllSiteItemByTopic();
            new Handler(Looper.getMainLooper()).post(() -> setCategoryChips(list));
        });
    }

    private ExecutorService createExecutor() {
        // The pool is rebuilt when it is missing or after onDestroy has shut it down. A cached
        // thread pool creates threads on demand and reuses idle ones.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    private void setCategoryChips(List<SiteItem> list) {
        // Each call replaces all chips; an empty list leaves the group empty.
        chipsHotTopics.removeAllViews();
        List<Chip> chipList= new ArrayList<>();

        try {
            for (SiteItem topicItem : list) {
                // A detached fragment has no resources, and getResources would throw, so chips are
                // skipped then.
                if (!isAdded() || activity == null) {
                    continue;
                }

                Chip mChip = new Chip(activity);
                int paddingDp = 10;
                float density = getResources().getDisplayMetrics().density;
                // The int cast truncates: 10 dp at density 2.75 gives 27.5, stored as 27 px.
                int paddingPixel = (int)(paddingDp * density);

                mChip.setPadding(paddingPixel, 0, paddingPixel, 0);
                mChip.setText(topicItem.getSiteItemName());
                // The news icon stays until Glide delivers the circle-cropped image, and remains
                // if the load never succeeds.
                mChip.setChipIcon(AppCompatResources.getDrawable(activity, R.drawable.ic_news));
                mChip.setCloseIconEnabled(true);
                mChip.setCloseIconVisible(false);
                mChip.setChipIconVisible(true);
                mChip.setChipBackgroundColor(AppCompatResources.getColorStateList(activity, R.color.white));
                mChip.setTextColor(getResources().getColor(R.color.text_color));

                String imageUrl = topicItem.getSiteItemImageURL();
                Glide.with(activity)
                        .asDrawable()
                        .load(imageUrl)
                        .circleCrop()
                        .into(
                                new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        mChip.setChipIcon(resource);
                                    }

                                    // Left empty, so the chip keeps whatever icon it currently
                                    // shows.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                }
                        );

                mChip.setOnCheckedChangeListener((chip, isChecked) -> {

                });

                mChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, DetailHotTopicActivity.class);
                        // The chip text, a CharSequence, is the topic name passed to the detail
                        // screen.
                        intent.putExtra("HOT_TOPIC_KEY", mChip.getText());
                        Utils.CustomStartActivity(activity, intent);
                    }
                });

                mChip.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The close icon appears only after a long press; returning true consumes
                        // the press so the click listener does not also fire.
                        mChip.setCloseIconVisible(true);
                        return true;
                    }
                });

                mChip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String topicName= mChip.getText().toString();
                        new android.app.AlertDialog.Builder(activity).setTitle(R.string.delete)
                                .setMessage(String.format(getResources().getString(R.string.delete_confirm), topicName) )
                                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The hide write runs on the shared pool, and the chip is
                                        // removed on the main thread afterwards.
                                        ExecutorService executor = createExecutor();
                                        executor.execute(() -> {
                                            // Hiding only sets isHide and keeps the row, so adding
                                            // the same name again brings it back.
                                            topicItem.setIsHide(1);
                                            databaseHelper.UpdateSiteItem(topicItem);

                                            new Handler(Looper.getMainLooper()).post(() -> {
                                                // Only this chip is removed; the list is not
                                                // reloaded.
                                                chipsHotTopics.removeView(mChip);
                                            });
                                        });
                                        // The dialog closes and the toast appears right after the
                                        // write is queued, before it has completed.
                                        dialog.dismiss();
                                        Toast.makeText(activity, String.format(getResources().getString(R.string.delete_title_success), topicName), Toast.LENGTH_SHORT ).show();
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                });

                chipList.add(mChip);
            }

            // setCategoryChips is called from main-thread posts, so runOnUiThread adds the chips
            // at once, in list order.
            activity.runOnUiThread(() -> {
                for (Chip chip: chipList){
                    chipsHotTopics.addView(chip);
                }
            });

        } catch (Exception e) {
            // An exception stops the loop, so no chips are added from this call.
            Log.e("MY_APP_TAG_ERROR", e.getMessage());
        }
    }

    private void showAddTopicDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null root because the dialog supplies its own parent.
        View dialogView = inflater.inflate(R.layout.dialog_add_topic, null);
        EditText txtTopicName = dialogView.findViewById(R.id.txt_topic_name);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    // Input is trimmed, so whitespace-only input is rejected. The dialog still
                    // closes, because AlertDialog buttons dismiss it by default.
                    String title = txtTopicName.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(activity, R.string.title_not_empty, Toast.LENGTH_LONG).show();
                    } else {
                        saveNewTopic(title);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void saveNewTopic(String topicName) {
        // The date is taken on the main thread when Save is pressed.
        String dbDate = Utitlites.ConvertDateToString(new Date());
        ExecutorService executor = createExecutor();
        executor.execute(() -> {
            SiteItem storedSiteItem = databaseHelper.getSiteItemsByNameByTopic(topicName);
            // getSiteItemsByNameByTopic skips hidden rows and InsertSiteItem refuses a stored URL
            // (the name), so a hidden topic of this name is looked up among all topic rows.
            for (SiteItem hidden : databaseHelper.getAllSiteItemsBySiteID(888888)) {
                // The first hidden row with the same name wins; once a row is found, later ones
                // are ignored.
                if (storedSiteItem == null && hidden.getSiteItemName().equals(topicName)) {
                    storedSiteItem = hidden;
                }
            }
            if (storedSiteItem != null) {
                // Restores the row and marks it as user-added instead of inserting a duplicate
                // name.
                storedSiteItem.setIsHide(0);
                storedSiteItem.setIsDefault(1);
                storedSiteItem.setEncoding(dbDate);

                databaseHelper.UpdateSiteItem(storedSiteItem);
            } else {
                SiteItem siteItem= new SiteItem();
                siteItem.setSiteID(888888);
                siteItem.setSiteItemName(topicName);
                siteItem.setSiteItemURL(topicName);
                siteItem.setSiteItemURLBackup(topicName);
                siteItem.setSiteItemNameBackup(topicName);
                // New user topics start at position 0.
                siteItem.setPosition(0);
                siteItem.setIsDefault(1);
                siteItem.setEncoding(dbDate);

                databaseHelper.InsertSiteItem(siteItem);
            }

            // The whole stored list is re-read so the new topic renders together with the others.
            List<SiteItem> list = databaseHelper.getAllSiteItemByTopic();

            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(activity, R.string.saved_success, Toast.LENGTH_SHORT).show();
                setCategoryChips(list);
            });
        });
    }
}
