package com.ixtedex.polska.aktualnosci.Model;

/**
 * Gson body of the API server's hot topic list.
 */
public class Topic {

    /**
     * The field names are the JSON keys, capitals included, so renaming one stops it being filled.
     */
    public String TopicName;
    public String URLImage;
}
