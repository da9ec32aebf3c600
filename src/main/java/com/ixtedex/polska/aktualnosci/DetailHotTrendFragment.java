package com.ixtedex.polska.aktualnosci;

import android.os.Bundle;

import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import java.util.List;

/**
 * One trend's news: DetailHotTopicFragment's page, with the name matched against the stored
 * trends (site 9999999) instead of the topics.
 */
public class DetailHotTrendFragment extends DetailHotTopicFragment {

    public static DetailHotTrendFragment newInstance(String trendName){
        DetailHotTrendFragment detailHotTrendFragment = new DetailHotTrendFragment();
        Bundle bundle = new Bundle();
        // DetailHotTopicFragment reads the name under this key.
        bundle.putString("HOT_TOPIC_KEY", trendName);
        detailHotTrendFragment.setArguments(bundle);
        return detailHotTrendFragment;
    }

    /**
     * Trends are the site items HotTrendFragment stores under site 9999999. This list replaces the
     * topics the parent page would match the name against.
     */
    @Override
    protected List<SiteItem> loadSiteItems(DatabaseHelper databaseHelper) {
        return databaseHelper.getAllSiteItemByHotTrend();
    }
}
