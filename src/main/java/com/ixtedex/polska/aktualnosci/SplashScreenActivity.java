/*
 * Shows a random saved headline while it fetches an ad key from the server, then opens the main
 * site screen. onCreate fills in the headline and starts the request. The callback saves the key
 * if the response succeeded and, on every outcome, posts navigateToNextActivity. Tapping the
 * headline opens that article instead and finishes the splash; the startFromWebView flag tells the
 * later navigation not to finish it a second time.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.encypt.SecurePreferences;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set when the headline is tapped; navigateToNextActivity checks it before calling finish.
     */
    private boolean startFromWebView = false;
    private Activity activity;
    APIService apiService;
    private Settings settings;
    private DatabaseHelper databaseHelper;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Created along with the activity, so posted navigation runs on the thread that built it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        activity = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        settings = new Settings(this);
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
        setupInstructionText();
        fetchAdmobKey();
    }

    private void setupInstructionText() {
        List<FeedData> feedDataList = databaseHelper.getFeedForSplashScreen();
        if (feedDataList != null && !feedDataList.isEmpty()) {
            // Picks one stored feed uniformly at random. When there are none, the app name is
            // shown and no click handler is set.
            FeedData feedData = feedDataList.get(new Random().nextInt(feedDataList.size()));
            Site site = databaseHelper.getSiteByID(feedData.getSiteID());
            String siteName = site != null ? site.GetSiteName() : null;
            // Falls back to "Hot Trend" when the site is missing or has no name. The text reads
            // like "[Site] Title", at the user's text size plus 5.
            if (siteName == null)
            {
                siteName="Hot Trend";
            }
            TextView txtInstruction = findViewById(R.id.txtInstructionText);
            String instructionDetail = String.format("[%s] %s", siteName, feedData.getTitle());
            txtInstruction.setText(instructionDetail);
            txtInstruction.setTextSize(settings.getTextSize() + 5);
            setupInstructionClickListener(feedData);
        } else {
            TextView txtInstruction = findViewById(R.id.txtInstructionText);
            txtInstruction.setText(R.string.app_name);
            txtInstruction.setTextSize(settings.getTextSize() + 5);
        }
    }

    private void setupInstructionClickListener(FeedData feedData) {
        LinearLayout instructionLayout = findViewById(R.id.instructionLayout);
        instructionLayout.setOnClickListener(view -> {
            startFromWebView = true;
            Intent iWebView;
            // Opens the article in an external browser when that setting is on; otherwise it opens
            // ShowWebViewActivity with the link and title as extras.
            if (settings.getIsExtralWebBrowser()) {
                iWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(feedData.getLink()));
            } else {
                iWebView = new Intent(activity, ShowWebViewActivity.class);
                iWebView.putExtra("FEED_URL", feedData.getLink());
                iWebView.putExtra("FEED_TITLE_KEY", feedData.getTitle());
            }
            Utils.CustomStartActivity(activity, iWebView);
            finish();
        });
    }

    private void fetchAdmobKey() {
        Call<String> call = apiService.getAdmobKey();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        // A failure to save the key is ignored, and navigation still follows even
                        // for unsuccessful responses.
                        SecurePreferences.saveAdmobKey(getApplicationContext(), response.body());
                    } catch (Exception ex) {
                    }
                }
                handler.post(() -> navigateToNextActivity(response.body()));
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A network failure navigates with an empty key, so a failed request still leads
                // past the splash.
                handler.post(() -> navigateToNextActivity(""));
            }
        });
    }

    private void navigateToNextActivity(String admobKey) {
        // A layout setting of 0 opens CompactSiteActivity; any other value opens MainActivity.
        Class<?> nextActivity = settings.getFullLayout() == 0 ? CompactSiteActivity.class : MainActivity.class;
        Intent intent = new Intent(this, nextActivity);
        Utils.CustomStartActivity(activity, intent);

        if (!startFromWebView) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }
}
