/*
 * Shows the locally stored news sites in a list and, on creation, asks the server for the site
 * list of the selected country so it can offer a database update. The Retrofit callback passes the
 * parsed SitesSource to CheckUpdate, which on a background thread compares versions, fills
 * siteListUpdate and siteDeleteLocal, and posts a summary dialog to the main thread. "Update now"
 * runs performDatabaseUpdate in the background and then refreshUI on the main thread. The update
 * path reads databaseHelper and siteArrayList, which onCreateView assigns, and the two site lists
 * are shared fields that persist across checks. Tapping a row opens that site's details, and each
 * row's popup menu edits or deletes the site.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixtedex.polska.aktualnosci.Model.DynamicListView;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.SitesSource;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteListFragment extends Fragment {
    Settings settings;
    APIService apiService;
    Activity activity;
    /**
     * Starts at 1 and is overwritten with the server's version in CheckUpdate;
     * performDatabaseUpdate stores whatever value it holds as the new local database version.
     */
    int databaseServerVersion = 1;
    /**
     * Server sites parsed by getContentToUpdate. The list is filled only while it is empty, so
     * later checks in the same fragment reuse the first parsed list.
     */
    ArrayList<Site> siteListUpdate = new ArrayList<Site>();


    /**
     * Local default sites absent from the server list. CheckUpdate collects them and
     * performDatabaseUpdate deletes them first; entries are appended on each check and are not
     * cleared here.
     */
    List<Site> siteDeleteLocal = new ArrayList<Site>();
    /**
     * Scans the list and matches by exact URL string; an empty list gives false.
     */
    boolean Contains(List<Site> siteArrayList,String SiteURL) {
        for (Site site : siteArrayList) {
            if (site.GetSiteURL().equals(SiteURL)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() { super.onDetach(); }
    public SiteListFragment() {
    }

    public static SiteListFragment newInstance(){
        return new SiteListFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = requireActivity();
        settings = new Settings(activity);
        apiService = NetworkClient.getRetrofit(activity).create(APIService.class);
        // Settings and the API client are built first because the check reads both; any exception
        // from starting the check is only logged, so the fragment is still created.
        try {
            ExecuteCheckUpdateData();
        } catch (Exception ex) {
            Log.e("MY_APP_TAG_ERROR", ex.getMessage());
        }
    }
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private String[] mPlanetTitles;
    DynamicListView listView;
    DatabaseHelper databaseHelper;
    List<Site> siteArrayList;
    CustomSiteListAdapter customSiteListAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_main, container, false);
        FloatingActionButton btnAdd = rootView.findViewById(R.id.fab);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent iAddNews = new Intent(activity, SelectCountryActivity.class);
                Utils.CustomStartActivity(activity,iAddNews);
            }});
        listView=  rootView.findViewById(R.id.siteList);
        databaseHelper=DatabaseHelper.getInstance(activity);
        siteArrayList=databaseHelper.getAllSite();
        // The same list instance is handed to both the DynamicListView and the adapter.
        listView.setSiteList((ArrayList<Site>) siteArrayList,databaseHelper);
        customSiteListAdapter=new CustomSiteListAdapter(activity, siteArrayList);
        listView.setAdapter(customSiteListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final Site item = (Site) parent.getItemAtPosition(position);
                Intent iDetailSiteActivity = new Intent(activity, DetailSiteActivity.class);
                // Only the site's ID travels in the intent, under the "SITE_ID" key.
                iDetailSiteActivity.putExtra("SITE_ID",item.getID());
                Utils.CustomStartActivity(activity,iDetailSiteActivity);
            }
        });
        // Set a choice Mode to listView
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return rootView;
    }

    private void ExecuteCheckUpdateData()
    {
        // A check runs when the settings flag asks for one, or when Utitlites' comparison of the
        // current time against the stored check date passes.
        if (settings.getCheckUpdate() || Utitlites.CompareTwoDateTime_UpdateData_CheckAdmobKey(new Date(), String.valueOf(settings.getUpdateCheckDate()))) {
            // The check date is stamped before the request is sent, so a failed or unsuccessful
            // request still counts as a check until the date comparison passes again.
            settings.setUpdateCheckDate(Utitlites.ConvertDateToLong(new Date()));
            Call<SitesSource> call = apiService.getSiteListByCountry(settings.getCountryCodeSelected());
            call.enqueue(new Callback<SitesSource>() {
                @Override
                public void onResponse(Call<SitesSource> call, Response<SitesSource> response) {
                    // Unsuccessful responses and failures, whose handler is empty, leave the local
                    // data untouched.
                    if (response.isSuccessful()) {
                        CheckUpdate(response.body());
                    }
                }

                @Override
                public void onFailure(Call<SitesSource> call, Throwable throwable) {
                }
            });
        }
    }
    private void CheckUpdate(SitesSource sitesSource) {
        // Does nothing when the body is null or the activity is finishing or destroyed. Each call
        // gets its own single-thread executor, which is shut down in finally once the task ends,
        // whether it succeeded or threw.
        if (sitesSource != null && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                try {
                    databaseServerVersion = sitesSource.version;
                    int clientDBVersion = settings.getDatabaseVersion();
                    int ignoreDBVersion = settings.getDatabaseVersionIgnoreKey();
                    // Offers an update only when the server is ahead and the user has not declined
                    // that version. For example, server 5, client 3 and ignored 4 shows the
                    // dialog; ignored 5 suppresses it, while a later server 6 would offer again.
                    if (databaseServerVersion > clientDBVersion && ignoreDBVersion < databaseServerVersion) {
                        StringBuilder siteNewsAdded = new StringBuilder();
                        StringBuilder siteNewsUpdate = new StringBuilder();
                        StringBuilder siteNewsDelete = new StringBuilder();
                        if (siteListUpdate.isEmpty()) {
                            getContentToUpdate(sitesSource);
                        }
                        // Names are sorted by the server's modify code, checked against the local
                        // database. Code 0 on a site not yet stored counts as new, 1 on a stored
                        // site as updated, and 2 on a stored site as deleted; any other
                        // combination is left out of the summary.
                        for (Site site : siteListUpdate) {
                            if (site.getModify() == 0 && !databaseHelper.checkSiteExist(site)) {
                                siteNewsAdded.append(site.GetSiteName()).append(",");
                            } else if (site.getModify() == 1 && databaseHelper.checkSiteExist(site)) {
                                siteNewsUpdate.append(site.GetSiteName()).append(",");
                            } else if (site.getModify() == 2 && databaseHelper.checkSiteExist(site)) {
                                siteNewsDelete.append(site.GetSiteName()).append(",");
                            }
                        }
                        for (Site site : siteArrayList) {
                            // Default local sites whose URL the server list no longer contains are
                            // queued for deletion too. Sites with any other IsDefault value are
                            // kept whatever the server sends.
                            if (!Contains(siteListUpdate, site.GetSiteURL()) && site.GetIsDefault() == 1) {
                                siteDeleteLocal.add(site);
                                siteNewsDelete.append(site.GetSiteName()).append(",");
                            }
                        }
                        // For example, added names "A,B," become "A,B" after trimming, and an
                        // empty category prints nothing after its label.
                        String message = String.format("\n - New: %s \n - Update: %s \n - Delete: %s \n",
                                trimTrailingComma(siteNewsAdded.toString()),
                                trimTrailingComma(siteNewsUpdate.toString()),
                                trimTrailingComma(siteNewsDelete.toString()));
                        // The dialog must be shown from the main thread. The activity is checked
                        // again because it may have finished while the background work ran.
                        handler.post(() -> {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                showUpdateDialog(message, sitesSource);
                            }
                        });
                    }
                } catch (Exception ex) {
                    Log.e("MY_APP_TAG_ERROR", String.valueOf(ex.getMessage()));
                } finally {
                    executor.shutdown();
                }
            });
        }
    }
    private String trimTrailingComma(String str) {
        // Strips at most one trailing comma: "A,B," gives "A,B", and "" stays "".
        return str.endsWith(",") ? str.substring(0, str.length() - 1) : str;
    }
    private void showUpdateDialog(String message, SitesSource sitesSource) {
        // Returns before inflating anything if the activity is gone.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e("MY_APP_TAG_ERROR", "Activity is not valid for showing the dialog");
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.update_database, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).setTitle(R.string.update_now).create();
        TextView txtMoreDetail = dialogView.findViewById(R.id.txtMoreDetail);
        txtMoreDetail.setText(message);
        // "Update now" writes the database off the main thread, then dismisses the dialog and
        // reloads the list back on the main thread, since views can be touched only there. An
        // exception escaping the update skips both steps and leaves the dialog open.
        dialogView.findViewById(R.id.btnUpdateNow).setOnClickListener(v -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                try {
                    performDatabaseUpdate(sitesSource);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        refreshUI();
                    });
                } catch (Exception ex) {
                    Log.e("MY_APP_TAG_ERROR", ex.getMessage());
                } finally {
                    executor.shutdown();
                }
            });
        });
        // "Remind later" only closes the dialog and stores nothing, so the next check that passes
        // can offer the same version again.
        dialogView.findViewById(R.id.btnRemindLate).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btnNoThanks).setOnClickListener(v -> {
            // "No thanks" stores the server version as the ignore key, which the version test in
            // CheckUpdate compares against.
            settings.setDatabaseVersionIgnoreKey(sitesSource.version);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }
    /**
     * Deletes the queued local defaults first, then applies each server site matched by URL. The
     * new version is saved and the check flag cleared only if every step finishes; an exception is
     * logged and keeps the old stored version, so the same update can be offered again.
     */
    private void performDatabaseUpdate(SitesSource sitesSource) {
        try {
            for (Site site : siteDeleteLocal) {
                databaseHelper.DeleteSite(site);
            }

            for (Site site : siteListUpdate) {
                Site existingSite = databaseHelper.getSiteByURL(site.GetSiteURL());

                if (existingSite != null) {
                    // A matched site marked 2 is deleted, one marked 1 has its items synced, and
                    // one marked 0 is left as stored.
                    if (site.getModify() == 2) {
                        databaseHelper.DeleteSite(existingSite);
                    } else if (site.getModify() == 1) {
                        // Local items with no server item of the same URL and name are removed;
                        // then every server item is inserted under the existing site's ID.
                        List<SiteItem> siteItemsDelete = databaseHelper.getSiteItemsBySiteID(existingSite.getID());
                        for (SiteItem siteItem : siteItemsDelete) {
                            if (!checkSiteItemIsExist(siteItem, site.getSiteItemList())) {
                                databaseHelper.DeleteSiteItem(siteItem);
                            }
                        }
                        for (SiteItem siteItem : site.getSiteItemList()) {
                            // Items built in getContentToUpdate carry the ID of the unsaved Site
                            // object, so the stored site's ID is set here before each insert.
                            siteItem.setSiteID(existingSite.getID());
                            databaseHelper.InsertSiteItem(siteItem);
                        }
                    }
                } else {
                    // A site the server marks deleted (modify 2) is not stored here, and stays out.
                    if (site.getModify() != 2 && !databaseHelper.checkSiteExist(site)) {
                        // The icon path is a favicon lookup built from the site URL. The site goes
                        // after the current last position (a maximum of 7 gives 8), replacing the
                        // position set in getContentToUpdate.
                        site.SetSiteIconPath("http://www.google.com/s2/favicons?domain_url=" + site.GetSiteURL());
                        site.SetPosition(databaseHelper.GetMaxSitePosition() + 1);
                        Site newSite = databaseHelper.InsertSite(site);
                        for (SiteItem siteItem : newSite.getSiteItemList()) {
                            // Items take the ID returned by InsertSite, because the ID they
                            // received in getContentToUpdate came from the site before it was
                            // inserted.
                            siteItem.setSiteID(newSite.getID());
                            databaseHelper.InsertSiteItem(siteItem);
                        }
                    }
                }
            }

            settings.setDatabaseVersion(databaseServerVersion);
            settings.setCheckUpdate(false);
        } catch (Exception ex) {
            Log.e("MY_APP_TAG_ERROR", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Matches only when both URL and name are equal, so an item the server renamed but kept at the
     * same URL counts as missing and is deleted.
     */
    private boolean checkSiteItemIsExist(SiteItem siteItem, ArrayList<SiteItem> siteItems)
    {
        for (SiteItem serverSiteItem : siteItems) {
            if (serverSiteItem.getSiteItemURL().equals(siteItem.getSiteItemURL()) &&
                    serverSiteItem.getSiteItemName().equals(siteItem.getSiteItemName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Reloads from the database and builds a new adapter rather than editing the old list; it
     * touches views, so it must run on the main thread.
     */
    private void refreshUI() {
        siteArrayList = databaseHelper.getAllSite();
        listView.setSiteList((ArrayList<Site>) siteArrayList, databaseHelper);
        customSiteListAdapter = new CustomSiteListAdapter(activity, siteArrayList);
        listView.setAdapter(customSiteListAdapter);
    }
    /**
     * Turns the server response into Site objects with their item lists. Positions start at the
     * current maximum and rise by one per site, so a maximum of 5 with three sites gives 5, 6 and
     * 7.
     */
    private void getContentToUpdate(SitesSource sitesSource)
    {
        int position=databaseHelper.GetMaxSitePosition();
        for (SitesSource.SiteSource siteSource : sitesSource.getSites()) {
            Site sitecurrent = new Site();
            sitecurrent.SetSiteName(siteSource.getName());
            sitecurrent.SetSiteURL(siteSource.getUrl());
            sitecurrent.SetIsDefault(siteSource.is_default());
            sitecurrent.setModify(siteSource.getModify());
            sitecurrent.SetPosition(position);
            sitecurrent.setCountryCode(settings.getCountryCodeSelected());
            siteSource.getIcon();
            siteListUpdate.add(sitecurrent);
            position++;

            // A site with isLeaf 0 gets one item per server feed, positioned 0, 1, 2 in server
            // order. Otherwise it gets a single item built from the site's own name, URL and
            // encoding.
            if (siteSource.isLeaf() == 0) {
                SitesSource.SiteItemSource[] sourceSiteItems = siteSource.getfeeds();
                int positionFeed = 0;
                ArrayList<SiteItem> listSiteItem = new ArrayList<>();
                for (SitesSource.SiteItemSource siteItemSource : sourceSiteItems) {
                    SiteItem siteItem = new SiteItem();
                    siteItem.setSiteID(sitecurrent.getID());
                    siteItem.setSiteItemName(siteItemSource.getName());
                    siteItem.setSiteItemURL(siteItemSource.getUrl());
                    siteItem.setSiteItemNameBackup(siteItemSource.getName());
                    siteItem.setSiteItemURLBackup(siteItemSource.getUrl());
                    siteItem.setIsFavorite(siteItemSource.isDirect());
                    siteItem.setIsSync(0);
                    siteItem.setPosition(positionFeed);
                    // Each server-built item is marked default, visible and unsynced, and keeps a
                    // backup copy of its original name and URL.
                    siteItem.setIsDefault(1);
                    siteItem.setEncoding(siteItemSource.getEncoding());
                    siteItem.setIsHide(0);
                    listSiteItem.add(siteItem);
                    positionFeed++;
                }
                sitecurrent.setSiteItemList(listSiteItem);
            } else {
                ArrayList<SiteItem> listSiteItem = new ArrayList<>();
                SiteItem siteItem = new SiteItem();
                siteItem.setSiteID(sitecurrent.getID());
                siteItem.setSiteItemName(siteSource.getName());
                siteItem.setSiteItemURL(siteSource.getUrl());
                siteItem.setSiteItemNameBackup(siteSource.getName());
                siteItem.setSiteItemURLBackup(siteSource.getUrl());
                siteItem.setIsFavorite(siteSource.isDirect());
                siteItem.setIsSync(0);
                siteItem.setPosition(0);
                siteItem.setIsDefault(1);
                siteItem.setIsHide(0);
                siteItem.setEncoding(siteSource.getEncoding());
                listSiteItem.add(siteItem);
                sitecurrent.setSiteItemList(listSiteItem);
            }
        }
    }
    /**
     * Backs the site list. Item IDs come from each Site's index in the list when the adapter is
     * built, and each reload in the fragment builds a new adapter.
     */
    public class CustomSiteListAdapter extends BaseAdapter {
        private List<Site> listData;
        private LayoutInflater layoutInflater;
        HashMap<Site, Integer> mIdMap = new HashMap<>();
        public CustomSiteListAdapter(Context context, List<Site> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
            for (int i = 0; i < listData.size(); i++) {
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
            // Positions outside the map's size return INVALID_ID (-1) without looking the item up.
            if (position < 0 || position >= mIdMap.size()) {
                return INVALID_ID;
            }
            Object item = getItem(position);
            return mIdMap.get(item);
        }

        final int INVALID_ID = -1;

        @Override
        public boolean hasStableIds() {
            return true;
        }
        /**
         * A shared holder field, reassigned on every getView call; each popup listener captures
         * its own local copy.
         */
        ViewHolder viewHolder;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Site site = listData.get(position);
            // A row is inflated and wired only when no recycled view is given; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.site_list_rows, null);
                viewHolder.siteName = convertView.findViewById(R.id.txtSiteName);
                viewHolder.imageView = convertView.findViewById(R.id.imgSiteImage);
                viewHolder.imageViewPopup = convertView.findViewById(R.id.button_popup);
                // An off-screen TextView holds the row's current site ID as text. The popup
                // listener is attached only once per inflated row, so it reads this value at click
                // time to find whichever site the recycled row now shows.
                viewHolder.siteIdTemp = new TextView(activity);
                final ViewHolder capturedHolder = viewHolder;
                viewHolder.imageViewPopup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The site is reloaded from the database by that ID when the menu opens,
                        // so edit and delete act on the stored record.
                        final Site sitePopup=databaseHelper.getSiteByID(Integer.parseInt(capturedHolder.siteIdTemp.getText().toString()));
                        PopupMenu popup = new PopupMenu(activity, capturedHolder.imageViewPopup);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.site_list_popup, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int itemId = item.getItemId();
                                if (itemId == R.id.popup_menu_item_edit) {
                                    Intent iEditSite = new Intent(activity, EditSiteActivity.class);
                                    iEditSite.putExtra("SITE_ID",sitePopup.getID());
                                    Utils.CustomStartActivity(activity,iEditSite);
                                    return true;
                                }
                                if (itemId == R.id.popup_menu_item_delete) {
                                    DeleteSite(sitePopup);
                                    return true;
                                }
                                // Reordering only shows a hint toast; no reordering happens in
                                // this menu.
                                if (itemId == R.id.popup_menu_item_reodering) {
                                    Toast.makeText(activity,R.string.reordering_newspaper, Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.siteName.setText(site.GetSiteName());
            viewHolder.siteIdTemp.setText(String.valueOf(site.getID()));
            // Glide loads the icon from the stored path, sized to 24 pixels.
            Glide.with(activity).load(site.GetSiteIconPath()).override(24).into(viewHolder.imageView);
            return convertView;
        }

        /**
         * Asks for confirmation. Delete removes the site, reloads the list, rebuilds the adapter
         * and shows a toast naming the site; cancel only closes the dialog.
         */
        private void DeleteSite(final Site site)
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(R.string.delete);
            alertDialog.setMessage(String.format(getResources().getString(R.string.delete_confirm), site.GetSiteName()));
            alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    databaseHelper.DeleteSite(site);
                    siteArrayList=databaseHelper.getAllSite();
                    listView.setSiteList((ArrayList<Site>) siteArrayList,databaseHelper);
                    customSiteListAdapter=new CustomSiteListAdapter(activity, siteArrayList);
                    listView.setAdapter(customSiteListAdapter);
                    dialog.dismiss();
                    Toast.makeText(activity, String.format(getResources().getString(R.string.delete_newspaper_success), site.GetSiteName()), Toast.LENGTH_SHORT).show();
                }
            });
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }

        class ViewHolder {
            TextView siteName;
            ImageView imageView;
            ImageView imageViewPopup;
            TextView siteIdTemp;
        }
    }
}
