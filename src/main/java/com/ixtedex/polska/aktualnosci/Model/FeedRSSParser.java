package com.ixtedex.polska.aktualnosci.Model;

/**
 * String-search parser for a single RSS/RDF item; each method takes the raw XML text of one item.
 * A CDATA wrapper is removed from every value.
 */
public class FeedRSSParser {

    /**
     * The text between the first complete open and close tag of the element, unwrapped from
     * CDATA and trimmed, or null when there is none. "<title" does not match "<titleX".
     */
    private static String ParseElement(String item, String tagName) {
        if (item == null)
            return null;
        // Where the search resumes after a longer tag name that starts with tagName.
        int from = 0;
        while (true) {
            int start = item.indexOf("<" + tagName, from);
            if (start == -1)
                return null;
            // Index just past "<" + tagName; for "link" found at 10 it is 15.
            int after = start + tagName.length() + 1;
            // At the very end of the text there is nothing to check; the '>' search below then
            // fails and gives null.
            if (after < item.length()) {
                char c = item.charAt(after);
                // Any other character means a longer name such as "<linkX", so the search moves on
                // past it.
                if (c != '>' && c != ' ' && c != '\t' && c != '\r' && c != '\n' && c != '/') {
                    from = after;
                    continue;
                }
            }
            // Skips any attributes to the end of the open tag.
            int startTag = item.indexOf('>', start);
            if (startTag == -1)
                return null;
            // a self-closed element has no text
            if (item.charAt(startTag - 1) == '/')
                return null;
            // Only an exact "</tag>" closes the element.
            int end = item.indexOf("</" + tagName + ">", startTag);
            if (end == -1)
                return null;
            return UnwrapCData(Utitlites.SubString(item, startTag + 1, end));
        }
    }

    private static String UnwrapCData(String value) {
        // Trimmed first so that whitespace before "<![CDATA[" does not prevent unwrapping.
        String result = value.trim();
        if (result.startsWith("<![CDATA[")) {
            // 9 is the length of "<![CDATA["; the last "]]>" in the value ends the CDATA section.
            int cdataEnd = result.lastIndexOf("]]>");
            result = Utitlites.SubString(result, 9, cdataEnd < 9 ? -1 : cdataEnd);
        }
        return result.trim();
    }

    /**
     * The link element's text; with none, a guid that is a permalink URL. Null when neither.
     */
    public static String ParseLink(String item) {
        String link = ParseElement(item, "link");
        // An empty link also falls back to the guid.
        if (link == null || link.isEmpty()) {
            String guid = ParseElement(item, "guid");
            if (guid != null && guid.startsWith("http"))
                link = guid;
        }
        if (link != null)
            link = link.replace("&amp;", "&").trim();
        return link;
    }

    public static String ParserTitle(String item) {
        return ParseElement(item, "title");
    }

    /**
     * pubDate, else dc:date (RDF), else null.
     */
    public static String ParsePubDate(String item) {
        String pubDate = ParseElement(item, "pubDate");
        // Only a missing pubDate falls back; an empty one is returned as it is.
        if (pubDate == null)
            pubDate = ParseElement(item, "dc:date");
        return pubDate;
    }

    /**
     * description, else content:encoded, else null.
     */
    public static String ParseDescription(String item) {
        String description = ParseElement(item, "description");
        // An empty description also falls back to content:encoded.
        if (description == null || description.isEmpty()) {
            String content = ParseElement(item, "content:encoded");
            if (content != null)
                description = content;
        }
        return description;
    }

    /**
     * The URL of an enclosure whose type is an image, or null.
     */
    public static String ParseEnclosure(String item) {
        return ParseImageTag(item, "<enclosure", true);
    }

    /**
     * The URL of a media:thumbnail, else of a media:content that is an image, or null.
     */
    public static String ParseThumbnail(String item) {
        String url = ParseImageTag(item, "<media:thumbnail", false);
        if (url == null)
            url = ParseImageTag(item, "<media:content", true);
        return url;
    }

    private static String ParseImageTag(String item, String tagStart, boolean checkType) {
        if (item == null)
            return null;
        int from = 0;
        while (true) {
            int start = item.indexOf(tagStart, from);
            if (start == -1)
                return null;
            int end = item.indexOf('>', start);
            String tag = Utitlites.SubString(item, start, end);
            // With no closing '>' the search stops after this tag.
            from = end == -1 ? item.length() : end;
            String url = Utitlites.GetPropertyValue(tag, "url");
            // A tag without a url is skipped and the search moves on to the next matching tag.
            if (url == null || url.isEmpty())
                continue;
            if (checkType) {
                String type = Utitlites.GetPropertyValue(tag, "type");
                String medium = Utitlites.GetPropertyValue(tag, "medium");
                // An image when type starts with "image" or medium is "image"; with neither
                // attribute present, when getAllImageLinks gives a non-null result for the URL.
                boolean isImage = (type != null && type.startsWith("image"))
                        || (medium != null && medium.equals("image"))
                        || (type == null && medium == null && Utitlites.getAllImageLinks(url) != null);
                if (!isImage)
                    continue;
            }
            return url.replace("&amp;", "&");
        }
    }
}
