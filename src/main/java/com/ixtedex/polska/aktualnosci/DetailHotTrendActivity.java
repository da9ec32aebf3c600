/*
 * Shows the stored hot trends as swipeable pages, one DetailHotTrendFragment per trend, with a tab
 * strip above and a left drawer listing the same trends. onCreate loads the trends from
 * DatabaseHelper and picks the first one whose name occurs inside the intent's HOT_TREND_KEY text.
 * It then opens the pager on that trend and checks the matching drawer row. The tab strip's page
 * listener keeps the drawer's checked row equal to the page and closes the drawer while a page
 * scrolls. A drawer click moves the pager to the same index. Pages and drawer rows share positions
 * because both are built from the one hotTrends list in the same order.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtedex.polska.aktualnosci.Model.NavDrawerItem;
import com.ixtedex.polska.aktualnosci.Model.PagerSlidingTabStrip;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DetailHotTrendActivity extends AppCompatActivity  {
    Activity activity;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavDrawerListHotTrendAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private SafeViewPager pager;
    private ViewPageHotTrend viewPageHotTrendViewPage;
    private PagerSlidingTabStrip tabs;
    String trendName;
    ImageView imgMenu;
    DatabaseHelper databaseHelper;
    /**
     * Replaced in onCreate; its order fixes page index, tab title and drawer row alike.
     */
    List<SiteItem> hotTrends= new ArrayList<>();
    Settings settings;
    LinearLayout adsLayout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings=new Settings(this);
        databaseHelper=DatabaseHelper.getInstance(this);
        trendName=getIntent().getStringExtra("HOT_TREND_KEY");
        hotTrends=databaseHelper.getAllSiteItemByHotTrend();
        setContentView(R.layout.activity_detail_hottopic_page);
        adsLayout=findViewById(R.id.adsLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Trends");
        // Falls back to 0, the first trend, when no stored name occurs in trendName. For example,
        // with names "Sport" and "Election" and a key of "Election results", the loop stops at i =
        // 1.
        int searchIndex=0;
        for(int i=0;i<hotTrends.size();i++){
            String categoryName=hotTrends.get(i).getSiteItemName();
            // A substring test, so a short stored name that occurs inside a longer key wins if it
            // comes earlier in the list.
            if(trendName.contains(categoryName)){
                searchIndex=i;
                break;
            }
        }

        tabs = findViewById(R.id.tabs);
        pager =  findViewById(R.id.pager);
        // Page i is built from hotTrends.get(i), the same list the drawer rows below come from.
        viewPageHotTrendViewPage = new ViewPageHotTrend(getSupportFragmentManager(),hotTrends);
        imgMenu=findViewById(R.id.ic_menu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout is only assigned further down in onCreate, but a click cannot
                // arrive before onCreate returns.
                if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });
        // The adapter must be set before setCurrentItem, because the pager only moves to an index
        // its adapter can supply.
        pager.setAdapter(viewPageHotTrendViewPage);
        // The pager opens on the matched trend, and the drawer below checks the same row.
        pager.setCurrentItem(searchIndex, true);
        // Bind the tabs to the ViewPager
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The strip is bound after the adapter so its tabs can take their titles from
        // getPageTitle.
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.grid_header));
        tabs.setDividerColor(getResources().getColor(R.color.grid_header));
        int indicatorHeight = (int) getResources().getDimension(R.dimen.tabstrip_indicator_height);
        tabs.setIndicatorHeight(indicatorHeight);
// Set an OnPageChangeListener
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // A swipe starting while the drawer is open closes it, so the drawer never stays
                // over a page that is changing.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Works only because drawer row positions match page positions.
                mDrawerList.setItemChecked(position, true);
            }

        });
        // One row per trend, with no icon or counter, in hotTrends order.
        navDrawerItems = new ArrayList<>();
        for (SiteItem i:hotTrends) {
            navDrawerItems.add(new NavDrawerItem(i.getSiteItemName(), 0, true, ""));
        }
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList =  findViewById(R.id.list_slidermenu);
        // The application context is used only to get the inflater for the rows.
        adapter = new NavDrawerListHotTrendAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList.setDivider(getResources().getDrawable(R.drawable.background_tabs));
        DrawerLayout.SimpleDrawerListener drawerListener=new DrawerLayout.SimpleDrawerListener(){
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                // The menu icon turns 90 degrees while the drawer is open and returns to 0 once it
                // closes.
                imgMenu.setRotation(90);
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                imgMenu.setRotation(0);
                super.onDrawerClosed(view);
            }
        };
        mDrawerLayout.setDrawerListener(drawerListener);
        // Mirrors the pager's starting page, because the page listener only fires on later
        // changes.
        mDrawerList.setItemChecked(searchIndex, true);
        // Ads stay hidden while blocked or during the first launches. A count of 3 hides them,
        // while 4 shows them unless they are blocked.
        if(settings.getIsAdsBlocked() || settings.getLaunchAppCount()<=3){
            adsLayout.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Slide menu item click listener
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The drawer row index is used directly as the page index.
            pager.setCurrentItem(position);
        }
    }

    public class NavDrawerListHotTrendAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<NavDrawerItem> navDrawerItems;
        public NavDrawerListHotTrendAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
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
            // A recycled row is reused, and a new one is inflated with no parent only when none is
            // given.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.drawer_list_item, null);
            }
            TextView txtTitle =  convertView.findViewById(R.id.title);
            TextView txtCount =  convertView.findViewById(R.id.counter);
            // hide the counter
            txtCount.setVisibility(View.GONE);
            // The drawer shows the plain trend name, without the bracket prefix the tabs add.
            txtTitle.setText(navDrawerItems.get(position).getTitle());
            return convertView;
        }
    }
    /**
     * Each page's fragment is created from the trend name at that position. The adapter keeps the
     * list it is given, so it sees hotTrends as built in onCreate.
     */
    private class ViewPageHotTrend extends FragmentPagerAdapter {
        private List<SiteItem> _listData;
        public ViewPageHotTrend(FragmentManager fm, List<SiteItem> list) {

            super(fm);
            _listData = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SiteItem siteItem = _listData.get(position);
            String titleName=siteItem.getSiteItemName();
            // Prefix the backup key in brackets when the name has none
            if (!titleName.contains("[")){
                String searchKey=siteItem.getSiteItemURLBackup();
                // For example, with name "Election" and backup key "abc", the tab reads
                // "[abc]Election".
                titleName="["+searchKey+"]"+titleName;
            }
            return titleName;
        }

        @Override
        public int getCount() {
            return _listData.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Only the trend name is passed, so the fragment has to find its stored item again
            // from that name.
            return   DetailHotTrendFragment.newInstance(_listData.get(position).getSiteItemName());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes the activity and plays the exit animation, instead of
            // navigating to a parent screen.
            finish();
            Utils.ApplyExitActivityAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach is attached in place of newBase, so this
        // activity's resources resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
