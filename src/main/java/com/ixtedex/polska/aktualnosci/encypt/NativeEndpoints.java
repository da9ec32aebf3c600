package com.ixtedex.polska.aktualnosci.encypt;

/**
 * Gives the banner unit id used when requesting banner ads.
 */
public class NativeEndpoints {

    // the banner unit id handed to the ads SDK stand-in (stubs/app), which fills nothing
    private static final String BANNER_ADS_UNIT_ID = "ca-app-pub-stand-in/banner";

    public static String getAdMobBannerAdsUnitId() {
        return BANNER_ADS_UNIT_ID;
    }
}
