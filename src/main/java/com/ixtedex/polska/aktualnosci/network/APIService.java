/*
 * Declares the calls Retrofit makes to the app's API server. Methods returning String get the raw
 * body through the scalars converter, while the others are parsed from JSON into model types. Each
 * country method puts the code into the path, for example "pl" gives api/sites/pl.
 */
package com.ixtedex.polska.aktualnosci.network;

import com.ixtedex.polska.aktualnosci.Model.FCMTopic;
import com.ixtedex.polska.aktualnosci.Model.SitesSource;
import com.ixtedex.polska.aktualnosci.Model.Topic;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface APIService {

    // plain text body
    @GET("api/admobkey")
    Call<String> getAdmobKey();

    @GET("api/sites/{country}")
    Call<SitesSource> getSiteListByCountry(@Path("country") String countryCode);

    @GET("api/topics/{country}")
    Call<List<Topic>> getTopicByCountry(@Path("country") String countryCode);

    @GET("api/fcmtopics/{country}")
    Call<List<FCMTopic>> getFCMTopicByCountry(@Path("country") String countryCode);

    // body: <trend RSS URL>*<one char><news params>
    @GET("api/hottopicparam/{country}")
    Call<String> getHotTopicAndHotTrendParam(@Path("country") String countryCode);

    @GET
    Call<String> getStringResponse(@Url String url);
}
