/*
 * Shows the compact reader: a tabbed pager of the locally stored site items with a side drawer
 * that lists the same items in the same order, an unread badge, and a settings popup that matches
 * the options menu. On start it checks in-app purchase history to turn ads off, loads an
 * interstitial ad on a worker thread, may ask for a rating, and asks the server for the site list
 * of the selected country. When the server's list version is newer and has not been declined, a
 * dialog summarises new, updated and deleted sites. Confirming fills and applies siteListUpdate
 * and siteDeleteLocal in a background task, then rebuilds the pager and the drawer from the
 * database. Pager pages, drawer rows and drawer counters all index into siteItemList, so those
 * three must stay the same length and order.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.ixtedex.polska.aktualnosci.Model.AppRater;
import com.ixtedex.polska.aktualnosci.Model.NavDrawerItem;
import com.ixtedex.polska.aktualnosci.Model.PagerSlidingTabStrip;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.SitesSource;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.encypt.SecurePreferences;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Registered as the billing client's purchase listener in checkInAppPurchase. The ad-free state
 * comes only from the purchase history query; onPurchasesUpdated does nothing.
 */
public class CompactSiteActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    private AlertDialog dialog;
    /**
     * Log tag for interstitial ad events only. Other errors in this class are logged under a
     * separate fixed tag.
     */
    String TAG = "Newspapers_Admob";
    private ViewPageAdapter viewPageAdapter;
    ImageBadgeView imageBadgeView;
    BillingClient billingClient;
    Settings settings;
    APIService apiService;
    /**
     * Starts at 1 and is replaced by the server's version in CheckUpdate. That value is written to
     * settings after a completed update, or saved as the ignore key when the user declines.
     */
    int databaseServerVersion = 1;

    Activity activity;
    DatabaseHelper databaseHelper;

    /**
     * Filled from the server response by getContentToUpdate. CheckUpdate reads it to build the
     * summary and the update task reads it to apply changes. Both callers fill it only while it is
     * empty, so one activity instance never appends the same server list twice.
     */
    ArrayList<Site> siteListUpdate = new ArrayList<>();
    /**
     * Local default sites whose URL is missing from the server list. CheckUpdate appends them and
     * the update task deletes them before it applies any per-site change.
     */
    List<Site> siteDeleteLocal = new ArrayList<>();
    /**
     * Snapshot of all local sites, loaded once in onCreate. CheckUpdate compares it by URL against
     * siteListUpdate to find local deletions.
     */
    List<Site> siteArrayList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * The item list shared by the pager, the drawer item list and NavDrawerListAdapter.getView. A
     * completed update replaces it with a fresh database read rather than changing it in place.
     */
    List<SiteItem> siteItemList = new ArrayList<>();

    private NavDrawerListAdapter adapter;
    ImageView imgMenu;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    private PagerSlidingTabStrip tabs;
    private SafeViewPager pager;
    /**
     * Static, so every instance of this activity shares the loaded ad. It is set in onAdLoaded and
     * set to null on dismissal, on show failure or on load failure.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Copy of the stored launch count, taken when an ad finishes loading and used to decide
     * whether to show it.
     */
    static int launchAppCount;
    /**
     * Only null-checked here: the drawer listeners hide it while the drawer is open and show it
     * again on close.
     */
    LinearLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitecompact_pager);
        activity = this;
        settings = new Settings(activity);
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
        databaseHelper = DatabaseHelper.getInstance(this);

        // The purchase history is queried only while ads are not yet blocked. Once a purchase is
        // found the stored flag stays true, so later launches skip the billing connection.
        if (!settings.getIsAdsBlocked()) {
            try {
                //checking in app
                checkInAppPurchase();
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", e.getMessage());
            }
        }

        // The SDK initialisation and muting run off the main thread. loadAd is posted back to the
        // main thread through runOnUiThread.
        Thread thread = new Thread(() -> {
            // Initialize the Google Mobile Ads SDK on a background thread.
            MobileAds.initialize(this, initializationStatus -> {
            });
            MobileAds.setAppMuted(true);
            runOnUiThread(this::loadAd);
        });
        thread.start();
        // Both lists come from the database before any view is wired. The pager adapter, the
        // drawer rows and CheckUpdate's local-deletion scan all depend on them.
        siteItemList = databaseHelper.GetAllSiteCompactItem();
        siteArrayList = databaseHelper.getAllSite();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //init notification badge
        imageBadgeView = findViewById(R.id.image_notification);
        // The badge shows the unread count the database returns for this fixed key. onResume
        // repeats the same call, so the number is refreshed after returning from
        // NotificationActivity.
        imageBadgeView.setBadgeValue(databaseHelper.CountFeedDataUnRead(7777777));
        imageBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, NotificationActivity.class);
                Utils.CustomStartActivity(activity, intent);
            }
        });

        //show menu
        final ImageView imgViewSetting = findViewById(R.id.ic_settings);
        imgViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup offers the same actions as onOptionsItemSelected. The contact entry
                // differs: here it opens a dialog with phone and email rows instead of going
                // straight to email.
                PopupMenu popup = new PopupMenu(activity, imgViewSetting);
                popup.getMenuInflater().inflate(R.menu.site_compact_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int itemId = item.getItemId();
                        if (itemId == R.id.action_switch) {
                            // Stores 1 and then reads the stored flag back to choose the next
                            // screen, so with 1 stored MainActivity is started. finish removes
                            // this activity from the back stack.
                            settings.setFullLayout(1);

                            Class<?> nextActivity = settings.getFullLayout() == 0 ? CompactSiteActivity.class : MainActivity.class;
                            Intent intent = new Intent(activity, nextActivity);
                            Utils.CustomStartActivity(activity, intent);
                            finish();
                            return true;
                        }
                        if (itemId == R.id.action_settings) {
                            Intent intent2 = new Intent(activity, UserSettingActivity.class);
                            Utils.CustomStartActivity(activity, intent2);
                            return true;
                        }
                        if (itemId == R.id.nav_favorite) {
                            Intent intentFavorite = new Intent(activity, FavoriteArticlesActivity.class);
                            Utils.CustomStartActivity(activity, intentFavorite);
                            return true;
                        }
                        if (itemId == R.id.nav_addmore) {
                            Intent intentSearch = new Intent(activity, SelectCountryActivity.class);
                            Utils.CustomStartActivity(activity, intentSearch);
                            return true;
                        }
                        if (itemId == R.id.nav_rate) {
                            final String appPackageName = activity.getPackageName();
                            // The market scheme asks the store app to open the details page for
                            // this package.
                            Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            Utils.CustomStartActivity(activity, intentRate);
                            return true;
                        }
                        if (itemId == R.id.nav_share) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                            // The shared text is a newline, the recommendation string, a blank
                            // line, then the store listing address built from this package name.
                            String shareMessage = "\n " + activity.getString(R.string.recommend_app) + "\n\n";
                            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                            Utils.CustomStartActivity(activity, Intent.createChooser(shareIntent, "choose one"));
                            return true;
                        }
                        if (itemId == R.id.nav_contact) {
                            try {
                                final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setTitle(R.string.app_name);

                                // The inflated contact layout supplies the phone and email rows.
                                // Their click listeners are set below, before the dialog is shown.
                                View viewInflated = getLayoutInflater().inflate(R.layout.contact_custom_layout, null);
                                alert.setView(viewInflated);

                                LinearLayout layoutPhone = viewInflated.findViewById(R.id.layout_phone);
                                layoutPhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_DIAL);
                                        // Opens the dialer with the support number from resources
                                        // already filled in. The user still has to place the call.
                                        intent.setData(Uri.parse("tel:" + activity.getString(R.string.support_phone)));
                                        Utils.CustomStartActivity(activity, intent);
                                    }
                                });


                                LinearLayout layoutEmail = viewInflated.findViewById(R.id.layout_email);
                                layoutEmail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        try {
                                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                            emailIntent.setData(Uri.parse("mailto:"));
                                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@newsreader.example"});
                                            // Package info supplies the version name for the email
                                            // subject. Any exception, such as a missing package,
                                            // is caught and only logged.
                                            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
                                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " Version: " + pInfo.versionName + " - " + activity.getResources().getString(R.string.feed_back));
                                            Utils.CustomStartActivity(activity, Intent.createChooser(emailIntent, activity.getResources().getString(R.string.feed_back)));
                                        } catch (Exception e) {
                                            Log.e("MY_APP_TAG_ERROR", e.getMessage());
                                        }
                                    }
                                });

                                // The empty handler is enough because AlertDialog closes itself
                                // when a button is tapped.
                                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });

                                alert.show();
                            } catch (Exception e) {
                                Log.e("MY_APP_TAG_ERROR", e.getMessage());
                            }
                            return true;
                        }
                        if (itemId == R.id.nav_about) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setTitle(R.string.about);

                            TextView tv = new TextView(activity);
                            try {
                                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
                                // The three format slots take the app name with its version, a
                                // support email and a phone number, each on its own line.
                                String aboutApp = String.format("\n - App: %1$s \n - Email: %2$s \n - Phone: %3$s \n", activity.getResources().getString(R.string.app_name) + " " + pInfo.versionName, "support@newsreader.example", "+(00)555010000");
                                tv.setText(aboutApp);
                                tv.setGravity(Gravity.CENTER);
                                alert.setView(tv);
                            } catch (Exception e) {
                                Log.e("MY_APP_TAG_ERROR", e.getMessage());
                            }
                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            alert.show();
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // Built from the list loaded above. This adapter is replaced, not updated, after a
        // database update.
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this.siteItemList);

        imgMenu = findViewById(R.id.ic_menu);
        // The listener reads mDrawerLayout when clicked, not when created. The field is assigned
        // further down in onCreate, before any click can arrive.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same gravity has to be used in every open, close and check call so they all
                // refer to the same drawer.
                if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        pager.setAdapter(viewPageAdapter);

        // Converts 4 dp to pixels for the current screen; for example a density of 2.0 gives an 8
        // px gap between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.grid_header));
        tabs.setDividerColor(getResources().getColor(R.color.feed_footer));
        tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.tabstrip_indicator_height));

        // The tab strip forwards the pager's page events to this listener, which keeps the drawer
        // in step with the pager.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any page scroll closes an open drawer, so the drawer never covers the page being
                // swiped in.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Checks the drawer row at the same index as the new page. This relies on the
                // drawer and the pager being built from the same list in the same order.
                mDrawerList.setItemChecked(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        navDrawerItems = new ArrayList<NavDrawerItem>();

        // One drawer row per site item, in pager order, with its counter visible. The same loop is
        // repeated after each update.
        for (SiteItem siteItem : siteItemList) {
            navDrawerItems.add(new NavDrawerItem(siteItem.getSiteItemName(), 0, true, ""));
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        // Rows are inflated with the application context passed here.
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer position is used directly as the page index; for example tapping row
                // 3 selects page 3.
                pager.setCurrentItem(position);
            }
        });

        mDrawerList.setDivider(getResources().getDrawable(R.drawable.background_tabs));

        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The menu icon is turned 90 degrees while the drawer is open and set back to 0
                // when it closes.
                imgMenu.setRotation(90);
                super.onDrawerOpened(drawerView);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adsLayout != null)
                            adsLayout.setVisibility(View.GONE);
                        // Refreshing the adapter makes getView query each row's counter from the
                        // database again, so the counters are current each time the drawer opens.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adsLayout != null)
                            adsLayout.setVisibility(View.VISIBLE);
                        imgMenu.setRotation(0);
                    }
                });

                super.onDrawerClosed(drawerView);
            }
        });

        // Marks the first row as selected to match the pager, which starts on page 0.
        mDrawerList.setItemChecked(0, true);

        //ask to rating
        AppRater.WhatsNewChecking(activity);
        // The what's-new check runs on every start. The rating prompt is considered only when it
        // has not been turned off and the stored launch count is above 2, for example from the
        // third counted launch.
        if (!settings.getRatingDontShow() && settings.getLaunchAppCount() > 2) {
            AppRater.app_launched(this);
        }

        // Runs last, after the pager and drawer exist, because a confirmed update rebuilds both of
        // them.
        ExecuteCheckUpdateData();
    }

    /**
     * Loads an interstitial ad with the stored ad unit key. requireNonNull throws when the key is
     * null; that exception is caught and logged, and no ad loads.
     */
    private void loadAd() {
        try {
            InterstitialAd.load(this, Objects.requireNonNull(SecurePreferences.getAdmobKey(getApplicationContext())), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    Log.i(TAG, "onAdLoaded");
                    launchAppCount = settings.getLaunchAppCount();
                    // Shows the ad only when ads are not blocked and the launch count equals one
                    // of the listed values; for example a count of 9 shows it and 10 does not.
                    // Each listed value also passes the greater-than-2 test.
                    if (!settings.getIsAdsBlocked() && settings.getLaunchAppCount() > 2 && (launchAppCount == 5 || launchAppCount == 9 || launchAppCount == 69 || launchAppCount == 15 || launchAppCount == 20 || launchAppCount == 30 || launchAppCount == 40 || launchAppCount == 49 || launchAppCount == 55 || launchAppCount == 60 || launchAppCount == 70)) {
                        if (ad != null) {
                            ad.show(activity);
                            Log.i(TAG, "Ad showed");
                        } else {
                            Log.i(TAG, "Ad did not load");
                        }
                    }
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            Log.d(TAG, "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            Log.d(TAG, "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d(TAG, "The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failed load is logged and the shared reference is cleared. Nothing here
                    // retries the load.
                    Log.i(TAG, loadAdError.getMessage());
                    interstitialAd = null;
                }
            });
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the language in the current resources differs from the default locale's language,
        // for example after a language change elsewhere, the activity recreates itself. Transition
        // animations are turned off on both sides of the restart.
        if (!getResources().getConfiguration().locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
            Intent intent = new Intent(this, CompactSiteActivity.class);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // Same unread query as in onCreate, so the badge reflects items read on other screens.
        imageBadgeView.setBadgeValue(databaseHelper.CountFeedDataUnRead(7777777));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Same open-or-close toggle as the menu icon listener. It takes a View, which is the signature
     * a layout onClick attribute needs.
     */
    public void onIcMenuClick(View view) {
        if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void ExecuteCheckUpdateData() {
        // Runs only while the stored check flag is on and the Utitlites date comparison between
        // now and the last stored check date passes.
        if (settings.getCheckUpdate() && Utitlites.CompareTwoDateTime_UpdateData_CheckAdmobKey(new Date(), String.valueOf(settings.getUpdateCheckDate()))) {
            // The check date is stored before the request is sent. It therefore moves forward even
            // when the call fails or returns an error.
            settings.setUpdateCheckDate(Utitlites.ConvertDateToLong(new Date()));
            // Asks for the site list of the country stored in settings.
            Call<SitesSource> call = apiService.getSiteListByCountry(settings.getCountryCodeSelected());
            call.enqueue(new Callback<SitesSource>() {
                @Override
                public void onResponse(Call<SitesSource> call, Response<SitesSource> response) {
                    if (response.isSuccessful()) {
                        // On Android, Retrofit runs this callback on the main thread, so
                        // CheckUpdate can build its dialog directly. A null body is handled by
                        // CheckUpdate's own early return.
                        CheckUpdate(response.body());
                    }
                }

                // Failures are ignored. The check flag stays on, so a later check can try again
                // once the date test allows it.
                @Override
                public void onFailure(Call<SitesSource> call, Throwable t) {

                }
            });
        }
    }

    private void CheckUpdate(SitesSource sitesSource) {
        // A successful response with no body shows nothing and changes nothing.
        if (sitesSource == null) return;

        String message = "";
        databaseServerVersion = sitesSource.version;
        int localVersion = settings.getDatabaseVersion();
        int deviceIgnoreVersion = settings.getDatabaseVersionIgnoreKey();

        // The dialog appears only when the server version is above both the applied version and
        // the declined one. For example server 5, local 3, ignored 4 shows it, while ignored 5
        // does not.
        if (databaseServerVersion > localVersion && deviceIgnoreVersion < databaseServerVersion) {
            if (siteListUpdate.size() == 0)
                getContentToUpdate(sitesSource);

            String siteNameNew = "";
            String siteNameUpdate = "";
            String siteNameDelete = "";
            // Each server entry goes into one summary group, checked against local storage. Modify
            // 0 counts as new only if it is not stored yet; modify 1 as updated and modify 2 as
            // deleted only if it is stored. Other entries are left out of the summary.
            for (Site site : siteListUpdate) {
                //get site new
                if (site.getModify() == 0 && !databaseHelper.checkSiteExist(site)) {
                    siteNameNew += site.GetSiteName() + ",";
                }
                //get site Update
                else if (site.getModify() == 1 && databaseHelper.checkSiteExist(site)) {
                    siteNameUpdate += site.GetSiteName() + ",";
                } //get site delete
                else if (site.getModify() == 2 && databaseHelper.checkSiteExist(site)) {
                    siteNameDelete += site.GetSiteName() + ",";
                }
            }

            //siteDeleteLocal
            for (Site site : siteArrayList) {
                if (!Contains(siteListUpdate, site.GetSiteURL()) && site.GetIsDefault() == 1) { //not update + default site is delete
                    siteDeleteLocal.add(site);
                    //get site delete
                    siteNameDelete += site.GetSiteName() + ",";
                }
            }

            // Drops the trailing comma from each non-empty list, so "A,B," becomes "A,B". Empty
            // strings stay empty.
            siteNameNew = siteNameNew.length() > 0 ? siteNameNew.substring(0, siteNameNew.length() - 1) : siteNameNew;
            siteNameUpdate = siteNameUpdate.length() > 0 ? siteNameUpdate.substring(0, siteNameUpdate.length() - 1) : siteNameUpdate;
            siteNameDelete = siteNameDelete.length() > 0 ? siteNameDelete.substring(0, siteNameDelete.length() - 1) : siteNameDelete;

            // The summary has one line per group, and a group with no sites shows nothing after
            // its label.
            message = String.format("\n - New: %1$s \n - Update: %2$s \n - Delete: %3$s \n", siteNameNew, siteNameUpdate, siteNameDelete);

            View viewInflated = LayoutInflater.from(activity).inflate(R.layout.update_database, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(viewInflated);
            builder.setTitle(R.string.update_now);

            // The dialog is created rather than shown at once, so the button listeners below can
            // reference it and close it.
            final AlertDialog alertDialog = builder.create();

            final TextView txtDialogTitle = viewInflated.findViewById(R.id.txtTitle);
            txtDialogTitle.setText(R.string.update_message);

            final Button btnUpdate = viewInflated.findViewById(R.id.btnUpdateNow);
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settings.setUpdateCheckDate(Utitlites.ConvertDateToLong(new Date()));
                    // getContentToUpdate already ran above when the list was empty, so this call
                    // adds nothing in that case. The guard keeps entries from being added twice.
                    if (siteListUpdate.size() == 0)
                        getContentToUpdate(sitesSource);
                    alertDialog.dismiss();

                    // Its overrides follow the AsyncTask shape: a blocking progress dialog first,
                    // the database changes next, then the views are rebuilt from the new data.
                    new BackgroundTaskAsyncCoroutine<Void, Integer, String>() {
                        private ProgressDialog progressDialog = new ProgressDialog(activity);
                        ProgressDialog mDialog;

                        @Override
                        public void onPreExecute() {
                            mDialog = new ProgressDialog(activity);
                            mDialog.setMessage(getResources().getString(R.string.updating_newspaper));
                            // Not cancelable, so the user cannot leave the progress dialog while
                            // sites and items are being changed.
                            mDialog.setCancelable(false);
                            mDialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        public void onPostExecute(String result) {
                            // Re-reads the items and replaces both adapters. The drawer list is
                            // rebuilt from the same new list, so drawer rows, counters and pages
                            // line up again.
                            siteItemList = databaseHelper.GetAllSiteCompactItem();
                            viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);

                            pager.setAdapter(viewPageAdapter);
                            tabs.setViewPager(pager);
                            navDrawerItems = new ArrayList<NavDrawerItem>();

                            for (SiteItem siteItem : siteItemList) {
                                navDrawerItems.add(new NavDrawerItem(siteItem.getSiteItemName(), 0, true, ""));
                            }
                            adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                            mDrawerList.setAdapter(adapter);

                            mDialog.dismiss();
                            super.onPostExecute(result);
                        }

                        // An item counts as present only when both its URL and its name match. For
                        // example a stored item whose name changed on the server is treated as
                        // missing and deleted.
                        private boolean checkSiteItemIsExist(SiteItem siteItem, ArrayList<SiteItem> siteItemArrayList) {
                            for (SiteItem si : siteItemArrayList) {
                                if (si.getSiteItemURL().equals(siteItem.getSiteItemURL()) && si.getSiteItemName().equals(siteItem.getSiteItemName()))
                                    return true;
                            }

                            return false;
                        }

                        @Override
                        public String doInBackground(Void... voids) {
                            try {
                                //delete default sites that are no longer on the server
                                for (Site s : siteDeleteLocal) {
                                    databaseHelper.DeleteSite(s);
                                }

                                // Each server site is matched to a local row by URL alone. A
                                // site to delete or update that is not stored here (CheckUpdate
                                // did not list it) is skipped.
                                for (Site site : siteListUpdate) {
                                    Site siteExist = databaseHelper.getSiteByURL(site.GetSiteURL());
                                    if (site.getModify() != 0 && siteExist == null)
                                        continue;

                                    // Deletion uses the stored row found by URL, not the server
                                    // entry, so the local ID is the one removed.
                                    if (site.getModify() == 2) { //-> delete
                                        databaseHelper.DeleteSite(siteExist);
                                    } else if (site.getModify() == 1) { //-> update
                                        // For an update, stored items without a matching server
                                        // item are removed first. Then every server item is
                                        // inserted under the stored site's ID.
                                        ArrayList<SiteItem> existingSiteItems = databaseHelper.getSiteItemsBySiteID(siteExist.getID());

                                        for (SiteItem siteItem : existingSiteItems) {
                                            if (!checkSiteItemIsExist(siteItem, site.getSiteItemList()))
                                                databaseHelper.DeleteSiteItem(siteItem);
                                        }
                                        for (SiteItem siteItem : site.getSiteItemList()) {
                                            siteItem.setSiteID(siteExist.getID());
                                            databaseHelper.InsertSiteItem(siteItem);
                                        }
                                    } else { //-> new
                                        // A new site is inserted only if it is not already stored.
                                        // Its icon path is replaced by a favicon lookup built from
                                        // its URL, and its position becomes one past the current
                                        // maximum, so it goes after all existing sites.
                                        if (!databaseHelper.checkSiteExist(site)) {
                                            String strIconUrl = "http://www.google.com/s2/favicons?domain_url=" + site.GetSiteURL();
                                            site.SetSiteIconPath(strIconUrl);
                                            site.SetPosition(databaseHelper.GetMaxSitePosition() + 1);
                                            Site siteInserted = databaseHelper.InsertSite(site);

                                            // The items take the ID the database assigned on
                                            // insert. This replaces the placeholder ID they were
                                            // given in getContentToUpdate.
                                            for (SiteItem siteItem : siteInserted.getSiteItemList()) {
                                                siteItem.setSiteID(siteInserted.getID());
                                                databaseHelper.InsertSiteItem(siteItem);
                                            }
                                        }
                                    }
                                }

                                // The version is stored and the check flag cleared only if every
                                // step above finished without an exception. After a failure the
                                // stored version stays lower, so CheckUpdate can offer the same
                                // update again.
                                settings.setDatabaseVersion(databaseServerVersion);
                                settings.setCheckUpdate(false);
                            } catch (Exception e) {
                                Log.e("MY_APP_TAG_ERROR", String.valueOf(e.getMessage()));
                            }

                            return null;
                        }
                    }.execute();
                }
            });

            // Only closes the dialog. Nothing is stored, so the same version can be offered on a
            // later check.
            Button btnRemindLate = viewInflated.findViewById(R.id.btnRemindLate);
            btnRemindLate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            Button btnNoThanks = viewInflated.findViewById(R.id.btnNoThanks);
            btnNoThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving the server version as the ignore key hides this version from now on.
                    // A later, higher server version still passes the test in CheckUpdate.
                    settings.setDatabaseVersionIgnoreKey(databaseServerVersion);
                    alertDialog.dismiss();
                }
            });

            TextView txtMoreDetail = viewInflated.findViewById(R.id.txtMoreDetail);
            txtMoreDetail.setText(message);
            alertDialog.show();
        }
    }

    /**
     * Turns the server response into Site objects, each with its items, and appends them to
     * siteListUpdate. Nothing is written to the database here.
     */
    private void getContentToUpdate(SitesSource sitesSource) {
        // Positions start at the current maximum and rise by one per server site; for example a
        // maximum of 7 with three sites gives 7, 8 and 9. New sites get a fresh position again
        // when they are inserted.
        int siteIndex = databaseHelper.GetMaxSitePosition();
        for (SitesSource.SiteSource s : sitesSource.getSites()) {
            Site site = new Site();
            site.SetSiteName(s.getName());
            site.SetSiteURL(s.getUrl());
            site.SetIsDefault(s.is_default());
            site.setModify(s.getModify());
            site.SetSiteIconPath(s.getIcon());
            site.SetPosition(siteIndex);
            site.setCountryCode(settings.getCountryCodeSelected());
            siteListUpdate.add(site);
            siteIndex++;
            // A value of 0 means the site brings its own feed list. Those items are numbered from
            // 0 in server order.
            if (s.isLeaf() == 0) { // contains site item
                SitesSource.SiteItemSource[] arrSiteItem = s.getfeeds();
                int itemPosition = 0;
                ArrayList<SiteItem> siteItemList = new ArrayList<>();
                for (SitesSource.SiteItemSource siteItemSource : arrSiteItem) {
                    SiteItem siteItem = new SiteItem();
                    // The site has not been inserted, so this ID is only a placeholder. The update
                    // task sets the real site ID before inserting each item.
                    siteItem.setSiteID(site.getID());
                    siteItem.setSiteItemName(siteItemSource.getName());
                    siteItem.setSiteItemURL(siteItemSource.getUrl());
                    siteItem.setSiteItemNameBackup(siteItemSource.getName());
                    siteItem.setSiteItemURLBackup(siteItemSource.getUrl());
                    siteItem.setIsFavorite(siteItemSource.isDirect());
                    siteItem.setIsSync(0);
                    siteItem.setPosition(itemPosition);
                    siteItem.setIsDefault(1);
                    siteItem.setEncoding(siteItemSource.getEncoding());
                    siteItem.setIsHide(0);
                    siteItemList.add(siteItem);
                    itemPosition++;
                }
                site.setSiteItemList(siteItemList);

            } else { // not contains
                // Otherwise the site gets exactly one item built from its own name, URL and
                // encoding, at position 0.
                ArrayList<SiteItem> siteItemList = new ArrayList<>();
                SiteItem siteItem = new SiteItem();
                siteItem.setSiteID(site.getID());
                siteItem.setSiteItemName(s.getName());
                siteItem.setSiteItemURL(s.getUrl());
                siteItem.setSiteItemNameBackup(s.getName());
                siteItem.setSiteItemURLBackup(s.getUrl());
                siteItem.setIsFavorite(s.isDirect());
                siteItem.setIsSync(0);
                siteItem.setPosition(0);
                siteItem.setIsDefault(1);
                siteItem.setIsHide(0);
                siteItem.setEncoding(s.getEncoding());

                siteItemList.add(siteItem);
                site.setSiteItemList(siteItemList);
            }
        }
    }

    /**
     * Runs the same steps as the anonymous task started from the update dialog, written on
     * AsyncTask. Exceptions in doInBackground are swallowed without any log entry.
     */
    private class UpdateDataTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(activity);
        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(getResources().getString(R.string.updating_newspaper));
            mDialog.setCancelable(false);
            mDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            siteItemList = databaseHelper.GetAllSiteCompactItem();
            viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);

            pager.setAdapter(viewPageAdapter);
            tabs.setViewPager(pager);
            navDrawerItems = new ArrayList<NavDrawerItem>();

            for (SiteItem siteItem : siteItemList) {
                navDrawerItems.add(new NavDrawerItem(siteItem.getSiteItemName(), 0, true, ""));
            }
            adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapter);
            mDialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * Returns true only when an item in the list has both the same URL and the same name.
         */
        private boolean checkSiteItemIsExist(SiteItem siteItem, ArrayList<SiteItem> siteItemArrayList) {
            for (SiteItem si : siteItemArrayList) {
                if (si.getSiteItemURL().equals(siteItem.getSiteItemURL()) && si.getSiteItemName().equals(siteItem.getSiteItemName()))
                    return true;
            }

            return false;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //delete default sites that are no longer on the server
                for (Site s : siteDeleteLocal) {
                    databaseHelper.DeleteSite(s);
                }
                for (Site site : siteListUpdate) {
                    Site siteExist = databaseHelper.getSiteByURL(site.GetSiteURL());
                    // Changes to sites that are not stored locally are skipped; only new entries
                    // go on with no stored match.
                    if (site.getModify() != 0 && siteExist == null)
                        continue;
                    if (site.getModify() == 2) { //-> delete
                        databaseHelper.DeleteSite(siteExist);
                    } else if (site.getModify() == 1) { //-> update
                        ArrayList<SiteItem> existingSiteItems = databaseHelper.getSiteItemsBySiteID(siteExist.getID());

                        for (SiteItem siteItem : existingSiteItems) {
                            if (!checkSiteItemIsExist(siteItem, site.getSiteItemList()))
                                databaseHelper.DeleteSiteItem(siteItem);
                        }
                        for (SiteItem siteItem : site.getSiteItemList()) {
                            siteItem.setSiteID(siteExist.getID());
                            databaseHelper.InsertSiteItem(siteItem);
                        }
                    } else {
                        if (!databaseHelper.checkSiteExist(site)) {
                            String strIconUrl = "http://www.google.com/s2/favicons?domain_url=" + site.GetSiteURL();
                            site.SetSiteIconPath(strIconUrl);
                            // New sites go after all current sites, using the maximum position
                            // plus one.
                            site.SetPosition(databaseHelper.GetMaxSitePosition() + 1);

                            Site siteInserted = databaseHelper.InsertSite(site);
                            for (SiteItem siteItem : siteInserted.getSiteItemList()) {
                                siteItem.setSiteID(siteInserted.getID());
                                databaseHelper.InsertSiteItem(siteItem);
                            }
                        }
                    }
                }
                // Reached only when no exception was thrown, so a failed run leaves the stored
                // version unchanged.
                settings.setDatabaseVersion(databaseServerVersion);
                settings.setCheckUpdate(false);
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * A linear scan that compares URLs exactly, including case. An empty list gives false.
     */
    boolean Contains(List<Site> siteList, String url) {
        for (Site site : siteList) {
            if (site.GetSiteURL().equals(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Old feed rows are pruned when the activity is destroyed, before super.onDestroy. The
        // image cleanup gets 3 and the other cleanups get 7.
        databaseHelper.DeleteImageFeedsAfterDay(3);
        databaseHelper.DeleteHotTrendsFeedsAfterDay(7);
        databaseHelper.DeleteHotTopicsFeedsAfterDay(7);
        databaseHelper.DeleteNotificationFeedsAfterDay(7);
        databaseHelper.DeleteFeedsAfterDay(7);
        super.onDestroy();
    }

    /**
     * The pager is backed by the siteItemList given at construction. After an update a new adapter
     * is created rather than mutating the list. FragmentPagerAdapter keeps fragments by item ID,
     * which is the site item's ID, so a page never shows another site's fragment.
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {
        /**
         * Holds the list passed in. A later update builds a new adapter instead of changing this
         * reference.
         */
        private List<SiteItem> siteItemList;

        public ViewPageAdapter(FragmentManager fm, List<SiteItem> siteItemList) {
            super(fm);
            this.siteItemList = siteItemList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip uses this for each tab's label.
            return siteItemList.get(position).getSiteItemName();
        }

        @Override
        public int getCount() {
            return siteItemList.size();
        }

        @Override
        public long getItemId(int position) {
            return siteItemList.get(position).getID();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created with its site item's database ID and its page index.
            return DetailSitePageFragment.newInstance(siteItemList.get(position).getID(), position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.site_compact_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Connects the search view to this activity's searchable configuration and shows a submit
        // button.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Resets this activity's private preference under the given key to 0 on each
                // submit. Returning false lets SearchView run its default submit, which sends the
                // search using the searchable info set above.
                editor.putInt("com.ixtedex.polska.aktualnosci.PREFERENCE_FILE_KEY", 0);
                editor.commit();
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_switch) {

            settings.setFullLayout(1);

            // Stores 1 and reads the stored value back, which selects MainActivity; finish then
            // closes this screen.
            Class<?> nextActivity = settings.getFullLayout() == 0 ? CompactSiteActivity.class : MainActivity.class;
            Intent intent = new Intent(activity, nextActivity);
            Utils.CustomStartActivity(activity, intent);
            finish();
            return true;
        }

        if (id == R.id.action_settings) {
            Intent intent = new Intent(activity, UserSettingActivity.class);
            Utils.CustomStartActivity(activity, intent);
            return true;
        }
        if (id == R.id.nav_favorite) {
            Intent intent = new Intent(activity, FavoriteArticlesActivity.class);
            Utils.CustomStartActivity(activity, intent);
            return true;
        }

        if (id == R.id.nav_addmore) {
            Intent intent = new Intent(activity, SelectCountryActivity.class);
            Utils.CustomStartActivity(activity, intent);
            return true;
        }
        if (id == R.id.nav_rate) {
            final String appPackageName = activity.getPackageName();
            Utils.CustomStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            return true;
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            String shareMessage = "\n " + activity.getString(R.string.recommend_app) + "\n\n";

            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            Utils.CustomStartActivity(activity, Intent.createChooser(shareIntent, "choose one"));
            return true;
        } else if (id == R.id.nav_contact) {
            try {
                // Unlike the popup, this goes straight to an email chooser. The subject holds the
                // app name, version and feedback label.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@newsreader.example"});
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " Version: " + pInfo.versionName + " - " + activity.getResources().getString(R.string.feed_back));
                Utils.CustomStartActivity(activity, Intent.createChooser(emailIntent, activity.getResources().getString(R.string.feed_back)));
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", e.getMessage());
            }
            return true;
        }
        if (id == R.id.nav_about) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(R.string.about);
            TextView tv = new TextView(activity);
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(getPackageName(), 0);
                // Shows only the app name and version. The popup's about dialog also lists contact
                // lines.
                tv.setText(activity.getResources().getString(R.string.app_name) + " " + pInfo.versionName);
                tv.setGravity(Gravity.CENTER);
                alert.setView(tv);
            } catch (Exception e) {
                Log.e("MY_APP_TAG_ERROR", e.getMessage());
            }
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every navigation item reports handled and nothing else happens; drawer taps go through
     * mDrawerList instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    /**
     * The drawer list adapter. Each row's title comes from navDrawerItems, and its unread text
     * comes from the database through the outer siteItemList at the same position.
     */
    private class NavDrawerListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<NavDrawerItem> navDrawerItems;


        public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
            this.context = context;
            this.navDrawerItems = navDrawerItems;
        }

        @Override
        public int getCount() {
            return navDrawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return navDrawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row ID, since rows have no database identity of their
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // A row view is reused when the list passes one in; otherwise a new row is inflated.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView txtTitle = rowView.findViewById(R.id.title);
            TextView txtUnReadCount = rowView.findViewById(R.id.counter);
            txtTitle.setText(navDrawerItems.get(position).getTitle());
            // Looks up the status with the outer siteItemList at this position. That is only
            // correct while that list and navDrawerItems have the same order and length.
            String feedStatus = databaseHelper.getFeedStatusBySiteItem(siteItemList.get(position).getID());
            if (navDrawerItems.get(position).getCounterVisibility()) {
                txtUnReadCount.setText(feedStatus);
            } else {
                txtUnReadCount.setVisibility(View.GONE);
            }

            return rowView;
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.onAttach returns, before any
        // resources are read. onResume compares the resulting language with the default locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void checkInAppPurchase() {
        // The client sends purchase updates to this activity and allows pending purchases. The
        // connection is opened right away.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup returns without querying. A disconnect is ignored and the
                // connection is not retried.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                } else {
                    Log.v("TAG_INAPP", "Setup Billing Done");
                    queryAvaliableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryAvaliableProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("adblocker");

        SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                // Any record in the in-app purchase history blocks ads. The records are not
                // filtered by product, and an OK response with an empty history changes nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    settings.setIsAdsBlocked(true);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
    }
}
