/*
 * Mutable holder for one site. Getters and setters read and write the fields directly, with no
 * validation or copying, so the feed list and the icon array are shared with whoever passes or
 * receives them. Flags are ints, and unset fields keep the Java defaults of 0 or null. The
 * exceptions are the feed list, which starts empty, and the checked flag, which starts true.
 */
package com.ixtedex.polska.aktualnosci.Model;

import java.util.ArrayList;

/**
 * One newspaper (a row of the site table) with its feeds.
 */
public class Site {

    int _id;
    String siteName;
    String siteURL;
    String siteIconPath;
    int isDefault;
    int isFavorite;
    int position;
    /**
     * The getter returns this same array, so changes made to it by a caller show here.
     */
    byte[] iconArray;
    String countryCode;
    // 0 new, 1 update, 2 delete
    int modify;
    /**
     * Starts empty rather than null. The getter returns this same list, so callers that add feeds
     * change the site's own list.
     */
    ArrayList<SiteItem> siteItemList = new ArrayList<SiteItem>();
    // the select-all box starts checked, so every site starts selected
    boolean ischeckedflag = true;

    public Site() {

    }

    public int getID() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String GetSiteName() {
        return this.siteName;
    }

    public void SetSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String GetSiteURL() {
        return this.siteURL;
    }

    public void SetSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    public String GetSiteIconPath() {
        return this.siteIconPath;
    }

    public void SetSiteIconPath(String siteIconPath) {
        this.siteIconPath = siteIconPath;
    }

    public int GetIsDefault() {
        return this.isDefault;
    }

    public void SetIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int GetIsFavorite() {
        return this.isFavorite;
    }

    public void SetIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int GetPosition() {
        return this.position;
    }

    /**
     * DynamicListView writes the 0-based list index here before UpdateSite, so after a drag it
     * matches the site's place in the list.
     */
    public void SetPosition(int position) {
        this.position = position;
    }

    public byte[] GetIconArray() {
        return this.iconArray;
    }

    public void SetIconArray(byte[] iconArray) {
        this.iconArray = iconArray;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getModify() {
        return this.modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public ArrayList<SiteItem> getSiteItemList() {
        return this.siteItemList;
    }

    /**
     * Replaces the reference rather than copying. Passing null makes getSiteItemList return null.
     */
    public void setSiteItemList(ArrayList<SiteItem> siteItemList) {
        this.siteItemList = siteItemList;
    }

    public boolean ischeckedflag() {
        return this.ischeckedflag;
    }

    public void setIscheckedflag(boolean ischeckedflag) {
        this.ischeckedflag = ischeckedflag;
    }
}
