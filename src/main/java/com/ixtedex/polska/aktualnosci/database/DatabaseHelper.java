/*
 * Stores a news reader's data in one SQLite database with four tables: push topics, sites, the
 * items that belong to each site, and feed entries that point back to an item and a site by ID. A
 * single shared helper from getInstance opens the database lazily. onCreate builds the schema, and
 * onUpgrade patches older files in place. Write methods map model objects to ContentValues or raw
 * SQL, and each read method runs a query whose column order must match the index-based parse
 * method that turns a row into a model. Fixed IDs (888888, 9999999, 7777777) pick out special
 * groups of rows, and most failures are logged and turned into empty lists, null, 0 or -1 instead
 * of being thrown.
 */
package com.ixtedex.polska.aktualnosci.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.Model.FeedData;
import com.ixtedex.polska.aktualnosci.Model.Site;
import com.ixtedex.polska.aktualnosci.Model.SiteItem;
import com.ixtedex.polska.aktualnosci.Model.Utitlites;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values the
     * next time an existing file is opened. A fresh install goes straight to onCreate at this
     * version.
     */
    public static final int databaseVersion = 5;
    //database
    static final String FCMTopicTable = "FCMTopic";
    /**
     * Column names of the FCMTopic table. The table is read with SELECT * and parsed by position,
     * so the order in both CREATE statements must stay ID, TopicName, TopicCode, CountryCode, URL,
     * IsSubscribe.
     */
    static final String FCMTopicID = "ID", FCMTopicName = "TopicName", TopicCode = "TopicCode", FCMCountryCode = "CountryCode", FCMURL = "URL", FCMIsSubscribe = "IsSubscribe";

    static final String siteTable = "Site";
    /**
     * Site columns. SiteID is also reused as the name of the owning-site column in SiteItem and
     * FeedData, which lets DeleteSite and the join in GetAllSiteCompactItem match rows across
     * tables by one shared name.
     */
    static final String siteID = "SiteID", siteName = "SiteName", siteURL = "SiteURL", isFavorite = "IsFavorite", position = "Position", isDefault = "IsDefault", siteIconPath = "SiteIconPath", siteIconArray = "IconArray", countryCode = "CountryCode";

    static final String siteItemTable = "SiteItem";
    /**
     * SiteItem columns. Position, IsDefault and IsFavorite share their names with Site columns, so
     * any query that joins the two tables must qualify them with a table alias.
     */
    static final String siteItemID = "SiteItemID", siteItemName = "SiteItemName", siteItemURL = "SiteItemURL", siteItemPosition = "Position", siteItemIsFavorite = "IsFavorite", siteItemIsDefault = "IsDefault", siteItemEncoding = "Encoding", siteItemLoadedTime = "LoadedTime", siteItemIsSync = "IsSync", siteItemIsHide = "SiteItemIsHide", siteItemNameBackup = "SiteItemNameBackup", siteItemURLBackup = "SiteItemURLBackup", siteItemImageURL = "siteItemImageURL", siteItemImageArray = "siteItemImageArray";

    static final String feedDataTable = "FeedData";
    /**
     * FeedData columns. feedDataSiteItemID holds the same text as siteItemID, so both constants
     * name the SiteItemID column of whichever table they are used on.
     */
    static final String feedID = "FeedID", feedDataSiteItemID = "SiteItemID", feedDataIsRead = "IsRead", feedDataIsFavorite = "IsFavorite", feedDataTitle = "Title", feedDataDescription = "Description", feedDataPubDateStr = "PubDateString", feedDataLink = "Link", feedDataLinkImage = "LinkImage", feedDataImageArray = "ImageArray", feedDataLoadTime = "LoadedTime";


    // Database Info
    static final String databaseName = "VietNamNewspapersDB";


    /**
     * The one shared helper. getInstance creates it and close resets it to null, so a later
     * getInstance call builds a fresh helper.
     */
    private static DatabaseHelper instance;

    /**
     * Private so callers go through getInstance. It passes the fixed name and version to
     * SQLiteOpenHelper, which opens or creates the file only when a readable or writable database
     * is first requested.
     */
    private DatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Builds the helper lazily on first use. static synchronized takes the class lock, so two
     * threads calling at once cannot each build their own helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    // Called when the database is created for the FIRST time.
    // If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Only the FCMTopic ID lacks AUTOINCREMENT, because InsertFCMTopic stores the ID taken
        // from the topic object instead of letting SQLite choose one.
        String CREATE_FCMTopic_TABLE = "CREATE TABLE " + FCMTopicTable + "("
                + FCMTopicID + " INTEGER PRIMARY KEY, "
                + FCMTopicName + " TEXT, "
                + TopicCode + " TEXT, "
                + FCMCountryCode + " TEXT, "
                + FCMURL + " TEXT, "
                + FCMIsSubscribe + " INTEGER"
                + ")";
        db.execSQL(CREATE_FCMTopic_TABLE);


        // Site IDs use AUTOINCREMENT, so SQLite never reuses the ID of a deleted site. InsertSite
        // copies each new row ID back into the object.
        String CREATE_Site_TABLE = "CREATE TABLE " + siteTable + "("
                + siteID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + siteName + " TEXT, "
                + siteURL + " TEXT, "
                + isFavorite + " Integer, "
                + position + " Integer, "
                + isDefault + " Integer, "
                + siteIconPath + " TEXT, "
                + countryCode + " TEXT, "
                + siteIconArray + " BLOB"
                + ")";
        db.execSQL(CREATE_Site_TABLE);

        // SiteItem keeps its owning site in a plain SiteID column with no foreign key, so removing
        // a site does not cascade here. DeleteSite removes the dependent rows itself.
        String CREATE_SiteItem_TABLE = "CREATE TABLE " + siteItemTable + "("
                + siteItemID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + siteItemName + " TEXT, "
                + siteItemURL + " TEXT, "
                + siteItemPosition + " Integer, "
                + siteItemNameBackup + " TEXT, "
                + siteItemURLBackup + " TEXT, "
                + siteItemImageURL + " TEXT,"
                + siteItemImageArray + " BLOB, "
                + siteID + " Integer, "
                + siteItemIsDefault + " Integer, "
                + siteItemIsFavorite + " Integer, "
                + siteItemLoadedTime + " Integer, "
                + siteItemIsSync + " Integer, "
                + siteItemEncoding + " TEXT, "
                + siteItemIsHide + " Integer"
                + ")";
        db.execSQL(CREATE_SiteItem_TABLE);


        // FeedData records both SiteID and SiteItemID. The age-based purges for 888888 and 9999999
        // filter on SiteID, while the methods using 7777777 filter on SiteItemID.
        String CREATE_FeedData_TABLE = "CREATE TABLE " + feedDataTable + "( "
                + feedID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + siteID + " Integer, "
                + feedDataSiteItemID + " Integer, "
                + feedDataIsRead + " Integer, "
                + feedDataIsFavorite + " Integer,"
                + feedDataTitle + " TEXT, "
                + feedDataDescription + " TEXT, "
                + feedDataLoadTime + " Integer, "
                + feedDataPubDateStr + " TEXT, "
                + feedDataLink + " TEXT, "
                + feedDataLinkImage + ", "
                + feedDataImageArray + " BLOB"
                + ")";
        // No indexes are created beyond the primary keys, so lookups by link, URL or name scan
        // their table.
        db.execSQL(CREATE_FeedData_TABLE);
    }

    // Called when the database needs to be upgraded.
    // This method will only be called if a database already exists on disk with the same DATABASE_NAME,
    // but the DATABASE_VERSION is different than the version of the database that exists on disk.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logged at error level on every version change.
        Log.e("eeee", "Updating table from " + oldVersion + " to " + newVersion);

        // Databases first made at version 1 lack the two SiteItem image columns. Newer files
        // already get them from onCreate, so the guard keeps ALTER TABLE from failing on a
        // duplicate column.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + siteItemTable + " ADD COLUMN " + siteItemImageURL + " TEXT;");
            db.execSQL("ALTER TABLE " + siteItemTable + " ADD COLUMN " + siteItemImageArray + " BLOB;");
        }

        //delete
        db.execSQL("Delete from " + siteItemTable + " where " + siteID + " = 888888");//removed hot topic
        // Both deletions run on every upgrade, whatever the old version, clearing the site items
        // stored under these two fixed site IDs. Their FeedData rows are left in place.
        db.execSQL("Delete from " + siteItemTable + " where " + siteID + " = 9999999");//removed hot trend

        //fcm topic, which a database made by onCreate already has
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FCMTopicTable + "("
                + FCMTopicID + " INTEGER PRIMARY KEY, "
                + FCMTopicName + " TEXT, "
                + TopicCode + " TEXT, "
                + FCMCountryCode + " TEXT, "
                + FCMURL + " TEXT, "
                + FCMIsSubscribe + " INTEGER"
                + ")");
    }

    /**
     * Closes the open database and drops the shared instance so a later getInstance opens a new
     * helper. A second close on the same object does nothing, because instance is already null.
     */
    @Override
    public synchronized void close() {
        if (instance != null) {
            super.close();
            instance = null;
        }
    }

    //for FCM
    public FCMTopic InsertFCMTopic(FCMTopic topic) {
        // Inserts a topic under its own ID unless a row with that ID already exists. An existing
        // row is neither updated nor read back, and the passed object is returned either way, so
        // UpdateFCMTopic is the way to change a stored topic.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            String query = "Select * from " + FCMTopicTable + " where " + FCMTopicID + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(topic.getID())});

            // Any matching row means the topic is already stored, so the method returns before the
            // insert. The finally block still closes the cursor.
            if (c.moveToFirst()) {
                return topic;
            }
            ContentValues values = new ContentValues();
            values.put(FCMTopicID, topic.getID());
            values.put(FCMTopicName, topic.getTopicName());
            values.put(TopicCode, topic.getTopicCode());
            values.put(FCMCountryCode, topic.getCountryCode());
            values.put(FCMURL, topic.getURL());
            values.put(FCMIsSubscribe, topic.getIsSubscribe());

            // The row ID returned by insert is not kept, since the key is the topic's own ID.
            db.insert(FCMTopicTable, null, values);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return topic;
    }

    //insert a site into SQLite database
    public Site InsertSite(Site site) {
        // Deduplicates by site name. When a site with that name exists, nothing is written and the
        // object comes back unchanged with whatever ID it already had. Otherwise the new row's ID
        // is copied into the object. Exceptions from the query or insert propagate, though the
        // cursor is still closed.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = null;
        try {
            String query = "Select * from " + siteTable + " where " + siteName + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(site.GetSiteName())});

            if (c.moveToFirst()) {
                return site;
            }
            ContentValues values = new ContentValues();
            values.put(siteName, site.GetSiteName());
            values.put(siteURL, site.GetSiteURL());
            values.put(siteIconPath, site.GetSiteIconPath());
            values.put(isDefault, site.GetIsDefault());
            values.put(isFavorite, site.GetIsFavorite());
            values.put(position, site.GetPosition());
            values.put(siteIconArray, site.GetIconArray());
            values.put(countryCode, site.getCountryCode());

            // siteName is passed as nullColumnHack. insert returns the new row ID, or -1 on
            // failure, and the cast stores either value as the site's ID, so an ID of -1 after
            // this call means no row was written.
            long rowID = db.insert(siteTable, siteName, values);
            site.setId((int) rowID);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return site;
    }

    //check whether a site with the same name exists
    public boolean checkSiteExist(Site site) {
        // Runs the same name lookup InsertSite uses, without inserting. Selecting the constant 1
        // is enough because only the presence of a row matters, and no match gives false.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "Select 1 from " + siteTable + " where " + siteName + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(site.GetSiteName())});
            return c.moveToFirst();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    //insert a siteItem into SQLite database
    public SiteItem InsertSiteItem(SiteItem siteItem) {
        // Deduplicates by URL across all sites. An item whose URL is already stored under any site
        // is returned as passed and not inserted. Otherwise its new row ID, or -1 if the insert
        // failed, becomes its ID.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "Select * from " + siteItemTable + " where " + siteItemURL + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(siteItem.getSiteItemURL())});

            if (c.moveToFirst()) {
                return siteItem;
            }
            ContentValues values = new ContentValues();
            values.put(siteItemName, siteItem.getSiteItemName());
            values.put(siteItemURL, siteItem.getSiteItemURL());
            values.put(siteItemNameBackup, siteItem.getSiteItemNameBackup());
            values.put(siteItemURLBackup, siteItem.getSiteItemURLBackup());
            values.put(siteItemPosition, siteItem.getPosition());
            values.put(siteID, siteItem.getSiteID());
            values.put(siteItemIsDefault, siteItem.getIsDefault());
            values.put(siteItemIsFavorite, siteItem.getIsFavorite());
            values.put(siteItemLoadedTime, siteItem.getLoadedTime());
            values.put(siteItemIsSync, siteItem.getIsSync());
            values.put(siteItemEncoding, siteItem.getEncoding());
            values.put(siteItemIsHide, siteItem.getIsHide());
            values.put(siteItemImageURL, siteItem.getSiteItemImageURL());
            values.put(siteItemImageArray, siteItem.getSiteItemImageArray());

            long rowID = db.insert(siteItemTable, siteItemName, values);
            siteItem.setId((int) rowID);

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return siteItem;
    }

    //insert feeddata into SQLite database
    public FeedData InsertFeedData(FeedData feedData) {
        // Unlike the other insert methods, no lookup comes first, so the same link can be stored
        // more than once for an item. CheckFeedExists and getFeedDatabySiteItemIDAndUrl provide
        // the check by link and item. The object's ID is set only when the insert succeeds, and
        // any failure is logged instead of thrown.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(siteID, feedData.getSiteID());
            values.put(feedDataSiteItemID, feedData.getSiteItemID());
            values.put(feedDataIsRead, feedData.getIsRead());
            values.put(feedDataIsFavorite, feedData.getIsFavorite());
            values.put(feedDataTitle, feedData.getTitle());
            values.put(feedDataDescription, feedData.getDescription());
            values.put(feedDataLoadTime, feedData.getLoadTime());
            values.put(feedDataPubDateStr, feedData.getPubDateString());
            values.put(feedDataLink, feedData.getLink());
            values.put(feedDataLinkImage, feedData.getLinkImage());
            values.put(feedDataImageArray, feedData.getImageArray());

            long result = db.insert(feedDataTable, null, values);

            if (result != -1) {
                feedData.setId((int) result);
            } else {
                // Log that the insert failed
                Log.e("MY_APP_TAG_ERROR", "Failed to insert feed data");
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error inserting feed data: " + e.getMessage(), e);
        }
        return feedData;
    }

    //update topic into SQLite database
    public int UpdateFCMTopic(FCMTopic topic) {
        // Overwrites every column except the ID on the row whose ID matches the topic, so fields
        // left null in the object are written as NULL. Returns the number of rows changed: 1 for a
        // match, 0 when no topic has that ID, and -1 after a logged exception.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(FCMTopicName, topic.getTopicName());
            values.put(TopicCode, topic.getTopicCode());
            values.put(FCMURL, topic.getURL());
            values.put(FCMCountryCode, topic.getCountryCode());
            values.put(FCMIsSubscribe, topic.getIsSubscribe());

            return db.update(FCMTopicTable, values, FCMTopicID + "=?", new String[]{String.valueOf(topic.getID())});
        } catch (Exception ex) {
            Log.e("UpdateFCMTopic", "Error updating FCM topic", ex);
        }
        return -1;
    }

    /**
     * Follows the same pattern as UpdateFCMTopic, keyed on SiteID. The icon bytes and every other
     * column are replaced from the object, and the result is the count of rows changed, 0 for an
     * unknown ID or -1 after a logged exception. A new name set here skips the duplicate-name
     * check that InsertSite makes.
     */
    public int UpdateSite(Site site) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(siteName, site.GetSiteName());
            values.put(siteURL, site.GetSiteURL());
            values.put(siteIconPath, site.GetSiteIconPath());
            values.put(isDefault, site.GetIsDefault());
            values.put(isFavorite, site.GetIsFavorite());
            values.put(position, site.GetPosition());
            values.put(siteIconArray, site.GetIconArray());
            values.put(countryCode, site.getCountryCode());


            return db.update(siteTable, values, siteID + "=?", new String[]{String.valueOf(site.getID())});
        } catch (Exception ex) {
            Log.e("UpdateSite", "Error updating site", ex);
        }
        return -1;
    }

    //update item into SQLite database
    public int UpdateSiteItem(SiteItem siteItem) {
        // Keyed on SiteItemID, it writes all item columns including SiteID, so the same call can
        // move an item to another site. Returns rows changed, 0 or -1 in the same way as the other
        // update methods.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(siteItemName, siteItem.getSiteItemName());
            values.put(siteItemURL, siteItem.getSiteItemURL());
            values.put(siteItemNameBackup, siteItem.getSiteItemNameBackup());
            values.put(siteItemURLBackup, siteItem.getSiteItemURLBackup());
            values.put(siteItemPosition, siteItem.getPosition());
            values.put(siteID, siteItem.getSiteID());
            values.put(siteItemIsDefault, siteItem.getIsDefault());
            values.put(siteItemIsFavorite, siteItem.getIsFavorite());
            values.put(siteItemLoadedTime, siteItem.getLoadedTime());
            values.put(siteItemIsSync, siteItem.getIsSync());
            values.put(siteItemEncoding, siteItem.getEncoding());
            values.put(siteItemIsHide, siteItem.getIsHide());
            values.put(siteItemImageURL, siteItem.getSiteItemImageURL());
            values.put(siteItemImageArray, siteItem.getSiteItemImageArray());

            return db.update(siteItemTable, values, siteItemID + "=?", new String[]{String.valueOf(siteItem.getID())});
        } catch (Exception ex) {
            Log.e("UpdateSiteItem", "Error updating site item", ex);
        }
        return -1;
    }

    //update FeedData into SQLite database
    public int UpdateFeedData(FeedData feedData) {
        // Keyed on FeedID. Setting one feed's IsRead or IsFavorite through this method also
        // rewrites its title, description, link and image bytes from the object, so the object has
        // to carry the row's current values.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(siteID, feedData.getSiteID());
            values.put(feedDataSiteItemID, feedData.getSiteItemID());
            values.put(feedDataIsRead, feedData.getIsRead());
            values.put(feedDataIsFavorite, feedData.getIsFavorite());
            values.put(feedDataTitle, feedData.getTitle());
            values.put(feedDataDescription, feedData.getDescription());
            values.put(feedDataLoadTime, feedData.getLoadTime());
            values.put(feedDataPubDateStr, feedData.getPubDateString());
            values.put(feedDataLink, feedData.getLink());
            values.put(feedDataLinkImage, feedData.getLinkImage());
            values.put(feedDataImageArray, feedData.getImageArray());

            return db.update(feedDataTable, values, feedID + "=?", new String[]{String.valueOf(feedData.getID())});
        } catch (Exception ex) {
            Log.e("UpdateFeedData", "Error updating feed data", ex);
        }
        return -1;
    }

    //delete site from SQLite database
    public void DeleteSite(Site site) {
        // Deletes in dependency order: first the feeds whose SiteItemID belongs to one of the
        // site's items, then the items, then the site. The feed step must run first because its
        // subquery finds those item IDs in SiteItem. Feeds tied to the site only through their own
        // SiteID column are not matched.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + " IN (SELECT " + siteItemID + " FROM " + siteItemTable + " WHERE " + siteID + " = " + site.getID() + ")");
            db.execSQL("DELETE FROM " + siteItemTable + " WHERE " + siteID + " = " + site.getID());
            db.execSQL("DELETE FROM " + siteTable + " WHERE " + siteID + " = " + site.getID());
        } catch (Exception ex) {
            Log.e("DeleteSite", "Error deleting site with ID: " + site.getID(), ex);
        }
    }

    //delete site item from SQLite database
    public void DeleteSiteItem(SiteItem siteItem) {
        // Removes the item's feed rows and then the item row, both matched by the item's ID. The
        // owning site is untouched even when this was its last item.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + " = " + siteItem.getID());
            db.execSQL("DELETE FROM " + siteItemTable + " WHERE " + siteItemID + " = " + siteItem.getID());
        } catch (Exception ex) {
            Log.e("DeleteSiteItem", "Error deleting site item with ID: " + siteItem.getID(), ex);
        }
    }

    /**
     * Returns every site ordered by Position, with SQLite choosing the order of ties. On a query
     * error the error is logged and whatever rows were already read are returned, possibly an
     * empty list.
     */
    public ArrayList<Site> getAllSite() {
        ArrayList<Site> sites = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // SiteID is aliased _id, which does not affect parsing because parseSite reads by
            // index. The column order here is ID, name, URL, icon path, IsDefault, IsFavorite,
            // Position, icon bytes, country code; getSiteByID and getSiteByURL repeat it.
            String query = "SELECT " + siteID + " as _id, " + siteName + ", " + siteURL + ", " + siteIconPath + ", " + isDefault + ", " + isFavorite + ", " + position + ", " + siteIconArray + ", " + countryCode + " FROM " + siteTable + " ORDER BY " + position;
            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                sites.add(parseSite(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching all sites: " + e.getMessage(), e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return sites;
    }

    /**
     * Empties all four tables without dropping them. No foreign keys are declared, so the order of
     * the deletes does not matter. AUTOINCREMENT tables keep their counters, so new sites, items
     * and feeds get IDs above the old ones. An error stops the remaining deletes and is logged.
     */
    public void clearAllTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable);
            db.execSQL("DELETE FROM " + FCMTopicTable);
            db.execSQL("DELETE FROM " + siteTable);
            db.execSQL("DELETE FROM " + siteItemTable);
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error clearing all tables: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the site with this ID, or null when none matches or the query fails.
     */
    public Site getSiteByID(int id) {
        Site site = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteID + " as _id, " + siteName + ", " + siteURL + ", " + siteIconPath + ", " + isDefault + ", " + isFavorite + ", " + position + ", " + siteIconArray + ", " + countryCode + " FROM " + siteTable + " WHERE " + siteID + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(id)});

            if (c.moveToFirst()) {
                site = parseSite(c);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site by ID: " + id + " - " + e.getMessage(), e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return site;
    }

    /**
     * Returns a site whose URL equals the argument exactly. URL has no uniqueness rule and the
     * query has no ORDER BY, so with duplicates the row returned is not fixed. Returns null when
     * nothing matches.
     */
    public Site getSiteByURL(String url) {
        Site site = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteID + " as _id, " + siteName + ", " + siteURL + ", " + siteIconPath + ", " + isDefault + ", " + isFavorite + ", " + position + ", " + siteIconArray + ", " + countryCode + " FROM " + siteTable + " WHERE " + siteURL + "=?";
            c = db.rawQuery(query, new String[]{url});

            if (c.moveToFirst()) {
                site = parseSite(c);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site by URL: " + url + " - " + e.getMessage(), e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return site;
    }

    /**
     * Builds a Site from the cursor's current row by column index, so it works only with a SELECT
     * that lists the nine Site columns in the order used by getAllSite. The cursor must already be
     * positioned on a row and is neither moved nor closed here.
     */
    public Site parseSite(Cursor c) {
        Site site = new Site();
        site.setId(c.getInt(0));
        site.SetSiteName(c.getString(1));
        site.SetSiteURL(c.getString(2));
        site.SetSiteIconPath(c.getString(3));
        site.SetIsDefault(c.getInt(4));
        site.SetIsFavorite(c.getInt(5));
        site.SetPosition(c.getInt(6));
        site.SetIconArray(c.getBlob(7));
        site.setCountryCode(c.getString(8));
        return site;
    }

    /**
     * Returns every visible item across all sites, in no set order. The IsHide=0 filter also drops
     * rows whose IsHide is NULL, because NULL=0 is not true in SQL.
     */
    public List<SiteItem> getAllSiteItem() {
        List<SiteItem> siteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // Lists fifteen columns in the order parseSiteItem reads them: ID, name, URL, name and
            // URL backups, Position, SiteID, IsDefault, IsFavorite, LoadedTime, IsSync, Encoding,
            // IsHide, image URL, image bytes. The other item queries copy this list.
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteItemIsHide + "=0";
            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                siteItems.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching all site items: " + e.getMessage(), e);
        } finally {
            if (c != null) c.close();
        }
        return siteItems;
    }

    /**
     * Returns up to 150 visible items of the fixed site ID 888888: default items first, then by
     * the Encoding text descending, then by Position. Encoding is a TEXT column, so the middle key
     * compares strings; for example, '9' comes before '10' in descending order.
     */
    public List<SiteItem> getAllSiteItemByTopic() {
        List<SiteItem> siteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteID + "=888888 AND " + siteItemIsHide + "=0 ORDER BY " + siteItemIsDefault + " DESC, " + siteItemEncoding + " DESC, " + siteItemPosition + " LIMIT 150";
            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                siteItems.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site items by topic: " + e.getMessage(), e);
        } finally {
            if (c != null) c.close();
        }
        return siteItems;
    }

    /**
     * Returns every item of the fixed site ID 9999999, ordered by Encoding text descending and
     * then Position. Unlike the 888888 query, it applies no IsHide filter and no limit.
     */
    public List<SiteItem> getAllSiteItemByHotTrend() {
        List<SiteItem> siteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteID + "=9999999 ORDER BY " + siteItemEncoding + " DESC, " + siteItemPosition;
            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                siteItems.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site items by hot trend: " + e.getMessage(), e);
        } finally {
            if (c != null) c.close();
        }
        return siteItems;
    }

    /**
     * Returns the visible items of one site in Position order. getAllSiteItemsBySiteID is the
     * variant that also returns hidden items.
     */
    public ArrayList<SiteItem> getSiteItemsBySiteID(int siteId) {
        ArrayList<SiteItem> siteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteID + "=? AND " + siteItemIsHide + "=0 ORDER BY " + siteItemPosition;
            c = db.rawQuery(query, new String[]{String.valueOf(siteId)});

            while (c.moveToNext()) {
                siteItems.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site items by site ID: " + e.getMessage(), e);
        } finally {
            if (c != null) c.close();
        }
        return siteItems;
    }

    /**
     * Returns all items of one site, hidden ones included, in no set order.
     */
    public List<SiteItem> getAllSiteItemsBySiteID(int siteId) {
        List<SiteItem> siteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteID + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(siteId)});

            while (c.moveToNext()) {
                siteItems.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching all site items by site ID: " + e.getMessage(), e);
        } finally {
            if (c != null) c.close();
        }
        return siteItems;
    }

    /**
     * Returns one item per site, the one with the lowest SiteItemID, renamed to its site's name
     * and ordered by the site's Position. Example: if site 3 owns items 10 and 14, the subquery
     * maps 3 to 10, item 10 is joined back, and its name column carries site 3's name. Hidden
     * items are not filtered. The inner joins drop sites with no items and items whose site row is
     * gone.
     */
    public List<SiteItem> GetAllSiteCompactItem() {
        List<SiteItem> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // Columns carry the i prefix because Position, IsDefault, IsFavorite and SiteID also
            // exist in Site or in the map subquery. The first column is unique to SiteItem and
            // needs no prefix. The site name is aliased to the item name column so parseSiteItem
            // reads it at index 1.
            String query = "SELECT " + siteItemID + ", site." + siteName + " as " + siteItemName + ", i." + siteItemURL + ", i." + siteItemNameBackup + ", i." + siteItemURLBackup + ", i." + siteItemPosition + ", i." + siteID + ", i." + siteItemIsDefault + ", i." + siteItemIsFavorite + ", i." + siteItemLoadedTime + ", i." + siteItemIsSync + ", i." + siteItemEncoding + ", i." + siteItemIsHide + ", i." + siteItemImageURL + ", i." + siteItemImageArray + " " +
                    "FROM (SELECT " + siteID + ", MIN(" + siteItemID + ") AS MinOfSiteItemID FROM " + siteItemTable + " GROUP BY " + siteID + ") AS map " +
                    "INNER JOIN " + siteItemTable + " AS i ON i." + siteItemID + " = map.MinOfSiteItemID " +
                    "INNER JOIN " + siteTable + " AS site ON site." + siteID + "= i." + siteID + " " +
                    "ORDER BY site." + position;

            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                items.add(parseSiteItem(c));
            }
        } catch (Exception e) {
            // Log the exception
            Log.e("MY_APP_TAG_ERROR", "Error fetching all compact site items: " + e.getMessage(), e);
        } finally {
            // Close the cursor to release resources
            if (c != null) c.close();
        }

        return items;
    }

    /**
     * Returns the item with this ID only if it is visible; a hidden or absent item gives null. The
     * ORDER BY has no effect, since at most one row matches the primary key.
     */
    public SiteItem getSiteItemsByID(int id) {
        SiteItem siteItem = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteItemID + " =? AND " + siteItemIsHide + "=0 ORDER BY " + siteItemPosition;
            c = db.rawQuery(query, new String[]{String.valueOf(id)});
            if (c.moveToFirst()) {
                siteItem = parseSiteItem(c);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site item by ID: " + id, e);
        } finally {
            if (c != null) c.close();
        }
        return siteItem;
    }

    /**
     * Returns the first visible item of site 888888 whose name contains the argument, taken in
     * Position order. The text is pasted into the LIKE literal with each single quote doubled, so
     * O'Neil becomes '%O''Neil%'. Percent and underscore in the argument still act as wildcards,
     * and ASCII letters match regardless of case under SQLite's default LIKE. A null name throws
     * inside the try, is logged, and gives null.
     */
    public SiteItem getSiteItemsByNameByTopic(String name) {
        SiteItem siteItem = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + siteItemID + " as _id, " + siteItemName + ", " + siteItemURL + ", " + siteItemNameBackup + ", " + siteItemURLBackup + ", " + siteItemPosition + ", " + siteID + ", " + siteItemIsDefault + ", " + siteItemIsFavorite + ", " + siteItemLoadedTime + ", " + siteItemIsSync + ", " + siteItemEncoding + ", " + siteItemIsHide + ", " + siteItemImageURL + ", " + siteItemImageArray + " FROM " + siteItemTable + " WHERE " + siteID + "=888888 AND " + siteItemName + " LIKE \'%" + name.replace("'", "''") + "%\' AND " + siteItemIsHide + "=0 ORDER BY " + siteItemPosition;
            c = db.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                siteItem = parseSiteItem(c);
            }
        } catch (SQLiteException e) {
            Log.e("MY_APP_TAG_ERROR", "SQLite error fetching site item by name: " + siteItemName, e);
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching site item by name: " + siteItemName, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return siteItem;
    }

    /**
     * Fills a SiteItem from the current row by index, so the SELECT must list the fifteen columns
     * in the order shown in getAllSiteItem. LoadedTime is read with getLong, so values beyond the
     * int range survive.
     */
    public SiteItem parseSiteItem(Cursor c) {
        SiteItem siteItem = new SiteItem();
        siteItem.setId(c.getInt(0));
        siteItem.setSiteItemName(c.getString(1));
        siteItem.setSiteItemURL(c.getString(2));
        siteItem.setSiteItemNameBackup(c.getString(3));
        siteItem.setSiteItemURLBackup(c.getString(4));
        siteItem.setPosition(c.getInt(5));
        siteItem.setSiteID(c.getInt(6));
        siteItem.setIsDefault(c.getInt(7));
        siteItem.setIsFavorite(c.getInt(8));
        siteItem.setLoadedTime(c.getLong(9));
        siteItem.setIsSync(c.getInt(10));
        siteItem.setEncoding(c.getString(11));
        siteItem.setIsHide(c.getInt(12));
        siteItem.setSiteItemImageURL(c.getString(13));
        siteItem.setSiteItemImageArray(c.getBlob(14));
        return siteItem;
    }

    /**
     * Returns at most the 500 newest feeds of one item, newest first. FeedID is an AUTOINCREMENT
     * key, so a higher ID means a later insert, not necessarily a later publication date.
     */
    public ArrayList<FeedData> getFeedDatabySiteItemID(int siteItemID) {

        ArrayList<FeedData> feedDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // Lists twelve columns in the order parseFeedData reads them; every FeedData query in
            // this class repeats the list.
            String query = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + "=? ORDER BY " + feedID + " DESC LIMIT 500";
            c = db.rawQuery(query, new String[]{String.valueOf(siteItemID)});

            while (c.moveToNext()) {
                feedDatas.add(parseFeedData(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching feed data by SiteItemID: " + siteItemID, e);
        } finally {
            if (c != null) c.close();
        }
        return feedDatas;
    }

    /**
     * Looks up a feed by item and exact link. If the same link was stored more than once, the row
     * with the highest FeedID, the latest inserted, is returned. Returns null when none matches.
     */
    public FeedData getFeedDatabySiteItemIDAndUrl(int siteItemID, String url) {

        FeedData feedData = null; // Only need one instance

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;

        try {
            String query = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + "=? AND " + feedDataLink + "=? ORDER BY " + feedID + " DESC";
            c = db.rawQuery(query, new String[]{String.valueOf(siteItemID), url});

            // Check if there's at least one result
            if (c.moveToFirst()) {
                feedData = parseFeedData(c); // Parse the first result
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching feed data by SiteItemID and URL", e);
        } finally {
            if (c != null) c.close();
        }

        return feedData; // Return the single result or null
    }

    /**
     * Returns the topics for one country, highest ID first. SELECT * works with parseFCMTopic only
     * while the table's column order matches the CREATE statements.
     */
    public ArrayList<FCMTopic> getFCMTopicByCountryCode(String countryCode) {
        ArrayList<FCMTopic> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {

            String query = "SELECT * FROM " + FCMTopicTable + " WHERE " + FCMCountryCode + "=? ORDER BY " + FCMTopicID + " DESC";
            c = db.rawQuery(query, new String[]{countryCode});

            while (c.moveToNext()) {
                items.add(parseFCMTopic(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching FCM topics by country code: " + countryCode, e);
        } finally {
            if (c != null) c.close();
        }
        return items;
    }

    /**
     * Returns every stored topic in no set order, parsed the same way as in
     * getFCMTopicByCountryCode.
     */
    public ArrayList<FCMTopic> getAllFCMTopic() {
        ArrayList<FCMTopic> items = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT * FROM " + FCMTopicTable;
            c = db.rawQuery(query, null);

            while (c.moveToNext()) {
                items.add(parseFCMTopic(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching all FCM topics", e);
        } finally {
            if (c != null) c.close();
        }
        return items;
    }

    /**
     * Runs two LIKE searches: title matches first, newest first, then description matches whose
     * link is not among the title matches. Example: for 'rain', a row titled 'Rain today' with
     * link L1 comes from the first query. A row that mentions rain only in its description is
     * added after it, unless its link is also L1. A keyword containing % or _ widens the match,
     * since those are LIKE wildcards.
     */
    public ArrayList<FeedData> getFeedDatabySearchKeyword(String searchKeyword) {

        ArrayList<FeedData> feedDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor titleCursor = null;
        Cursor descriptionCursor = null;
        try {

            // bound as a query argument, so quotes need no escaping
            String likePattern = "%" + searchKeyword + "%";

            String queryTitle = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataTitle + " LIKE ? ORDER BY " + feedID + " DESC";
            titleCursor = db.rawQuery(queryTitle, new String[]{likePattern});

            while (titleCursor.moveToNext()) {
                feedDatas.add(parseFeedData(titleCursor));
            }

            String queryDescription = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataDescription + " LIKE ? ORDER BY " + feedID + " DESC";
            descriptionCursor = db.rawQuery(queryDescription, new String[]{likePattern});


            // The set holds only links from the title matches, so each description hit is compared
            // against that first list alone. Two description hits from different rows with the
            // same link are both kept.
            Set<String> newsURLSet = new HashSet<>();
            for (FeedData feedData : feedDatas)
                newsURLSet.add(feedData.getLink());


            while (descriptionCursor.moveToNext()) {
                FeedData feedData = parseFeedData(descriptionCursor);
                if (!newsURLSet.contains(feedData.getLink()))
                    feedDatas.add(feedData);
            }
        } catch (Exception e) {
            // If the description query fails, the title matches already gathered are still
            // returned.
            Log.e("MY_APP_TAG_ERROR", "Error fetching feed data by search keyword: " + searchKeyword, e);
        } finally {
            if (titleCursor != null) titleCursor.close();
            if (descriptionCursor != null) descriptionCursor.close();
        }

        return feedDatas;
    }

    /**
     * Runs the same two-pass search as getFeedDatabySearchKeyword, limited to rows with
     * IsFavorite=1 in both queries.
     */
    public ArrayList<FeedData> getFeedDataFavoriteBySearchKeyword(String searchKeyword) {

        ArrayList<FeedData> feedDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor titleCursor = null;
        Cursor descriptionCursor = null;
        try {

            // bound as a query argument, so quotes need no escaping
            String likePattern = "%" + searchKeyword + "%";

            String queryTitle = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataIsFavorite + "=1 AND " + feedDataTitle + " LIKE ? ORDER BY " + feedID + " DESC";
            titleCursor = db.rawQuery(queryTitle, new String[]{likePattern});

            while (titleCursor.moveToNext()) {
                feedDatas.add(parseFeedData(titleCursor));
            }

            String queryDescription = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataIsFavorite + "=1 AND " + feedDataDescription + " LIKE ? ORDER BY " + feedID + " DESC";
            descriptionCursor = db.rawQuery(queryDescription, new String[]{likePattern});


            Set<String> newsURLSet = new HashSet<>();
            for (FeedData feedData : feedDatas)
                newsURLSet.add(feedData.getLink());

            while (descriptionCursor.moveToNext()) {
                FeedData feedData = parseFeedData(descriptionCursor);
                if (!newsURLSet.contains(feedData.getLink()))
                    feedDatas.add(feedData);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching favorite feed data by search keyword: " + searchKeyword, e);
        } finally {
            if (titleCursor != null) titleCursor.close();
            if (descriptionCursor != null) descriptionCursor.close();
        }

        return feedDatas;
    }

    /**
     * Returns unread over total feeds for one item, as text. Example: 12 feeds, 5 of them with
     * IsRead=1, give 12-5=7 and '7/12'. Any IsRead other than 1, including NULL, counts as unread
     * here, while CountFeedDataUnRead counts only IsRead=0, so the two can differ. If the first
     * count fails, both stay 0 and the result is '0/0'.
     */
    public String getFeedStatusBySiteItem(int siteItemID) {
        SQLiteDatabase db = this.getReadableDatabase();
        int totalFeeds = 0;
        int readFeeds = 0;
        Cursor cTotal = null;
        Cursor cRead = null;

        try {
            String queryTotal = "SELECT COUNT(*) FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + "=?";
            cTotal = db.rawQuery(queryTotal, new String[]{String.valueOf(siteItemID)});
            if (cTotal.moveToFirst()) {
                totalFeeds = cTotal.getInt(0);
            }

            String queryRead = "SELECT COUNT(*) FROM " + feedDataTable + " WHERE " + feedDataIsRead + "=? AND " + feedDataSiteItemID + "=?";
            cRead = db.rawQuery(queryRead, new String[]{"1", String.valueOf(siteItemID)});
            if (cRead.moveToFirst()) {
                readFeeds = cRead.getInt(0);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching feed status for SiteItemID: " + siteItemID, e);
        } finally {
            if (cTotal != null) cTotal.close();
            if (cRead != null) cRead.close();
        }

        int unreadFeeds = totalFeeds - readFeeds;
        // %d is formatted with the default locale.
        return String.format("%d/%d", unreadFeeds, totalFeeds);
    }

    /**
     * Returns feeds whose IsFavorite equals the argument, newest first; pass 1 for favorites. Rows
     * with NULL IsFavorite match neither 0 nor 1.
     */
    public ArrayList<FeedData> getFeedDatabyIsFavorite(int isFavorite) {

        ArrayList<FeedData> feedDatas = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataIsFavorite + "=? ORDER BY " + feedID + " DESC";
            c = db.rawQuery(query, new String[]{String.valueOf(isFavorite)});

            while (c.moveToNext()) {
                feedDatas.add(parseFeedData(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching favorite feed data", e);
        } finally {
            if (c != null) c.close();
        }

        return feedDatas;
    }

    /**
     * Counts one item's feeds whose IsRead is exactly 0. It also returns 0 when the count query
     * fails.
     */
    public int CountFeedDataUnRead(int siteItemID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        int count = 0;
        try {
            String query = "SELECT COUNT(*) FROM " + feedDataTable + " WHERE " + feedDataIsRead + "=0 AND " + feedDataSiteItemID + "=?";
            c = db.rawQuery(query, new String[]{String.valueOf(siteItemID)});

            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error counting unread feed data for SiteItemID: " + siteItemID, e);
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /**
     * Returns how many rows share this link and item, not a boolean. 0 means absent, and more than
     * 1 means InsertFeedData stored the link more than once. An error also gives 0.
     */
    public int CheckFeedExists(String url, int siteItemID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        int count = 0;
        try {
            String query = "SELECT COUNT(*) FROM " + feedDataTable + " WHERE " + feedDataLink + "=? AND " + feedDataSiteItemID + "=?";
            c = db.rawQuery(query, new String[]{url, String.valueOf(siteItemID)});

            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error checking feed existence for URL: " + url, e);
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /**
     * Returns the 50 newest unread feeds across all items and sites, by FeedID.
     */
    public List<FeedData> getFeedForSplashScreen() {

        List<FeedData> feedItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {

            String query = "SELECT " + feedID + " as _id, " + siteID + ", " + feedDataSiteItemID + ", " + feedDataIsRead + ", " + feedDataIsFavorite + ", " + feedDataTitle + ", " + feedDataDescription + ", " + feedDataLoadTime + ", " + feedDataPubDateStr + ", " + feedDataLink + ", " + feedDataLinkImage + ", " + feedDataImageArray + " FROM " + feedDataTable + " WHERE " + feedDataIsRead + "=0 ORDER BY " + feedID + " DESC LIMIT 50";
            c = db.rawQuery(query, null);
            while (c.moveToNext()) {
                feedItems.add(parseFeedData(c));
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error fetching feed data for splash screen", e);
        } finally {
            if (c != null) c.close();
        }
        return feedItems;
    }

    /**
     * Returns the total number of feed rows. An error gives 0, which cannot be told apart from an
     * empty table.
     */
    public int GetCountFeed() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        int count = 0;
        try {
            String query = "SELECT COUNT(*) FROM " + feedDataTable;
            c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error getting feed count", e);
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /**
     * Reads columns 0 to 5 of a SELECT * row from the topic table, in the table's declared order.
     */
    public FCMTopic parseFCMTopic(Cursor c) {

        FCMTopic item = new FCMTopic();
        item.setID(c.getInt(0));
        item.setTopicName(c.getString(1));
        item.setTopicCode(c.getString(2));
        item.setCountryCode(c.getString(3));
        item.setURL(c.getString(4));
        item.setIsSubscribe(c.getInt(5));

        return item;
    }

    /**
     * Fills a FeedData by index from the twelve-column list the FeedData queries use. LoadedTime
     * is read as a long and the image as a blob.
     */
    public FeedData parseFeedData(Cursor c) {

        FeedData item = new FeedData();
        item.setId(c.getInt(0));
        item.setSiteID(c.getInt(1));
        item.setSiteItemID(c.getInt(2));
        item.setIsRead(c.getInt(3));
        item.setIsFavorite(c.getInt(4));
        item.setTitle(c.getString(5));
        item.setDescription(c.getString(6));
        item.setLoadTime(c.getLong(7));
        item.setPubDateString(c.getString(8));
        item.setLink(c.getString(9));
        item.setLinkImage(c.getString(10));
        item.setImageArray(c.getBlob(11));

        return item;
    }

    /**
     * Removes every feed, favorites included; DeleteAllExcludeFavoriteFeeds is the variant that
     * keeps favorites.
     */
    public void DeleteAllFeeds() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable);
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting all feeds", e);
        }
    }

    /**
     * Keeps the rows but clears stored image bytes for feeds loaded before the cutoff, the date
     * number of numberOfDay days before now (subtracting 1000000 per day from the date number
     * gave no date across a month's start).
     */
    public void DeleteImageFeedsAfterDay(int numberOfDay) {
        SQLiteDatabase db = this.getWritableDatabase();
        // 86400000 ms is one day. The L suffix makes the product a long, so 30 days give
        // 2,592,000,000 instead of overflowing int, whose maximum is 2,147,483,647. The cutoff
        // date is then converted to the same number form that LoadedTime is compared against.
        long dateToCheck = Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 86400000L * numberOfDay));
        try {
            // The cutoff is a long concatenated into the SQL. Rows with NULL LoadedTime do not
            // match and keep their images.
            db.execSQL("UPDATE " + feedDataTable + " SET " + feedDataImageArray + " = NULL WHERE " + feedDataLoadTime + " < " + dateToCheck);
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting image feeds older than " + numberOfDay + " days", e);
        }
    }

    /**
     * Deletes feeds whose SiteID is the fixed 9999999 and whose LoadedTime is below the cutoff of
     * numberOfDay days ago. The bound values are strings, and SQLite's numeric affinity on these
     * Integer columns turns them back into numbers for the comparison.
     */
    public void DeleteHotTrendsFeedsAfterDay(int numberOfDay) {
        long dateToCheck = Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 86400000L * numberOfDay));
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + siteID + " = ? AND " + feedDataLoadTime + " < ?",
                    new String[]{String.valueOf(9999999), String.valueOf(dateToCheck)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting hot trends feeds older than " + numberOfDay + " days", e);
        }
    }

    /**
     * Deletes every feed older than the cutoff, favorites included.
     */
    public void DeleteFeedsAfterDay(int numberOfDay) {
        long dateToCheck = Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 86400000L * numberOfDay));
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataLoadTime + " < ?", new String[]{String.valueOf(dateToCheck)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting feeds older than " + numberOfDay + " days", e);
        }
    }

    /**
     * Marks as read all feeds filed under the fixed SiteItemID 7777777, the same ID that
     * DeleteAllNotification and DeleteNotificationFeedsAfterDay match. With no foreign key, no
     * SiteItem row has to exist for that ID.
     */
    public void MarkAllNotifyToRead() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("UPDATE " + feedDataTable + " SET " + feedDataIsRead + " = 1 WHERE " + feedDataSiteItemID + " = ?",
                    new String[]{String.valueOf(7777777)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error marking notifications as read", e);
        }
    }

    /**
     * Removes every feed under SiteItemID 7777777, whatever its age or read state.
     */
    public void DeleteAllNotification() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + " = ?",
                    new String[]{String.valueOf(7777777)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting all notifications", e);
        }
    }

    /**
     * Age-based purge for SiteID 888888. It matches FeedData's own SiteID column, not the item,
     * just as DeleteHotTrendsFeedsAfterDay does for 9999999.
     */
    public void DeleteHotTopicsFeedsAfterDay(int numberOfDay) {
        long dateToCheck = Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 86400000L * numberOfDay));
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + siteID + " = ? AND " + feedDataLoadTime + " < ?",
                    new String[]{String.valueOf(888888), String.valueOf(dateToCheck)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting hot topics feeds older than " + numberOfDay + " days", e);
        }
    }

    /**
     * Age-based purge for feeds under SiteItemID 7777777. It filters on the item column, not on
     * SiteID.
     */
    public void DeleteNotificationFeedsAfterDay(int numberOfDay) {
        long dateToCheck = Utitlites.ConvertDateToLong(new Date(new Date().getTime() - 86400000L * numberOfDay));
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataSiteItemID + " = ? AND " + feedDataLoadTime + " < ?",
                    new String[]{String.valueOf(7777777), String.valueOf(dateToCheck)});
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting notification feeds older than " + numberOfDay + " days", e);
        }
    }

    /**
     * Only rows with IsFavorite exactly 0 are deleted, so rows with 1, NULL or any other value
     * stay.
     */
    public void DeleteAllExcludeFavoriteFeeds() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM " + feedDataTable + " WHERE " + feedDataIsFavorite + " = 0");
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error deleting non-favorite feeds", e);
        }
    }

    /**
     * Returns the largest site Position. On an empty table MAX still returns one row holding NULL,
     * so the value comes from getInt on that NULL column. The final return 0 is reached only after
     * an error or when no row comes back.
     */
    public int GetMaxSitePosition() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            String query = "SELECT MAX(" + position + ") FROM " + siteTable;
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Error getting max site position", e);
        } finally {
            if (c != null) c.close();
        }
        return 0;
    }
}
