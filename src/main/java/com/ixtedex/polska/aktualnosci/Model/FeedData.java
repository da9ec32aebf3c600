/*
 * Holds one list entry: either a feed article or an ad placeholder carrying a NativeAd. An article
 * has site ids, read, favorite and expand flags, text, link, image link and image bytes. Only the
 * one-argument constructor sets viewType; the others leave it 0, which equals TYPE_FEED, so every
 * object built without it shows as an article. FeedAdapter treats the int flag fields as 0 or 1.
 */
package com.ixtedex.polska.aktualnosci.Model;

import com.google.android.gms.ads.nativead.NativeAd;

public class FeedData {

    /**
     * Neither article constructor sets this; only setId assigns it.
     */
    int _id;
    int siteID;
    int siteItemID;
    int isFavorite;
    int isRead;
    String title;
    String description;
    long loadTime;
    String pubDateString;
    String link;
    String linkImage;
    /**
     * Raw image bytes passed in by the full constructor; FeedAdapter does not read them.
     */
    byte[] imageArray;
    /**
     * In FeedAdapter, 1 shows the description and 0 hides it. It starts at 0, and no constructor
     * sets it.
     */
    int isExpand;

    /**
     * Returned by getViewType and used as ListView view types, so they must stay 0 and 1 while
     * FeedAdapter reports two types.
     */
    public static final int TYPE_FEED = 0;
    public static final int TYPE_AD = 1;

    private NativeAd nativeAd;
    private int viewType;

	// constructor
	public FeedData()
	{

	}

    // Constructor
    public FeedData(int pSiteID, int _siteItemID, int pIsRead, int pIsFavorite, String pTitle, String pDescription,
                    long pLoadTime, String pPubDateString, String entryLink, String pLinkImage, byte[] pLinkImageArray) {
        siteID = pSiteID;
        siteItemID = _siteItemID;
        isRead = pIsRead;
        isFavorite = pIsFavorite;
        title = pTitle;
        description = pDescription;
        loadTime = pLoadTime;
        pubDateString = pPubDateString;
        link = entryLink;
        linkImage = pLinkImage;
        imageArray = pLinkImageArray;
    }

    public int getID(){
        return this._id;
    }

    public void setId(int id){
        this._id = id;
    }

	public int getSiteID(){
		return this.siteID;
	}

	public void setSiteID(int iSiteID){
        this.siteID = iSiteID;
	}

    public int getSiteItemID(){
        return this.siteItemID;
    }

    public void setSiteItemID(int iSiteItemID){
        this.siteItemID = iSiteItemID;
    }

    public int getIsFavorite(){
        return this.isFavorite;
    }

    public void setIsFavorite(int _isFavorite){
        this.isFavorite = _isFavorite;
    }

    public int getIsRead(){
        return this.isRead;
    }

    public void setIsRead(int _isRead){
        this.isRead = _isRead;
    }

	public String getTitle(){
		return this.title;
	}

	public void setTitle(String pTitle){
		this.title = pTitle;
	}

    public String getDescription(){
        return this.description;
    }

    public void setDescription(String pDescription){
        this.description = pDescription;
    }

    public long getLoadTime(){
        return this.loadTime;
    }

    public void setLoadTime(long iLoadTime){
        this.loadTime = iLoadTime;
    }

    public String getPubDateString(){
        return this.pubDateString;
    }

    public void setPubDateString(String pPubDateString){
        this.pubDateString = pPubDateString;
    }

    public String getLink(){
        return this.link;
    }

    public void setLink(String iLink){
        this.link = iLink;
    }

    public String getLinkImage()
    {
        return this.linkImage;
    }

    public void setLinkImage(String pLinkImage){
        this.linkImage = pLinkImage;
    }

    public byte[] getImageArray()
    {
        return this.imageArray;
    }

    public void setImageArray(byte[] pImageArray){
        this.imageArray = pImageArray;
    }

    public int getIsExpand(){
        return this.isExpand;
    }

    public void setIsExpand(int _isExpand){
        this.isExpand = _isExpand;
    }

    /**
     * Used for ad placeholders: pass TYPE_AD, then call setNativeAd. All article fields stay at
     * their defaults.
     */
    public FeedData(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
