/*
 * Reads the topic text from the intent, shows it as the toolbar title with an up button, and turns
 * the shared page layout into a single-page screen. The pager's only page is a
 * DetailHotTopicFragment built from topicName, so the name must be set before the adapter is
 * attached. Up finishes the activity with the exit animation, and the base context is wrapped by
 * LocaleHelper.
 */
package com.ixtedex.polska.aktualnosci;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

/**
 * The news of one hot topic (extra HOT_TOPIC_KEY, the chip's text) under a toolbar titled with it.
 * It uses the hot topic page layout with a single page: no tabs, drawer or ads.
 */
public class DetailHotTopicActivity extends AppCompatActivity {

    /**
     * Stays empty when the extra is missing, so the title and the fragment then get an empty
     * string, never null.
     */
    String topicName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence topic = getIntent().getCharSequenceExtra("HOT_TOPIC_KEY");
        if (topic != null) {
            topicName = topic.toString();
        }
        setContentView(R.layout.activity_detail_hottopic_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(topicName);

        findViewById(R.id.ic_menu).setVisibility(View.GONE);
        findViewById(R.id.tabs).setVisibility(View.GONE);
        findViewById(R.id.adsLayout).setVisibility(View.GONE);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so an edge swipe cannot open the drawer whose menu icon is hidden above.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        SafeViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TopicPageAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Applied right after finish() as this activity's closing transition.
            Utils.ApplyExitActivityAnimation(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped before any resources are read, so the layout and strings come from the context
        // that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private class TopicPageAdapter extends FragmentPagerAdapter {
        public TopicPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads topicName when the pager asks for the page, which is after onCreate has set
            // it.
            return DetailHotTopicFragment.newInstance(topicName);
        }
    }
}
