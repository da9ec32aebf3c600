/*
 * Builds the full-layout main screen: a toolbar, a three-page tab strip fed by MainPageAdapter, a
 * search view in the options menu, and a floating button that opens HotTopicSearchActivity. The
 * menu items either switch to the compact layout, which first writes the layout setting and clears
 * the task, or open settings, favourites and country selection. The base context is wrapped by
 * LocaleHelper before resources are read.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtedex.polska.aktualnosci.Model.PagerSlidingTabStrip;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

/**
 * The full-layout main screen: tabs for the site list, hot topics and trends.
 */
public class MainActivity extends AppCompatActivity {
    Activity activity;
    Settings settings;
    private PagerSlidingTabStrip tabs;
    private SafeViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        settings = new Settings(activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPageAdapter(getSupportFragmentManager()));
        // Every tab stays alive, so switching tabs does not reload the lists.
        pager.setOffscreenPageLimit(2);
        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.grid_header));
        tabs.setDividerColor(getResources().getColor(R.color.feed_footer));
        tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.tabstrip_indicator_height));

        FloatingActionButton fabSearch = findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HotTopicSearchActivity.class);
                Utils.CustomStartActivity(activity, intent);
            }
        });
    }

    private class MainPageAdapter extends FragmentPagerAdapter {
        /**
         * The order of titles is the order of pages, so getItem's branches must follow it. Adding
         * a tab needs both a title here and a branch below.
         */
        private final int[] titles = {R.string.site_list, R.string.hot_topic, R.string.trend};

        public MainPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes titles directly; it stays below getCount, which is
            // titles.length.
            return getString(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return SiteListFragment.newInstance();
            } else if (position == 1) {
                return HotTopicFragment.newInstance();
            }
            // Any position past 1 gives the trends page; with three titles that is only position
            // 2.
            return HotTrendFragment.newInstance();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Uses this activity's own searchable configuration to route submitted queries.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_switch) {
            // Writes 0 to the full-layout setting before the compact screen starts.
            settings.setFullLayout(0);
            Intent intent = new Intent(activity, CompactSiteActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the current task, so back does not return
            // to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets LocaleHelper supply the context before the activity reads any resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
