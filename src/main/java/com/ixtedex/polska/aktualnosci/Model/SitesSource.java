/*
 * Holds the parsed site list: a version number and an array of sites, each with its own array of
 * feeds. Fields have getters and no setters. SiteSource and SiteItemSource share name, url, direct
 * and encoding, and SiteSource adds an icon and the int flags is_default, modify and leaf.
 */
package com.ixtedex.polska.aktualnosci.Model;

/**
 * Gson body of the API server's site list: {"version":3,"sites":[...]}.
 */
public class SitesSource {

    public int version;
    /**
     * Nothing in this class sets it, so getSites returns null unless the parsed body filled it.
     */
    SiteSource[] sites;

    public int getVersion() {
        return version;
    }

    public SiteSource[] getSites() {
        return sites;
    }

    public static class SiteSource {
        String name;
        String url;
        int is_default;
        // 0 new, 1 update, 2 delete
        int modify;
        String icon;
        // 0 = the site has feeds
        int leaf;
        /**
         * Stays null when the body gives this site no feeds array.
         */
        SiteItemSource[] feeds;
        int direct;
        String encoding;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the raw int rather than a boolean, so callers compare it themselves.
         */
        public int is_default() {
            return is_default;
        }

        public int getModify() {
            return modify;
        }

        public String getIcon() {
            return icon;
        }

        public int isLeaf() {
            return leaf;
        }

        public SiteItemSource[] getfeeds() {
            return feeds;
        }

        public int isDirect() {
            return direct;
        }

        public String getEncoding() {
            return encoding;
        }
    }

    public static class SiteItemSource {
        String name;
        String url;
        int direct;
        String encoding;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int isDirect() {
            return direct;
        }

        public String getEncoding() {
            return encoding;
        }
    }
}
