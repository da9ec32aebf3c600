/*
 * Plain string holder for one item's title, publication date, description, image link and link.
 * The fields are public and also reachable through matching getters and setters, with no
 * conversion or checks.
 */
package com.ixtedex.polska.aktualnosci.Model;

public class FeedDataJson {
    public String Title;
    public String PubDate;
    public String Description;
    public String ImgLink;
    public String Link;

    public String getTitle() {
        return Title;
    }
    public void setTitle(String value) {
        this.Title = value;
    }

    public String getPubDate() {
        return PubDate;
    }
    public void setPubDate(String value) {
        this.PubDate = value;
    }

    public String getDescription() {
        return Description;
    }
    public void setDescription(String value) {
        this.Description = value;
    }

    public String getImgLink() {
        return ImgLink;
    }
    public void setImgLink(String value) {
        this.ImgLink = value;
    }

    public String getLink() {
        return Link;
    }
    public void setLink(String value) {
        this.Link = value;
    }
}
