/*
 * Lets the user edit the feed entries of one site. Items are loaded from DatabaseHelper by the
 * site ID in the intent, shown through CustomSiteItemListAdapter, and changed by add, edit, delete
 * and reset actions. Each change is written to the database first. The list is then re-read with
 * getSiteItemsBySiteID and a fresh adapter is installed, so siteItemArrayList, the list view and
 * the adapter stay on the same list. Add and edit go through ShowEditDialog, whose save step
 * checks the feed URL on a background task before writing. Delete hides an item by flag rather
 * than removing its row.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.SiteItemDynamicListView;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;

import java.util.HashMap;
import java.util.List;

public class EditSiteActivity extends AppCompatActivity {

    SiteItemDynamicListView listView;
    /**
     * Items as last read from the database. After every change this list is replaced, not edited.
     * The click handler and the position of new items both depend on it.
     */
    List<SiteItem> siteItemArrayList;
    DatabaseHelper databaseHelper;
    int siteID;
    Site siteSelected;
    /**
     * Reference to this activity for anonymous listeners and the inner adapter, where `this` means
     * the listener or adapter instead.
     */
    EditSiteActivity activity;
    CustomSiteItemListAdapter customSiteListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_site);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

         activity = this;

        databaseHelper = DatabaseHelper.getInstance(this);

        // Falls back to site 1 when the intent carries no SITE_ID extra.
        siteID = getIntent().getIntExtra("SITE_ID", 1);
        siteSelected=databaseHelper.getSiteByID(siteID);
        getSupportActionBar().setTitle(siteSelected.GetSiteName());
        siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);

        listView = findViewById(R.id.editSiteList);
        // The view and the adapter get the same list; every reload below repeats this setSiteList
        // and setAdapter pair so both move to the new list together.
        listView.setSiteList(siteItemArrayList,databaseHelper);
        customSiteListAdapter = new CustomSiteItemListAdapter(this, siteItemArrayList);
        listView.setAdapter(customSiteListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes siteItemArrayList directly, which matches the rows because
                // the adapter wraps that same list.
                SiteItem siteItem = siteItemArrayList.get(position);
                ShowEditDialog(siteItem.getSiteItemName(), siteItem.getSiteItemURL(),false,siteItem);
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_site_main_menu, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Add opens the dialog in add mode with empty fields and a null item; undo asks before
        // resetting; the home arrow acts like back.
        if ( id == R.id.action_add)
        {
            ShowEditDialog("","",true,null);
            return true;
        }
        if ( id == R.id.action_undo)
        {
            ResetSiteToDefault(siteSelected);
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then rewrites every item returned by getAllSiteItemsBySiteID for this
     * site, restoring defaults. Cancelling changes nothing.
     */
    private void ResetSiteToDefault(Site site)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.reset_to_default)
                .setMessage(String.format(getResources().getString(R.string.reset_confirm),site.GetSiteName()))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Positions are renumbered from 0 in the order the items come back, so
                        // three items end up at 0, 1 and 2.
                        int position=0;
                        for (SiteItem siteItem : databaseHelper.getAllSiteItemsBySiteID(siteID))
                        {
                            // Items with isDefault 0 are hidden and items with isDefault 1 are
                            // shown; any other value leaves isHide as it was.
                            if (siteItem.getIsDefault()==0){
                                siteItem.setIsHide(1);
                            }else if (siteItem.getIsDefault()==1) {
                                siteItem.setIsHide(0);
                            }
                            siteItem.setPosition(position);
                            // Name and URL are restored from the backup fields, discarding user
                            // edits.
                            siteItem.setSiteItemName(siteItem.getSiteItemNameBackup());
                            siteItem.setSiteItemURL(siteItem.getSiteItemURLBackup());
                           databaseHelper.UpdateSiteItem(siteItem);
                           position++;
                        }
                        // Re-read after all updates so the list reflects the new hide flags and
                        // positions.
                        siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);
                        listView.setSiteList(siteItemArrayList,databaseHelper);
                        customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                        listView.setAdapter(customSiteListAdapter);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Shows the title and URL form. isAddNew chooses between inserting a new item, where siteItem
     * is null, and updating siteItem. Pressing Save closes this dialog. On an empty field or a
     * failed feed check, this method is called again, so every retry is a fresh dialog.
     */
    private void ShowEditDialog(String title, String URL,boolean isAddNew,SiteItem siteItem)
    {
        LayoutInflater factory = LayoutInflater.from(activity);
        final View view = factory.inflate(R.layout.custom_dialog_add_item, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        EditText txtTitle = view.findViewById(R.id.title);
        EditText txtURL = view.findViewById(R.id.url);
        txtTitle.setText(title);
        txtURL.setText(URL);
        // When editing, the URL field is hidden, so only the title can be edited by hand; the URL
        // keeps its passed-in value. Adding needs it shown.
        if (!isAddNew) txtURL.setVisibility(View.GONE);


        // Not cancelable, so only Save or Cancel closes the form.
        builder.setCancelable(false)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        /// save / update
                        if (txtTitle.getText().length() == 0)
                        {
                            // Empty title: the alert's OK reopens the form with the title and URL
                            // originally passed to this call, so text typed in this attempt is
                            // lost.
                            new AlertDialog.Builder(activity)
                                    .setTitle(getResources().getString(R.string.empty))
                                    .setMessage(getResources().getString(R.string.title_not_empty))
                                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    ShowEditDialog(title, URL,isAddNew,siteItem);
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                            txtTitle.setFocusable(true);
                        }
                        else if (txtURL.getText().length() == 0)
                        {
                            // In edit mode the URL field is hidden but holds the passed-in URL, so
                            // this branch fires there only when the stored URL is empty.
                            new AlertDialog.Builder(activity)
                                    .setTitle(getResources().getString(R.string.empty))
                                    .setMessage(getResources().getString(R.string.url_not_empty))
                                    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton)
                                        {
                                            ShowEditDialog(title, URL,isAddNew,siteItem);
                                        }
                                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
                            txtURL.setFocusable(true);
                        }
                        else
                        {
                            try
                            {
                                // The feed check runs off the main thread on the shared pool; its
                                // result comes back on the main thread in onPostExecute.
                                new CheckFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txtURL.getText().toString());
                            }catch (Exception ex)
                            {
                                // A failure to start the task is only logged; no dialog is
                                // reopened.
                                Log.e("MY_APP_TAG_ERROR",ex.getMessage());
                            }
                        }

                    }
                    // Takes the URL as its single parameter and returns whether
                    // Utitlites.checkFeedContent accepts it; everything else it uses is captured
                    // from the enclosing call.
                    class CheckFeedTask extends AsyncTask<String, Void, Boolean>
                    {
                        private ProgressDialog progressDialog = new ProgressDialog(activity);
                        ProgressDialog mDialog;
                        @Override
                        protected void onPreExecute() {
                            // Shown for the length of the check and dismissed in onPostExecute. It
                            // is cancelable, but closing it does not stop the task.
                            mDialog = new ProgressDialog(activity);
                            mDialog.setMessage(getResources().getString(R.string.checking_feed_content));
                            mDialog.setCancelable(true);
                            mDialog.show();
                        }

                        @Override
                        protected Boolean doInBackground(String... params) {
                            // params[0] is the URL text as it was when Save was pressed.
                            return Utitlites.checkFeedContent(params[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean isValidURL) {
                            super.onPostExecute(isValidURL);
                            mDialog.dismiss();
                           // isAddNew and siteItem are the values captured from the ShowEditDialog
                           // call that opened this form.
                           if (isAddNew==false) // update
                           {
                               if (isValidURL==true)
                               {
                                   // The name comes from the dialog field. In edit mode the URL
                                   // field still holds the original URL, so only the name can
                                   // differ.
                                   siteItem.setSiteItemName(txtTitle.getText().toString());
                                   siteItem.setSiteItemURL(txtURL.getText().toString());
                                   databaseHelper.UpdateSiteItem(siteItem);
                                   // The popup edits a copy read from the database, so the list is
                                   // reloaded to show the new name.
                                   siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);
                                   listView.setSiteList(siteItemArrayList,databaseHelper);
                                   customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                                   listView.setAdapter(customSiteListAdapter);
                                   Toast.makeText(activity, R.string.saved_success, Toast.LENGTH_LONG).show();
                               }
                               else {
                                   // Invalid feed: the form reopens with the values just typed, so
                                   // the user can correct them instead of starting over.
                                   Toast.makeText(activity, String.format(getResources().getString(R.string.url_feed_invalid),txtURL.getText().toString()), Toast.LENGTH_LONG).show();
                                   ShowEditDialog(txtTitle.getText().toString(), txtURL.getText().toString(),false,siteItem);
                               }

                           }
                           else // add new
                           {
                               if (isValidURL==true)
                               {
                                   // This new local shadows the parameter, which is null in add
                                   // mode.
                                   SiteItem siteItem=new SiteItem();
                                   siteItem.setSiteItemName(txtTitle.getText().toString());
                                   siteItem.setSiteItemURL(txtURL.getText().toString());
                                   // isDefault 0 marks the item as user-added, so a reset to
                                   // default hides it.
                                   siteItem.setIsDefault(0);
                                   // The new item goes after the last shown item, so it lands
                                   // at the end.
                                   siteItem.setPosition(siteItemArrayList.isEmpty() ? 0 : siteItemArrayList.get(siteItemArrayList.size() - 1).getPosition() + 1);
                                   // Ties the item to the site being edited, so
                                   // getSiteItemsBySiteID returns it in the reload below.
                                   siteItem.setSiteID(siteID);
                                   databaseHelper.InsertSiteItem(siteItem);

                                   siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);
                                   listView.setSiteList(siteItemArrayList,databaseHelper);
                                   customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                                   listView.setAdapter(customSiteListAdapter);
                                   Toast.makeText(activity, R.string.saved_success, Toast.LENGTH_LONG).show();
                               }
                               else
                               {
                                   Toast.makeText(activity, String.format(getResources().getString(R.string.url_feed_invalid),txtURL.getText().toString()), Toast.LENGTH_LONG).show();
                                   // Reopens in add mode; the siteItem passed here is the null
                                   // parameter, not the local above.
                                   ShowEditDialog(txtTitle.getText().toString(), txtURL.getText().toString(),true,siteItem);
                               }

                           }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the form without writing anything.
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



    @Override
    protected void attachBaseContext(Context base)
    {
        // Resources for this activity resolve through the context returned by
        // LocaleHelper.onAttach rather than the raw base.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    /**
     * Adapter over a list of SiteItem. Each row shows the item name and a popup button for edit,
     * delete and reorder. Item IDs come from mIdMap, filled once in the constructor.
     */
    public class CustomSiteItemListAdapter extends BaseAdapter  {

        /**
         * Maps each item to its index at construction, so the third item maps to 2. Because the
         * activity replaces the list instead of editing it, the map stays in step with listData.
         */
        HashMap<SiteItem, Integer> mIdMap = new HashMap<SiteItem, Integer>();

        private LayoutInflater layoutInflater;
        private List<SiteItem> listData;
        /**
         * Returned by getItemId for a position outside the map.
         */
        final int INVALID_ID = -1;

        public CustomSiteItemListAdapter(Context context, List<SiteItem> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            for (int i = 0; i < listData.size(); ++i) {
                mIdMap.put(listData.get(i), i);
            }

        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Bounds are checked against the map size, which equals the list size because both
            // come from the same list at construction.
            if (position < 0 || position >= mIdMap.size()) {
                return INVALID_ID;
            }
            Object item = getItem(position);
            // The stored Integer index is widened to long as the row ID.
            return mIdMap.get(item);
        }




        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            final SiteItem siteItem = listData.get(position);
            ViewHolder holder=null;
            // A new row is inflated and wired only when there is no recycled view. Recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.edit_site_rows, null);
                holder = new ViewHolder();

                holder.siteName = convertView
                        .findViewById(R.id.txtSiteName);

                holder.imageViewPopup = convertView
                        .findViewById(R.id.button_popup);

                // hidden holder for the row's item ID, read back when the popup menu opens
                holder.siteItemIdTemp = new TextView(activity);

                // The listener is attached once per inflated row, but the row can later be
                // recycled for another item. So the item ID is read from the holder at click time,
                // not captured here.
                final ViewHolder popupHolder = holder;
                holder.imageViewPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Re-reads the item from the database by that ID, so the popup acts on the
                        // stored record rather than the list entry.
                        SiteItem siteItem = databaseHelper.getSiteItemsByID( Integer.parseInt(popupHolder.siteItemIdTemp.getText().toString()));
                          final   PopupMenu popupMenu = new PopupMenu(activity, popupHolder.imageViewPopup);
                        popupMenu.getMenuInflater().inflate(R.menu.site_list_popup, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(final MenuItem item) {
                                int id = item.getItemId();
                                if (id == R.id.popup_menu_item_edit) {
                                    ShowEditDialog(siteItem.getSiteItemName(),siteItem.getSiteItemURL(),false,siteItem);
                                    return true;

                                } else if (id == R.id.popup_menu_item_delete) {
                                    DeleteSiteItem(siteItem);
                                    return true;

                                } else if (id == R.id.popup_menu_item_reodering) {
                                    // Reordering only shows a toast here.
                                    Toast.makeText(activity,R.string.reordering_item, Toast.LENGTH_SHORT).show();
                                    return true;
                                } else {
                                    // Menu IDs not handled here return false, so the click is not
                                    // consumed.
                                    return false;
                                }
                            }
                        });
                        popupMenu.show();
                    }
                });
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.siteName.setText(siteItem.getSiteItemName());
            // Set on every bind, including recycled rows, so the ID the popup reads always belongs
            // to the item now shown.
            holder.siteItemIdTemp.setText(String.valueOf(siteItem.getID()));

            return convertView;
        }

        /**
         * siteItemIdTemp is never added to a layout; only its text is used.
         */
        class ViewHolder {
            TextView siteName;
            TextView siteItemIdTemp;
            ImageView imageViewPopup;
        }


        /**
         * After confirmation, the item is hidden by setting isHide to 1 and updating it, so its
         * row stays in the database. The list is then reloaded and a toast names the item.
         */
        private void DeleteSiteItem(SiteItem siteItem)
        {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.delete)
                    .setMessage(String.format(getResources().getString(R.string.delete_confirm),siteItem.getSiteItemName()))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            siteItem.setIsHide(1);
                            databaseHelper.UpdateSiteItem(siteItem);
                            siteItemArrayList = databaseHelper.getSiteItemsBySiteID(siteID);

                            listView.setSiteList(siteItemArrayList,databaseHelper);
                            customSiteListAdapter = new CustomSiteItemListAdapter(activity, siteItemArrayList);
                            listView.setAdapter(customSiteListAdapter);

                            dialog.dismiss();
                            Toast.makeText(activity,String.format(getResources().getString(R.string.delete_title_success),siteItem.getSiteItemName()), Toast.LENGTH_SHORT).show();

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
        /**
         * IDs are stable because they come from mIdMap, which is fixed for the adapter's lifetime.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
