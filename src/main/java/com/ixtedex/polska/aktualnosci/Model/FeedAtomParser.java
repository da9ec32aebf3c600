/*
 * Pulls single fields out of one Atom entry's raw text by plain string searches: title, content or
 * summary, published date, and link elements. A text value is trimmed where the code shows it, and
 * unwrapped from a CDATA section when it starts with one. ParseLink writes straight into a
 * FeedData, choosing the article link and an image link from link elements, with an href scan as
 * fallback.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.util.Log;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedAtomParser {

    public static String ParseTitle(String item) {
        String title = null;
        // Searching for "<title" without ">" also matches a tag with attributes; the text runs
        // from after the next ">" to the following "</title>".
        int titleStart = item.indexOf("<title");
        if(titleStart != -1){
            int titleStartTag = item.indexOf(">", titleStart);
            if(titleStartTag != -1){
                int titleEnd = item.indexOf("</title>", titleStartTag);
                if(titleEnd > titleStartTag){
                    title = Utitlites.SubString(item, titleStartTag+1, titleEnd);
                    title=title.trim();
                    // Start 9 and end length minus 3 skip the 9-character "<![CDATA[" and the
                    // 3-character "]]>"; for the 14-character "<![CDATA[Hi]]>" the bounds are 9
                    // and 11.
                    if(title.startsWith("<![CDATA["))
                        title = Utitlites.SubString(title, 9, title.length()-3);
                }
            }
        }
        return title;
    }

    public static String ParseDescription(String item) {
        String description = null;

        // The content element wins; summary is read only when content is missing or has no closing
        // tag after its ">".
        int descriptionStart = item.indexOf("<content");
        if(descriptionStart != -1){
            int descriptionStartTag = item.indexOf('>',
                    descriptionStart);
            if(descriptionStartTag != -1){
                int descriptionEnd = item.indexOf("</content>", descriptionStartTag);
                if(descriptionEnd != -1){
                    description = Utitlites.SubString(item, descriptionStartTag + 1,
                            descriptionEnd);
                    description = description.trim();
                    if(description.startsWith("<![CDATA["))
                        description = Utitlites.SubString(description, 9,
                                description.length()-3);
                }
            }
        }

        if(description == null){
            descriptionStart = item.indexOf("<summary");
            if(descriptionStart != -1){
                int descriptionStartTag = item.indexOf(">",
                        descriptionStart);
                if(descriptionStartTag != -1){
                    int descriptionEnd = item.indexOf("</summary>");
                    if(descriptionEnd != -1){
                        description = Utitlites.SubString(item, descriptionStartTag + 1,
                                descriptionEnd);
                        description = description.trim();
                        if(description.startsWith("<![CDATA["))
                            description = Utitlites.SubString(description, 9,
                                    description.length()-3);
                    }
                }
            }
        }

        return description;
    }

    public static void ParseLink(String item, FeedData data) {
        String pattern = "<link";
        String pattern1 = "</link>";
        boolean link = false;
        // Each pass handles the first remaining "<link" and then cuts the text past it. The loop
        // ends when no "<link" remains, or when a link has neither "</link>" nor "/>" after it.
        while(true){
            if((item != null) && (item.contains("&amp;"))){
                item = item.replace("&amp;", "&");
            }
            String itemLink = "";
            int linkStart = item.indexOf(pattern);
            if(linkStart == -1)
                break;

            int linkEnd = item.indexOf(pattern1, linkStart);
            if(linkEnd == -1){
                // A self-closing link element ends at "/>".
                linkEnd = item.indexOf("/>", linkStart);
                if(linkEnd == -1)
                    break;
            }
            String linkInfo = Utitlites.SubString(item, linkStart, linkEnd);
            String hrefLink = Utitlites.GetPropertyValue(linkInfo, "href");
            if(hrefLink != null){
                String ref = Utitlites.GetPropertyValue(linkInfo, "rel");

                // A rel containing alternate, or no rel at all, sets the article link with
                // backslashes and double quotes removed, and a later such element overwrites an
                // earlier one. A rel exactly equal to enclosure with an image/ type sets linkImage
                // instead and does not count as finding a link.
                if(ref != null && ref.contains("alternate") == true){
                    link = true;
                    itemLink = hrefLink;
                    itemLink = itemLink.replace("\\", "");
                    itemLink = itemLink.replace("\"", "");
                    data.setLink(itemLink);
                }
                else if(ref != null && ref.equals("enclosure") == true){
                    String type = Utitlites.GetPropertyValue(linkInfo, "type");
                    if(type != null &&
                            (type.startsWith("image/") == true)){
                        itemLink = hrefLink;
                        itemLink = itemLink.replace("\"", "");
                        data.setLinkImage(itemLink);
                    }
                }
                else if(ref == null){
                    link = true;
                    itemLink = hrefLink;
                    itemLink = itemLink.replace("\\", "");
                    itemLink = itemLink.replace("\"", "");
                    data.setLink(itemLink);
                }
            }

            // When no usable link element is found, the first href that is not png, jpg or gif
            // becomes the link, after quote removal. Image hrefs set linkImage instead, without
            // their quotes too.
            if(link == false){
                Pattern p = Pattern.compile("\\s*(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))");
                Matcher m = p.matcher(item);
                while ( m.find() ) {
                    String matchedUrl = m.group(1).replace("\"", "");
                    String lowerUrl = matchedUrl.toLowerCase();
                    if(lowerUrl.contains(".png") || lowerUrl.contains(".jpg")
                            || lowerUrl.contains(".gif")) {
                        data.setLinkImage(matchedUrl);
                    }
                    else
                    {
                        data.setLink(matchedUrl);
                        break;
                    }
                }
            }
            // Advancing by 2 moves past "/>" or into "</link>", so the same element is not found
            // on the next pass.
            int itemEnd = linkEnd+ 2;
            item = item.substring(itemEnd);
        }
    }

    public static String ParsePubDate(String item) {
        String pubDate = null;

        // Only a bare "<published>" tag matches; no other date element is tried.
        int datePublish = item.indexOf("<published>");
        if(datePublish != -1){
            int dateEndTag = item.indexOf("</published>", datePublish);

            if(dateEndTag != -1){
                pubDate = Utitlites.SubString(item, datePublish
                        + "<published>".length(), dateEndTag);
                if(pubDate.startsWith("<![CDATA["))
                    pubDate = Utitlites.SubString(pubDate, 9,
                            pubDate.length()-3);
            }
        }

        // With no published element, pubDate is still null, so replaceAll throws and the catch
        // returns the current date and time in the default format. Otherwise everything from the
        // first "(" on is dropped, so "abc (x)" becomes "abc ".
        try {
            pubDate = pubDate.replaceAll("\\(.*", "");
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", e.getMessage());
            return DateFormat.getDateTimeInstance().format(new Date());
        }

        return pubDate;
    }
}
