/*
 * Connects the generic drag-reorder list to sites: setSiteList passes the site list and the
 * database helper to the base class, which calls savePosition for every site, index 0 upward, once
 * a drag has moved a row.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.content.Context;
import android.util.AttributeSet;

import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;

import java.util.ArrayList;

/** The site list: a long-press drag reorders the sites and saves their positions. */
public class DynamicListView extends DragSortListView<Site> {

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSiteList(ArrayList<Site> siteList, DatabaseHelper databaseHelper) {
        setItems(siteList, databaseHelper);
    }

    @Override
    protected void savePosition(Site site, int position) {
        // If UpdateSite throws, the base class logs it and ends the loop, so earlier sites keep
        // their new positions and later ones are not saved.
        site.SetPosition(position);
        databaseHelper.UpdateSite(site);
    }
}
