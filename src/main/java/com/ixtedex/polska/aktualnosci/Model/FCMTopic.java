/*
 * Plain holder with a no-argument constructor and a getter and a setter for each of its six
 * fields, which have package access. Nothing is validated: strings may be null and IsSubscribe
 * takes any int. Unset fields keep the Java defaults of 0 and null.
 */
package com.ixtedex.polska.aktualnosci.Model;

/**
 * A notification topic of a country (Gson body of the API server's topic list and a database row).
 */
public class FCMTopic {

    int ID;
    String TopicName;
    String TopicCode;
    String CountryCode;
    String URL;
    int IsSubscribe;

    /**
     * A no-argument constructor lets reflection-based readers such as Gson create the object and
     * then fill the fields.
     */
    public FCMTopic() {

    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String topicName) {
        TopicName = topicName;
    }

    public String getTopicCode() {
        return TopicCode;
    }

    public void setTopicCode(String topicCode) {
        TopicCode = topicCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getIsSubscribe() {
        return IsSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        IsSubscribe = isSubscribe;
    }
}
