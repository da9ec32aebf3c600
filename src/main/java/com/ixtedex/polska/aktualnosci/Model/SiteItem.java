/*
 * Mutable holder for one feed. Getters and setters read and write fields directly, with no
 * validation, and strings and the byte array are kept by reference. The constructor initializes
 * nothing, so unset ints and the long stay 0 and references stay null.
 */
package com.ixtedex.polska.aktualnosci.Model;

/**
 * One feed of a newspaper (a row of the site item table). LoadedTime is a Utitlites date number.
 */
public class SiteItem {

    int _id;
    String siteItemName;
    String siteItemURL;
    /**
     * The backup name and URL are separate fields: setting siteItemName or siteItemURL leaves them
     * unchanged.
     */
    String siteItemNameBackup;
    String siteItemURLBackup;
    /**
     * SiteItemDynamicListView writes the 0-based list index here before UpdateSiteItem, so after a
     * drag it matches the feed's place in the list.
     */
    int position;
    int siteID;
    /**
     * isDefault, isFavorite, isSync and isHide are ints, and their setters accept any value, not
     * only 0 and 1.
     */
    int isDefault;
    int isFavorite;
    /**
     * Stays 0 until setLoadedTime is called.
     */
    long loadedTime;
    int isSync;
    String encoding;
    int isHide;
    String siteItemImageURL;
    byte[] siteItemImageArray;

    public SiteItem() {

    }

    public int getID() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getSiteItemName() {
        return this.siteItemName;
    }

    public void setSiteItemName(String siteItemName) {
        this.siteItemName = siteItemName;
    }

    public String getSiteItemURL() {
        return this.siteItemURL;
    }

    public void setSiteItemURL(String siteItemURL) {
        this.siteItemURL = siteItemURL;
    }

    public String getSiteItemNameBackup() {
        return this.siteItemNameBackup;
    }

    public void setSiteItemNameBackup(String siteItemNameBackup) {
        this.siteItemNameBackup = siteItemNameBackup;
    }

    public String getSiteItemURLBackup() {
        return this.siteItemURLBackup;
    }

    public void setSiteItemURLBackup(String siteItemURLBackup) {
        this.siteItemURLBackup = siteItemURLBackup;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSiteID() {
        return this.siteID;
    }

    public void setSiteID(int siteID) {
        this.siteID = siteID;
    }

    public int getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public long getLoadedTime() {
        return this.loadedTime;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public int getIsSync() {
        return this.isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getIsHide() {
        return this.isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public String getSiteItemImageURL() {
        return this.siteItemImageURL;
    }

    public void setSiteItemImageURL(String siteItemImageURL) {
        this.siteItemImageURL = siteItemImageURL;
    }

    public byte[] getSiteItemImageArray() {
        return this.siteItemImageArray;
    }

    /**
     * Stores the caller's array itself, so later changes to that array change this item's image
     * bytes.
     */
    public void setSiteItemImageArray(byte[] siteItemImageArray) {
        this.siteItemImageArray = siteItemImageArray;
    }
}
