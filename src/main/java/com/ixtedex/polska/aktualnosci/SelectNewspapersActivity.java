/*
 * Lets the user pick newspapers for one country and saves the chosen ones to the local database.
 * onCreate asks the server for the country's site list, retrying after failures, then turns each
 * entry into a Site with its SiteItem feeds and shows them in a checkbox ListView. The select-all
 * and select-none boxes and each row's checkbox all write to the same Site objects held in
 * siteList. onClickNext gathers the checked sites, stores first-run settings, and inserts the
 * sites and their items on a background task while a progress dialog counts them. It then opens
 * the main, compact or notification-topic screen and may fetch the hot-trend parameters once.
 */
package com.ixtedex.polska.aktualnosci;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.SitesSource;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;
import com.ixtedex.polska.aktualnosci.database.DatabaseHelper;
import com.ixtedex.polska.aktualnosci.network.APIService;
import com.ixtedex.polska.aktualnosci.network.NetworkClient;
import com.ixtedex.polska.aktualnosci.util.LocaleHelper;
import com.ixtedex.polska.aktualnosci.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectNewspapersActivity extends AppCompatActivity {
    /**
     * Number of retries after the first request, so at most four site-list requests are made
     * before the error toast is shown.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 2000;

    ListView listView;
    APIService apiService;
    DatabaseHelper databaseHelper;
    /**
     * Backs the adapter and the selection: rows, select-all, select-none and getSitesSelected all
     * read or change the checked flag on these same Site objects.
     */
    List<FCMTopic> arrayList = new ArrayList<>();
    ArrayList<Site> siteList = new ArrayList<Site>();
    CheckBox cboxAll;
    CheckBox cboxUnAll;
    /**
     * Shared by the loading dialog in fetchDataFromServer and the progress dialog in
     * ImportNewspapers; each of them replaces it with a new dialog.
     */
    ProgressDialog mDialog;
    /**
     * Written to every imported site: 1 when the database held no sites before this import, 0 when
     * sites already existed.
     */
    private int isSiteDefault = 1;
    SelectNewspapersActivity activity = null;
    CustomAdapter adapter;

    ArrayList<Site> sitesSelected;

    Settings settings ;
    String countryCodeSelected;
    String countryNameSelected;
    String urlDatasource;
    /**
     * Stays 1 until a site-list response supplies the server's version, which is saved as the
     * database version on first setup.
     */
    int databaseVersionFromServer = 1;
    private boolean isAddNewspapers = false;
    /**
     * Counts consecutive failed fetches; reset to 0 on a usable response or after the last retry
     * gives up.
     */
    private int currentRetryCount = 0;

    AsyncTask<Void, Integer, Integer> insertSiteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_newspapers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView = findViewById(R.id.listViewNewspapers);
        this.activity = this;

        apiService = NetworkClient.getRetrofit(this).create(APIService.class);

        databaseHelper = DatabaseHelper.getInstance(this);

        settings = new Settings(this.activity);

        Intent intent = getIntent();
        // Only the presence of the extra matters here; onClickNext checks the intent again rather
        // than this flag.
        if (getIntent().hasExtra("ADD_NEWSPAPERS")) {
            isAddNewspapers = true;
        }

        countryCodeSelected = intent.getStringExtra("COUNTRY_CODE");
        countryNameSelected = intent.getStringExtra("COUNTRY_NAME_KEY");

        // Without a country extra, the country of the current configuration locale is used for
        // both the fetch and the saved settings.
        if(countryCodeSelected == null){
            countryCodeSelected = getResources().getConfiguration().locale.getCountry();
        }
        // The request is sent before the checkboxes are wired up, but its results arrive later on
        // the main thread, so the listeners are always attached before any rows appear.
        fetchDataFromServer();

        cboxAll = findViewById(R.id.cbBoxAll);
        cboxUnAll = findViewById(R.id.cbBoxUn);
        if (cboxAll != null) {
            // Starts checked only as a visual state; the flags on the sites are not changed until
            // the box is clicked.
            cboxAll.setChecked(true);

            cboxAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // adapter is null until the first successful fetch, so a click made before the
                    // list loads only logs.
                    if (siteList != null && adapter != null) {
                        for (Site site : siteList) {
                            site.setIscheckedflag(true);
                        }
                        // The two boxes act as a pair, so checking one clears the other;
                        // notifyDataSetChanged redraws the rows from the updated flags.
                        cboxUnAll.setChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("SelectNewspapers", "siteList or adapter is null in cboxAll onClick");
                    }
                }
            });
        } else {
            Log.e("SelectNewspapers", "cboxAll is null");
        }

        if (cboxUnAll != null) {
            cboxUnAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (siteList != null && adapter != null) {
                        for (Site site : siteList) {
                            site.setIscheckedflag(false);
                        }
                        cboxAll.setChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.e("SelectNewspapers", "siteList or adapter is null in cboxUnAll onClick");
                    }
                }
            });
        } else {
            Log.e("SelectNewspapers", "cboxUnAll is null");
        }
    }

    public void onClickNext(View v) {
        if (v == null) {
            Log.e("SelectNewspapers", "view is null in onClickNext");
            return;
        }
        
        sitesSelected  = getSitesSelected();
        // First-run setup happens only when something is checked, the database has no sites and
        // the screen was not opened to add newspapers; only then are the check date, database
        // version and country stored.
        if(!sitesSelected.isEmpty() && databaseHelper.getAllSite().isEmpty() && ! getIntent().hasExtra("ADD_NEWSPAPERS") ) {// lan dau tien
            settings.setUpdateCheckDate(Utitlites.ConvertDateToLong(new Date()));
            settings.setDatabaseVersion(databaseVersionFromServer);
            settings.setCountryCodeSelected(countryCodeSelected);
            settings.setCountryNameSelected(countryNameSelected);
        }

        // Must be decided before the import runs, because the import fills the database and this
        // check would then always see sites.
        if(databaseHelper.getAllSite().isEmpty()){
            isSiteDefault = 1;
        }else {
            isSiteDefault = 0;
        }

        // The alert blocks only when nothing is checked and the database is empty; if sites
        // already exist, an empty selection still goes through the import and on to the next
        // screen.
        if (sitesSelected.isEmpty() && databaseHelper.getAllSite().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.no_newspaper))
                    .setMessage(getResources().getString(R.string.no_newspaper_selected))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return;
        }

        if (getIntent().hasExtra("ADD_NEWSPAPERS")) {
            // Removing the extra means that a second tap in the same activity is treated as
            // first-time setup, provided the database is still empty.
            getIntent().removeExtra("ADD_NEWSPAPERS");
        }
        ImportNewspapers(sitesSelected);

        // link hot news

        String hotTrendURLNew = settings.getHotTrendURLNew();
        // The hot-trend request is made only while the stored URL is the empty string; once a
        // reply has been saved it is not requested again. Failed or unparseable replies are
        // dropped, so the request is tried again on the next tap.
        if(Objects.equals(hotTrendURLNew, "")) {
            apiService.getHotTopicAndHotTrendParam(countryCodeSelected).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body();
                            // The body is split on a literal "*": the part before it is the
                            // hot-trend URL, and the part after it, minus its first character, is
                            // the topic parameter. A body with no "*" throws on array[1] and is
                            // ignored before anything is saved, so the request is made again.
                            String[] array = body.split(Pattern.quote("*"));

                            String hotTopicParamURL = array[1].substring(1); // drop the leading character
                            settings.setHotTopicParamURL(hotTopicParamURL);
                            settings.setHotTrendURLNew(array[0]);
                        } catch (Exception ex) {

                        }
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Runs the import off the main thread and reports progress back to mDialog; the screen that
     * opens afterwards depends on whether the database holds any FCM topics.
     */
    private void ImportNewspapers(ArrayList<Site> siteSelected) {
        new BackgroundTaskAsyncCoroutine<Void, Integer, Integer>()
        {
            @Override
            public void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);

                mDialog.setProgress(progress[0]);
            }
            @Override
            public void onPreExecute() {
                super.onPreExecute();

                mDialog = new ProgressDialog(activity);
                mDialog.setMessage(getResources().getString(R.string.data_processing));
                mDialog.setCancelable(false);
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // The dialog maximum comes from the sitesSelected field, which onClickNext sets to
                // the same list it passes as siteSelected.
                int maxSiteSelect = sitesSelected.size();
                mDialog.setMax(maxSiteSelect);
                mDialog.show();
            }
            @Override
            public void onPostExecute(Integer result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                // With stored topics, the fullLayout setting picks the screen: 0 gives the compact
                // layout, anything else the main one. The clear-task flags and finish() remove
                // this screen from the back stack.
                if(databaseHelper.getAllFCMTopic().size() > 0){
                    Intent nextIntent;
                    if (settings.getFullLayout() == 0) {
                        nextIntent = new Intent(activity, CompactSiteActivity.class);
                    } else {
                        nextIntent = new Intent(activity, MainActivity.class);
                    }

                    nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Utils.CustomStartActivity(activity, nextIntent);
                    finish();
                }
                else {
                    // Without topics, the user goes on to choose notification topics, and this
                    // activity stays open underneath.
                    Intent nextIntent = new Intent(activity, NotificationTopicActivity.class);
                    nextIntent.putExtra("SelectNewsPaper", "SelectNewsPaper");
                    Utils.CustomStartActivity(activity, nextIntent);
                }
            }
            @Override
            public Integer doInBackground(Void... voids) {
                int recordNo = 0;
                for (Site site : siteSelected) {
                    // Icon paths that are empty or shorter than 10 characters are replaced with
                    // the favicon URL built from the site's address; for example, "abc" is
                    // replaced, while a full http URL is kept.
                    if (site.GetSiteIconPath().equals("") || site.GetSiteIconPath().length() < 10) {
                        site.SetSiteIconPath("http://www.google.com/s2/favicons?domain_url=" + site.GetSiteURL());
                    }

                    site.SetIsDefault(isSiteDefault);
                    // The row returned by InsertSite supplies the database ID. Each feed's site ID
                    // is overwritten with it here, replacing the value set in processFetchedData
                    // before the site had been inserted.
                    Site newSite = databaseHelper.InsertSite(site);

                    // insert siteitem list
                    for(SiteItem siteItem : newSite.getSiteItemList()) {
                        siteItem.setSiteID(newSite.getID());
                        databaseHelper.InsertSiteItem(siteItem);
                    }

                    recordNo++;
                    // recordNo counts sites already stored, so with 5 selected the bar steps 1
                    // through 5 up to the maximum set in onPreExecute.
                    publishProgress(recordNo);
                }
                // The result is not used; onPostExecute only reads the database.
                return null;
            }
        }.execute();
    }

    private void fetchDataFromServer() {
        // Guarded because a delayed retry can run after the activity starts closing, and showing a
        // dialog then would fail.
        if (!isFinishing() && !isDestroyed()) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(getString(R.string.loading_newspaper));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        apiService.getSiteListByCountry(countryCodeSelected).enqueue(new Callback<SitesSource>() {
            @Override
            public void onResponse(Call<SitesSource> call, Response<SitesSource> response) {
                // Success, an empty body, an HTTP error and a transport failure all close the
                // loading dialog; any case other than a non-null body goes to retryDataFromServer.
                if (!isFinishing() && !isDestroyed()) {
                    mDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    SitesSource sitesSource = response.body();
                    if (sitesSource == null) {
                        retryDataFromServer();
                    } else {
                        currentRetryCount = 0; // Reset retry count on success
                        processFetchedData(sitesSource);
                    }
                } else {
                    retryDataFromServer();
                }
            }

            @Override
            public void onFailure(Call<SitesSource> call, Throwable t) {
                if (!isFinishing() && !isDestroyed()) {
                    mDialog.dismiss();
                }
                retryDataFromServer();
            }
        });
    }

    /**
     * Appends to siteList rather than replacing it, then builds a new adapter over the whole list.
     */
    private void processFetchedData(SitesSource sitesSource) {
        if (sitesSource == null) {
            return;
        }

        databaseVersionFromServer = sitesSource.getVersion();
        // New sites are numbered after the highest stored position; if the maximum is 4, the
        // server's entries get 5, 6, 7 and so on.
        int position = databaseHelper.GetMaxSitePosition() + 1;

        for (SitesSource.SiteSource siteSource : sitesSource.getSites()) {
            Site site = new Site();
            site.SetSiteName(siteSource.getName());
            site.SetSiteURL(siteSource.getUrl());
            site.SetIsDefault(siteSource.is_default());
            site.setModify(siteSource.getModify());
            site.SetSiteIconPath("http://www.google.com/s2/favicons?domain_url=" + siteSource.getUrl());
            site.SetPosition(position);
            site.setCountryCode(countryCodeSelected);

            // Entries with modify 2 are left out of the list, but the position still advances, so
            // for example the next site gets 7 instead of 6.
            if(site.getModify() != 2) {
                siteList.add(site);
            }
            position++;

            // A site with leaf 0 gets one item for each of its feeds, numbered 0, 1, 2 in server
            // order; any other leaf value gets a single item that repeats the site's own name, URL
            // and encoding.
            if (siteSource.isLeaf() == 0) {
                ArrayList<SiteItem> siteItems = new ArrayList<>();
                for (SitesSource.SiteItemSource siteItemSource : siteSource.getfeeds()) {
                    SiteItem siteItem = new SiteItem();
                    // The site has no database ID yet; doInBackground replaces this once
                    // InsertSite returns.
                    siteItem.setSiteID(site.getID());
                    siteItem.setSiteItemName(siteItemSource.getName());
                    siteItem.setIsFavorite(siteItemSource.isDirect());
                    siteItem.setSiteItemURL(siteItemSource.getUrl());
                    // The backup URL and name start equal to the live values, and every item is
                    // marked default, visible and unsynced.
                    siteItem.setSiteItemURLBackup(siteItemSource.getUrl());
                    siteItem.setSiteItemNameBackup(siteItemSource.getName());
                    siteItem.setIsSync(0);
                    siteItem.setPosition(siteItems.size());
                    siteItem.setIsDefault(1);
                    siteItem.setIsHide(0);
                    siteItem.setEncoding(siteItemSource.getEncoding());
                    siteItems.add(siteItem);
                }
                site.setSiteItemList(siteItems);
            } else {
                ArrayList<SiteItem> siteItemList = new ArrayList<>();
                SiteItem siteItem = new SiteItem();
                siteItem.setSiteID(site.getID());
                siteItem.setSiteItemName(siteSource.getName());
                siteItem.setSiteItemURL(siteSource.getUrl());
                siteItem.setSiteItemURLBackup(siteSource.getUrl());
                siteItem.setIsFavorite(siteSource.isDirect());
                siteItem.setSiteItemNameBackup(siteSource.getName());
                siteItem.setIsSync(0);
                siteItem.setPosition(0);
                siteItem.setIsDefault(1);
                siteItem.setIsHide(0);
                siteItem.setEncoding(siteSource.getEncoding());
                siteItemList.add(siteItem);
                site.setSiteItemList(siteItemList);
            }
        }

        // The adapter is created only while the activity is alive; a response arriving after close
        // still fills siteList but never reaches a view.
        if (!isFinishing() && !isDestroyed()) {
            adapter = new CustomAdapter(SelectNewspapersActivity.this, R.layout.select_newspapers_rows, siteList);
            listView.setAdapter(adapter);
        }
    }

    private void retryDataFromServer() {
        // With a maximum of 3, attempts follow the pattern: first request fails, then retries 1, 2
        // and 3 each wait two seconds, and a fourth failure shows the toast.
        if (currentRetryCount < MAX_RETRY_COUNT) {
            currentRetryCount++;
            Log.d("Retry", "Retrying fetchDataFromServer - Attempt " + currentRetryCount);
            // The delayed call checks again whether the activity is still alive, because it may
            // have finished during the two-second wait.
            new Handler().postDelayed(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    fetchDataFromServer();
                }
            }, RETRY_DELAY_MS);
        } else {
            if (!isFinishing() && !isDestroyed()) {
                Toast.makeText(SelectNewspapersActivity.this, getString(R.string.error_mess), Toast.LENGTH_LONG).show();
            }
            // Reset so that a later fetch, if one is started, gets a full set of retries again.
            currentRetryCount = 0; // Reset retry count after max attempts
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the toolbar's up arrow goes back to the country list
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ArrayList<Site> getSitesSelected(){
        ArrayList<Site> siteListSelected  = new ArrayList<Site>();
        for(Site s : siteList){
            // Filters siteList by the flag that the rows and the select-all/none boxes write to,
            // so the result reflects the latest checkbox states.
            if(s.ischeckedflag() == true)
                siteListSelected.add(s);
        }
        return siteListSelected;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper wraps the base context, so strings and configuration on this screen follow
        // the locale it selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Renders each Site as a row with a name, an icon and a checkbox; it writes checkbox changes
     * straight into the Site objects.
     */
    private class CustomAdapter extends ArrayAdapter<Site> {

        private Activity activity;
        private ArrayList data;
        Site tempValues = null;
        LayoutInflater inflater;

        public CustomAdapter(SelectNewspapersActivity activity, int textViewResourceId, ArrayList objects) {
            super(activity, textViewResourceId, objects);

            /********** Take passed values **********/
            this.activity = activity;
            // Keeps the same list instance as siteList, so changes to the flags or additions made
            // by the activity appear after notifyDataSetChanged.
            data = objects;

            /***********  Layout inflator to call external xml layout () **********************/
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return data.size();
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This funtion called for each row ( Called data.size() times )
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public Site getItem(int i) {
            return  super.getItem(i);
        }
        // Depends upon data size called for each row , Create each ListView row
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no listener or
            // checked state carries over from a recycled view.
            View row = inflater.inflate(R.layout.select_newspapers_rows, parent, false);
            tempValues = getItem(position);

            TextView txtSiteName = row.findViewById(R.id.txtNewspapers);
            ImageView imageNewspaperView = row.findViewById(R.id.imageNewspaper);
            imageNewspaperView.setVisibility(View.VISIBLE);

            MaterialCheckBox siteCheckbox = row.findViewById(R.id.cbBox);
            // The listener finds its Site through the tag rather than the captured position, so it
            // must be attached together with the tag before setChecked runs.
            siteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getItem((Integer) buttonView.getTag()).setIscheckedflag(isChecked); // Set the value of checkbox to maintain its state.
                }
            });

            // The tag has to be set before setChecked, because setChecked fires the listener when
            // the state changes and the listener casts the tag to Integer.
            siteCheckbox.setTag(position);
            siteCheckbox.setChecked(tempValues.ischeckedflag());

            txtSiteName.setText(tempValues.GetSiteName());
            // Glide loads the icon from the stored path into this row's image, which is forced
            // visible above.
            Glide.with(activity).load(tempValues.GetSiteIconPath()).into(imageNewspaperView);

            return row;
        }
    }
}
