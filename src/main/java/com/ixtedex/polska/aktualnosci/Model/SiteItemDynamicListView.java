/*
 * Connects the generic drag-reorder list to a site's feeds: setSiteList passes the feed list and
 * the database helper to the base class. Once a drag has moved a row, the base class calls
 * savePosition for every feed, index 0 upward.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.content.Context;
import android.util.AttributeSet;

import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import java.util.List;

/** A site's feed list: a long-press drag reorders the feeds and saves their positions. */
public class SiteItemDynamicListView extends DragSortListView<SiteItem> {

    public SiteItemDynamicListView(Context context) {
        super(context);
    }

    public SiteItemDynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiteItemDynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSiteList(List<SiteItem> siteItemList, DatabaseHelper databaseHelper) {
        setItems(siteItemList, databaseHelper);
    }

    @Override
    protected void savePosition(SiteItem siteItem, int position) {
        // databaseHelper comes from setSiteList. Until that call the list is null and the base
        // class refuses to start a drag.
        siteItem.setPosition(position);
        databaseHelper.UpdateSiteItem(siteItem);
    }
}
