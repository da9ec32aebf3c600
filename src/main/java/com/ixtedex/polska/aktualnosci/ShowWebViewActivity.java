/*
 * Opens the page named by the FEED_URL extra in a WebView with JavaScript and DOM storage on,
 * under a toolbar titled with FEED_TITLE_KEY or, lacking it, the app name. A progress bar follows
 * the load and hides once it reaches 100. Back first walks the WebView's own history and only then
 * leaves with a fade. The WebView is destroyed together with the activity.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

/**
 * Shows an article (extra FEED_URL) in a WebView under a toolbar titled with extra FEED_TITLE_KEY.
 */
public class ShowWebViewActivity extends AppCompatActivity {

    /**
     * Kept as a field so back handling and onDestroy can reach it.
     */
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String url = getIntent().getStringExtra("FEED_URL");
        String title = getIntent().getStringExtra("FEED_TITLE_KEY");
        // A missing title extra falls back to the app name rather than leaving the bar empty.
        getSupportActionBar().setTitle(title != null ? title : getResources().getString(R.string.app_name));

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links followed inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Reports load progress from 0 to 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Visible while loading; at 100 it is removed from the layout with GONE.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // Without a URL the WebView stays blank instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The fade is set after finish() so it applies to this exit.
            Utils.ApplyExitActivityAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Each back press steps one page back inside the WebView; the activity closes only once
        // there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
