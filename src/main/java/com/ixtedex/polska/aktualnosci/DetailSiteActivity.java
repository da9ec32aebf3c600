/*
 * Shows one news site as swipeable tabs, with one page fragment per site item, plus a left
 * slide-out drawer that lists the same items with a counter on each row. The site id comes from
 * the "SITE_ID" intent extra, or from a stored preference when the extra is absent. The site and
 * its items are read from DatabaseHelper on a HandlerThread, then handed to the main thread, where
 * updateUI builds new pager, tab strip and drawer adapters. Drawer rows and pages share positions,
 * so picking one moves the other. Menu dialogs change Settings values and refresh the open pages,
 * and a bottom banner ad is added unless Settings blocks ads.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.ixtedex.polska.aktualnosci.Model.NavDrawerItem;
import com.ixtedex.polska.aktualnosci.Model.PagerSlidingTabStrip;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.encypt.NativeEndpoints;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DetailSiteActivity extends AppCompatActivity {
    /**
     * This activity, kept as the Context for dialogs, preferences and runOnUiThread calls made
     * from listeners.
     */
    Activity activity;
    String TAG = "Newspapers_Admob";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Starts at 0. It is set from the intent in onCreate and set again on the background thread in
     * loadDataInBackground.
     */
    int siteSelectedID = 0;
    DatabaseHelper databaseHelper;
    Settings settings;
    Site siteSelected;
    ImageView imgMenu;
    /**
     * Starts empty, so the first pager adapter has no pages. The background load replaces it with
     * the database list. NavDrawerListAdapter.getView indexes it by drawer position, so it must
     * stay in the same order as navDrawerItems and be at least as long.
     */
    List<SiteItem> siteItemList = new ArrayList<>();
    private ViewPageAdapter viewPageAdapter;
    private PagerSlidingTabStrip tabs;
    /**
     * updateUI replaces this list instead of filling it. The adapter built in onCreate therefore
     * keeps the old empty list until updateUI installs a new adapter.
     */
    private ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();
    private NavDrawerListAdapter adapter;
    private SafeViewPager pager;
    String siteTitle = "";

    /**
     * The database reads run on this thread, away from the main thread. backgroundHandler posts
     * work to it and mainHandler posts results back. onDestroy quits it.
     */
    private HandlerThread handlerThread;
    private Handler backgroundHandler;
    private Handler mainHandler;

    private static final int SHOW_AD_THRESHOLD = 7;
    public static int adsLoadCount = 0;
    private AlertDialog dialog;
    /**
     * Stays null when ads are blocked, which is why onDrawerOpened and onDestroy check it before
     * use.
     */
    private AdView adView;
    private LinearLayout detai_site_main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_site_pager);
        activity = this;
        settings = new Settings(activity);

        // Khởi tạo HandlerThread để xử lý cơ sở dữ liệu
        handlerThread = new HandlerThread("DatabaseHandlerThread");
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        databaseHelper = DatabaseHelper.getInstance(this);
        // The intent extra wins. Without it, the id saved by onQueryTextSubmit is used, or 1 if
        // none was ever saved.
        siteSelectedID = getIntent().getIntExtra("SITE_ID", getDefaultSiteIDSelected());


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // siteSelected is only assigned in loadDataInBackground, which is posted at the end of
        // onCreate, so at this point the title keeps its initial value. updateUI sets the real
        // site name later.
        if(siteSelected!=null) {
            if(siteSelected.GetSiteName() !=null){
                siteTitle = siteSelected.GetSiteName();
            }
        }
        getSupportActionBar().setTitle(siteTitle);

        detai_site_main_layout = findViewById(R.id.detai_site_main);
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        // Built over the still-empty list, so the pager shows no pages until updateUI swaps in a
        // filled adapter.
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);

        imgMenu = findViewById(R.id.ic_menu);
        // Toggles the drawer on each tap. mDrawerLayout is assigned further down in onCreate, and
        // a click can only arrive after onCreate returns.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }else {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        pager.setAdapter(viewPageAdapter);



        // Converts 4 dp to pixels for the gap between pages. For example, at a density of 2.0 this
        // gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        // Style the tab strip
        int currentColor = getResources().getColor(R.color.grid_header);
        tabs.setIndicatorColor(currentColor);
        int dividerColor = getResources().getColor(R.color.feed_footer);
        tabs.setDividerColor(dividerColor);
        int textColor = getResources().getColor(R.color.text_color);
        tabs.setTextColor(textColor);
        tabs.setIndicatorHeight((int)(getResources().getDimension(R.dimen.tabstrip_indicator_height)));

        // Swiping between pages closes an open drawer. Selecting a page checks the drawer row at
        // the same index, because both lists come from siteItemList in the same order.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onPageSelected(int i) {
                mDrawerList.setItemChecked(i, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //Do slide menu
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // Do click item menu in slide menu
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped drawer row's position is used directly as the page index.
                pager.setCurrentItem(position);
            }
        });
        mDrawerList.setDivider(getResources().getDrawable(R.drawable.background_tabs));

        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The icon turns 90 degrees while the drawer is open and back to 0 when it closes.
                // The banner is hidden while the drawer is open. notifyDataSetChanged makes
                // getView run again, so the unread counts are read fresh from the database each
                // time the drawer opens.
                imgMenu.setRotation(90);
                super.onDrawerOpened(drawerView);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(adView != null) adView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDrawerClosed(View view) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgMenu.setRotation(0);
                    }
                });

                super.onDrawerClosed(view);
            }
        });

        // Checks the first row to match page 0, which the pager shows first.
        mDrawerList.setItemChecked(0, true);

        // The ad view is created right away, so it exists before loadBanner runs. loadBanner is
        // posted to the UI thread as soon as MobileAds.initialize returns, not from its completion
        // callback.
        if(!settings.getIsAdsBlocked()){
            //Add ads to view page
            initialAdsView();

            new Thread(() -> {
                MobileAds.initialize(activity, initializationStatus -> {});
                activity.runOnUiThread(this::loadBanner);
            }).start();
        }

        // Tải dữ liệu trong background
        backgroundHandler.post(this::loadDataInBackground);
    }

    /**
     * Creates the banner hidden and appends it to the bottom of the main layout. It becomes
     * visible only when an ad actually loads.
     */
    private void initialAdsView() {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(NativeEndpoints.getAdMobBannerAdsUnitId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        detai_site_main_layout.addView(adView, layoutParams);
    }

    private void loadBanner() {
        // The banner's visibility follows the load result: shown on success, hidden on failure.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Gone the {@link AdView}.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Computes an anchored adaptive banner size for the screen width in dp, which is pixels
     * divided by density. For example, 1080 px at density 2.75 gives (int)392.7 = 392 dp. On API
     * 30 and above it uses the current window width instead of the display metrics. Any exception
     * falls back to the standard banner size.
     */
    public AdSize getAdSize() {
        AdSize adSize;
        try {
            // Determine the screen width to use for the ad width.
            DisplayMetrics outMetrics = getResources().getDisplayMetrics();

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
            }

            // Calculate the anchored adaptive ad size to use.
            int adWidth = (int) (widthPixels / density);
            // Get Adaptive ad size
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }catch (Exception e){
            adSize = AdSize.BANNER;
        }
        return adSize;
    }

    /**
     * Runs on handlerThread. updateUI is posted only if both queries succeed. If any exception
     * occurs it is logged, and the pager and drawer keep their empty adapters.
     */
    private void loadDataInBackground() {
        try {
            siteSelectedID = getIntent().getIntExtra("SITE_ID", getDefaultSiteIDSelected());
            siteSelected = databaseHelper.getSiteByID(siteSelectedID);
            siteItemList = databaseHelper.getSiteItemsBySiteID(siteSelectedID);
            // Cập nhật UI trên main thread
            mainHandler.post(this::updateUI);
        } catch (Exception e) {
            Log.e(TAG, "Error loading data from database", e);
        }
    }

    /**
     * Called on the main thread. It builds the drawer items on a fresh single-thread executor,
     * then posts back to the main thread to install new adapters. Each call creates its own
     * executor and shuts it down in finally, once the work and the post have been handed off.
     */
    private void updateUI() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler uiHandler = new Handler(Looper.getMainLooper());
        executorService.execute(() -> {
            try {
                // Chuẩn bị dữ liệu
                navDrawerItems = new ArrayList<>();
                for (SiteItem item : siteItemList) {
                    // Every drawer item is built with its counter marked visible, and the title
                    // taken from the site item at the same index.
                    navDrawerItems.add(new NavDrawerItem(item.getSiteItemName(), 0, true, ""));
                }
                // Cập nhật UI trên main thread
                uiHandler.post(() -> {
                    try {
                        if(siteSelected != null && siteSelected.GetSiteName() != null){
                            siteTitle = siteSelected.GetSiteName();
                        }
                        // The title is set only here, once siteSelected is known. If the site or
                        // its name is null, the title keeps its previous value.
                        getSupportActionBar().setTitle(siteTitle);
                        // New adapters are created instead of notifying the old ones. The old
                        // adapters still hold the lists they were built with, while siteItemList
                        // and navDrawerItems now point to new lists.
                        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), siteItemList);
                        pager.setAdapter(viewPageAdapter);
                        // The tab strip is bound to the pager again so it reads the new page count
                        // and titles.
                        tabs.setViewPager(pager);
                        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
                        mDrawerList.setAdapter(adapter);
                    } catch (Exception e) {
                        Log.e("DetailSiteActivity", "Error updating UI", e);
                    }
                });
            } catch (Exception e) {
                Log.e("DetailSiteActivity", "Error processing data", e);
            } finally {
                executorService.shutdown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy. quitSafely lets database work that is
        // already queued finish before the thread stops.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the exit animation after the activity has started finishing.
        Utils.ApplyExitActivityAnimation(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private int getDefaultSiteIDSelected() {
        // getPreferences uses a file private to this activity. onQueryTextSubmit writes this key,
        // and 1 is returned when it has never been written.
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPreferences.getInt("com.ixtedex.polska.aktualnosci.PREFERENCE_FILE_KEY", 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)    {
        getMenuInflater().inflate(R.menu.detail_site_menu_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) menuItem.getActionView();

        // The searchable info is fetched on a worker thread, then applied to the SearchView on the
        // UI thread along with the submit button.
        new Thread(() -> {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            if (searchManager != null) {
                SearchableInfo searchInfo = searchManager.getSearchableInfo(getComponentName());
                runOnUiThread(() -> {
                    searchView.setSearchableInfo(searchInfo);
                    searchView.setSubmitButtonEnabled(true);
                });
            }
        }).start();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Submitting a query saves the current site id as the default for later launches that
            // carry no SITE_ID. Returning false leaves the SearchView to do its own default submit
            // handling.
            @Override
            public boolean onQueryTextSubmit(String query) {
                /* Write In Internal Storage */
                SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("com.ixtedex.polska.aktualnosci.PREFERENCE_FILE_KEY", siteSelectedID);
                editor.apply();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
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
        // Opens EditSiteActivity for the loaded site, passing its id under the same "SITE_ID" key
        // this activity reads.
        if (id == R.id.action_edit) {
            // Nothing to edit before the site is loaded, or when it is not stored.
            if (siteSelected == null) return true;
            Intent editIntent = new Intent(activity, EditSiteActivity.class);
            editIntent.putExtra("SITE_ID", siteSelected.getID());
            Utils.CustomStartActivity(activity, editIntent);
            return true;
        }else if (id == R.id.action_edit_fontsize) {
            // The label array and the value array are paired by index. The stored size is matched
            // against each value string to preselect its row, and row 0 is used when nothing
            // matches. For example, if the stored size equals the third value string, row 2 is
            // preselected.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] textSizeArray = getResources().getStringArray
                    (R.array.textSizeArrayValue);
            int textSize = settings.getTextSize();
            int selectedIndex=0;
            for (int i=0;i<textSizeArray.length;i++){
                if(textSizeArray[i].equals(String.valueOf(textSize))){
                    selectedIndex=i;
                    break;
                }
            }
            builder.setTitle(R.string.text_size)
                    .setSingleChoiceItems(R.array.textSizeArray, selectedIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Parses the value string at the chosen row, stores it, and
                                    // redraws the open pages so the new size shows at once.
                                    settings.setTextSize(Integer.parseInt(textSizeArray[which]));
                                    refreshPages();
                                    dialog.dismiss();
                                    // Okay, the selection is set
                                }
                            });
            builder.create();
            builder.show();
            return true;
        }else if (id == R.id.action_edit_downloadimage) {
            // The same index pairing as the text size dialog, here for the image loading choice
            // read from chooseImageArrayValue.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] chooseImageArray = getResources().getStringArray
                    (R.array.chooseImageArrayValue);

            int chooseImage = settings.getChooseImage();
            int selectedImage=0;
            for (int i=0;i<chooseImageArray.length;i++){
                if(chooseImageArray[i].equals(String.valueOf(chooseImage))){
                    selectedImage=i;
                    break;
                }
            }

            builder.setTitle(R.string.load_image)
                    .setSingleChoiceItems(R.array.chooseImageArray, selectedImage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the chosen image setting as an int parsed from the
                                    // value array, then redraws the open pages.
                                    settings.setChooseImage(Integer.parseInt(chooseImageArray[which]));
                                    refreshPages();
                                    dialog.dismiss();
                                    // Okay, the selection is set
                                }
                            });
            builder.create();
            builder.show();
            return true;
        }else if (id == R.id.action_edit_collapse_expand) {
            // The same pattern again for the collapse or expand choice, with row 0 used when the
            // stored value matches nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final String[] collapse_expand_Array = getResources().getStringArray
                    (R.array.CollapseExpandArrayValue);

            int chooseCollapse = settings.getCollapseExpand();
            int selectedCollapse=0;
            for (int i=0;i<collapse_expand_Array.length;i++){
                if(collapse_expand_Array[i].equals(String.valueOf(chooseCollapse))){
                    selectedCollapse=i;
                    break;
                }
            }

            builder.setTitle(R.string.collapse_expand)
                    .setSingleChoiceItems(R.array.CollapseExpandArray, selectedCollapse,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the chosen collapse or expand value, then redraws the
                                    // open pages.
                                    settings.setCollapseExpand(Integer.parseInt(collapse_expand_Array[which]));
                                    refreshPages();
                                    dialog.dismiss();
                                    // Okay, the selection is set
                                }
                            });
            builder.create();
            builder.show();
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Binds the open pages' rows again, so that a choice made in the dialogs shows at once.
    private void refreshPages() {
        // Fragments without a view are skipped, since they bind with the current settings whenever
        // their views are next created.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailSitePageFragment && fragment.getView() != null)
                ((ListView) fragment.getView().findViewById(R.id.listFeed)).invalidateViews();
        }
    }

    //get current language
    @Override
    protected void attachBaseContext(Context base) {
        // LocaleHelper wraps the base context before anything else uses it, so resources resolve
        // in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Supplies one page per site item, in list order. It reads the list reference it was given at
     * construction, so it sees changes made to that same list object but not a newly assigned
     * list. Each page is created from the item's id and its position.
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {
        private List<SiteItem> _siteItemList;

        public ViewPageAdapter(FragmentManager fm, List<SiteItem> siteItemList) {
            super(fm);
            _siteItemList = siteItemList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _siteItemList.get(position).getSiteItemName();
        }

        @Override
        public int getCount() {
            return _siteItemList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return DetailSitePageFragment.newInstance(_siteItemList.get(position).getID(), position);
        }
    }

    /**
     * Adapter for the slide menu items
     * */
    private class NavDrawerListAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<NavDrawerItem> navDrawerItems;

        public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.drawer_list_item, null);
            }

            TextView txtTitle = convertView.findViewById(R.id.title);

            TextView txtCount = convertView.findViewById(R.id.counter);

            txtTitle.setText(navDrawerItems.get(position).getTitle());

            // Runs a database query on the UI thread for every row bound. It uses siteItemList at
            // the same position as the drawer item, so the two lists must line up.
            String unReadCount = databaseHelper.getFeedStatusBySiteItem(siteItemList.get(position).getID());
            // The counter text is shown only for items whose counter visibility flag is set.
            // updateUI sets that flag on every item it creates.
            if(navDrawerItems.get(position).getCounterVisibility()){
                txtCount.setText(unReadCount);
            }else{
                txtCount.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
