package com.dranevia.mudras;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

/**
 * Starts the AppLovin MAX SDK once per process and holds the app's banner and interstitial.
 */
public class MopubSingleton {

    private static final String BANNER_AD_UNIT_ID = "YOUR_MAX_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    private static MopubSingleton instance;

    private final Context mContext;
    private MaxAdView maxAdView;
    private MaxInterstitialAd maxInterstitialAd;

    private MopubSingleton(Context context) {
        mContext = context;
        AppLovinSdk.initializeSdk(context, configuration -> App.SetIsMopubInitSucessfullInited("Y"));
    }

    public static synchronized MopubSingleton getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new MopubSingleton(appContext != null ? appContext : context);
        }
        return instance;
    }

    public MaxAdView getMaxBannerAds() {
        if (maxAdView == null) maxAdView = new MaxAdView(BANNER_AD_UNIT_ID, mContext);
        return maxAdView;
    }

    public MaxInterstitialAd getRequestMaxOnlineFS() {
        if (maxInterstitialAd == null) maxInterstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, mContext);
        return maxInterstitialAd;
    }
}
