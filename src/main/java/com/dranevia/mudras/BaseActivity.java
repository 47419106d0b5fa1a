/*
 * Abstract base screen that decides when AppLovin MAX banner and interstitial ads are requested
 * and shown, keeping the shared state in App's static fields. onCreate stores the application
 * context in mContext, then InitBaseActivitySettings calls loadPremiumSettings. That reads the
 * premium flags, network status and the AD_SETTING JSON into App through SetAppAdSettings. If the
 * network is online and init reports "Y", InitAds requests ads once per process.
 * LoadInterstitialAd paces interstitials by page count, ShowWorkoutFSAds shows one whenever its
 * switch is on, and both request the next ad afterwards.
 */
package com.dranevia.mudras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dranevia.font.ContextWrapper;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.dranevia.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

abstract public class BaseActivity extends AppCompatActivity {


    boolean isPremium,isDonated;

    GoogleAnalyticsApp analyticsApp;
    String appAdSettings;
    SharedPreferences pref;

    /**
     * Used when AD_SETTING has never been stored: interstitials on with a 10-page limit, and
     * banner, exit and workout switches on.
     */
    private String defaultAdsSettings = "{\"FS\":\"1-10\",\"B\":\"1\",\"APPEXIT\":\"1\",\"WFS\":\"1\"}";
    /**
     * Written into AD_SETTING for premium or donor users, so every switch parsed into App becomes
     * 0.
     */
    private String premiumAdsSettings = "{\"FS\":\"0-0\",\"B\":\"0\",\"APPEXIT\":\"0\",\"WFS\":\"0\"}";

    public MaxAdView maxBannerAdView = null;
    protected MaxInterstitialAd maxInterstitialAd = null;


    String TAG = "BASEACTIVITY";
    /**
     * Holds the string from NetworkUtil; ad requests go ahead only when it equals "ONLINE". It
     * stays empty until loadPremiumSettings runs.
     */
    String NetworkStatus = "";


    /**
     * Requests ads at most once per process: after the first online call the flag becomes "Y",
     * even when neither the banner nor the interstitial was enabled, so every later call does
     * nothing.
     */
    public void InitAds(){

        String appAdRequestInitStatus = App.getAdRequestInitStatus();
        if(NetworkStatus.equals("ONLINE") && appAdRequestInitStatus.equalsIgnoreCase("N") ) {



            if (App.getBannerAdsSettingsStatus() == 1)InitiateAdsBanner();

            // An interstitial is requested when either the page-count setting or the exit setting
            // is 1, and only if none is already marked loaded.
            if (App.getFSAdsStatus() == 1 || App.getExitAdsSettingsStatus() == 1) {

                if(App.getInterstialLoadStatus().equalsIgnoreCase("N")) InitiateInterstitialAd();

            }
            App.setAdRequestInitStatus("Y");

        }


    }

    /**
     * loadPremiumSettings must run first, because it fills NetworkStatus and the App switches that
     * InitAds checks.
     */
    public void InitBaseActivitySettings(){

        loadPremiumSettings();
        MopubSingleton.getInstance(BaseActivity.this);

        if(NetworkStatus.equals("ONLINE")) {

            // While App holds no banner view, the load flag is reset to "N" so that
            // InitiateAdsBanner will try again.
            if(App.getAdView()==null)App.setBannerLoadStatus("N");

              if (App.IsMopubInitSucessfullyInited().equalsIgnoreCase("Y")) {
                 InitAds();
             }

        }

    }


    /**
     * Loads a banner only when it is enabled, not yet loaded, the user is neither premium nor a
     * donor, and both the stored status and a fresh connectivity check say online. The view from
     * MopubSingleton is kept in App. onAdLoaded sets the flag to "Y" and a failed load sets it
     * back to "N", so a later call retries.
     */
    public void InitiateAdsBanner() {


        if(analyticsApp == null) analyticsApp  = new GoogleAnalyticsApp(this);


        if (App.getBannerAdsSettingsStatus() == 1
                && (App.getBannerLoadedStatus().equalsIgnoreCase("N"))
                && !isPremium
                && !isDonated
                && NetworkStatus.equalsIgnoreCase("ONLINE")
                && NetworkUtil.getConnectivityStatusString(mContext).equalsIgnoreCase("ONLINE")) {


            maxBannerAdView = MopubSingleton.getInstance(BaseActivity.this).getMaxBannerAds();

            if(maxBannerAdView!=null) {
                maxBannerAdView.loadAd();
                maxBannerAdView.setListener(new MaxAdViewAdListener() {

                    @Override
                    public void onAdExpanded(MaxAd ad) {

                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {

                        App.setBannerLoadStatus("Y");


                        if (analyticsApp != null)
                            analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_banner", "loaded", 0);

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {


                        if (analyticsApp != null)
                            analyticsApp.TrackAdsRevenue(ad);

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {



                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                        if (analyticsApp != null)
                            analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_banner", "clicked", 0);
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        App.setBannerLoadStatus("N");

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }




                });

                App.setMaxAdView( maxBannerAdView);
            }
        }


    }


    /**
     * Refreshes the flags and settings, then requests an interstitial only when none is marked
     * loaded and the user is online, not premium and not a donor. onAdLoaded marks it "Y" for
     * LoadInterstitialAd and ShowWorkoutFSAds; a failed load leaves the flag at "N" and stores the
     * failure time under REQUESTED_OFS_ADS_TS.
     */
    public void InitiateInterstitialAd() {

        loadPremiumSettings();

        if(analyticsApp == null) analyticsApp  = new GoogleAnalyticsApp(this);

        if (App.getInterstialLoadStatus().equalsIgnoreCase("N")
                && !isPremium
                && !isDonated
                && NetworkStatus.equalsIgnoreCase("ONLINE")) {

            if (analyticsApp != null)
                analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "requested", 0);


            maxInterstitialAd = MopubSingleton.getInstance(BaseActivity.this).getRequestMaxOnlineFS();

            if(maxInterstitialAd!=null){

                if (analyticsApp != null)
                    analyticsApp.TrackGoogleAnalyticsEvent("ads","new_type_fs_online","requested",0);


                maxInterstitialAd.loadAd();

                maxInterstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                        App.setInterstialLoadStatus("Y");

                        if (analyticsApp != null)
                            analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "loaded", 0);


                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {


                        if (analyticsApp != null) {

                            analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "shown", 0);

                        }

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                        if (analyticsApp != null)
                            analyticsApp.TrackGoogleAnalyticsEventCustom("ads", "type_fs", "clicked", 0);

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {


                        PreferenceManager.getDefaultSharedPreferences(mContext)
                                .edit()
                                .putLong("REQUESTED_OFS_ADS_TS", System.currentTimeMillis())
                                .apply();


                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }
                });

                // Kept in App so that the show methods read it from there rather than from this
                // screen's field.
                App.setInterstialAdView( maxInterstitialAd);
            }
        }


    }


    /**
     * Counts navigations and shows an interstitial once the count reaches the limit. With a limit
     * of 10, calls 1 to 10 raise the count from 0 to 10, and the 11th call finds 10 >= 10, shows
     * the ad if ready and resets the count. While no ad is marked loaded the count stays at the
     * limit, so each following call tries again.
     */
    public void LoadInterstitialAd() {

        loadPremiumSettings();

        if (App.getFSAdsStatus() == 1 && !isPremium && !isDonated) {


            if (App.getPageNavigatedCount() >= App.getMaximumPageCountForAd()) {

                if(App.getInterstialLoadStatus().equalsIgnoreCase("Y")){


                    maxInterstitialAd = App.getInterstialAdView();

                    if(maxInterstitialAd!=null){
                        if(maxInterstitialAd.isReady()) {
                            maxInterstitialAd.showAd();
                            App.setInterstialLoadStatus("N");
                        }
                    }

                    // The count resets whenever an ad was marked loaded, even if isReady returned
                    // false and nothing was shown.
                    App.resetPageNavigationCount();
                }

                // Reached on every call at or past the limit; InitiateInterstitialAd requests
                // nothing while an ad is still marked loaded.
                InitiateInterstitialAd();
            } else {

                App.setPageNavigatedCount();
            }

        }


    }

    /**
     * Shows a ready interstitial whenever the workout switch is 1, without page counting, then
     * requests the next one.
     */
    public void ShowWorkoutFSAds() {
        loadPremiumSettings();

        if (App.getWorkOutFSAdsStatus() == 1 && !isPremium && !isDonated) {

            if(App.getInterstialLoadStatus().equalsIgnoreCase("Y")){

                maxInterstitialAd = App.getInterstialAdView();
                if(maxInterstitialAd!=null){
                    if(maxInterstitialAd.isReady()) {
                        maxInterstitialAd.showAd();
                        App.setInterstialLoadStatus("N");
                    }
                }
            }

            InitiateInterstitialAd();
        }


    }

    /**
     * For premium or donor users, AD_SETTING is overwritten with the all-zero settings before it
     * is read, so every switch in App becomes 0. mContext must already be set. Any exception is
     * printed, and values already set stay in place.
     */
    public void loadPremiumSettings() {



        try {

            pref = PreferenceManager.getDefaultSharedPreferences(mContext);

            isPremium = pref.getBoolean("IS_PREMIUM", false);
            isDonated = pref.getBoolean("IS_DONATED", false);

            if (isPremium || isDonated) {
                pref.edit().putString("AD_SETTING", premiumAdsSettings).apply();
            }
            NetworkStatus = NetworkUtil.getConnectivityStatusString(mContext);

            appAdSettings = pref.getString("AD_SETTING", defaultAdsSettings);


            SetAppAdSettings(appAdSettings);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }




    /**
     * Static application context assigned in onCreate; loadPremiumSettings, InitiateAdsBanner and
     * the interstitial failure listener read it, so they depend on onCreate having run first.
     */
    static Context mContext;

    /**
     * Every screen shows in the language saved under "lang", which defaults to "en".
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        super.attachBaseContext(ContextWrapper.wrap(base, new Locale(prefs.getString("lang", "en"))));
    }
    /**
     * mContext must be assigned before InitBaseActivitySettings, because loadPremiumSettings reads
     * preferences and network status through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get current context
        mContext = getApplicationContext();

        analyticsApp = new GoogleAnalyticsApp(this);
        InitBaseActivitySettings();
    }

    /**
     * App keeps the banner and the interstitial for the whole process, so the listeners set here,
     * which hold this screen, are released with it.
     */
    @Override
    protected void onDestroy() {
        if (maxBannerAdView != null) maxBannerAdView.setListener(null);
        if (maxInterstitialAd != null) maxInterstitialAd.setListener(null);
        super.onDestroy();
    }


    /**
     * Copies the ad JSON into App. "B", "APPEXIT" and "WFS" are applied before "FS", so a missing
     * "FS" key leaves those three set; the JSONException is only printed. For "FS":"1-10" the
     * split gives ["1","10"], which turns interstitials on with a limit of 10.
     */
    public void SetAppAdSettings(String strAppAdSetting) {
        String[] splitAdAppStatus;
        String adPgVisitCount;
        try {
            JSONObject jsonObject = new JSONObject(strAppAdSetting);

            App.setBannerAdsSettingsStatus(jsonObject.getString("B"));
            App.setExitAdsSettingsStatus(jsonObject.getString("APPEXIT"));
            App.setWorkOutFSAdsStatus(jsonObject.getString("WFS"));

            // "FS" is "<enabled>-<page count>"
            splitAdAppStatus = jsonObject.getString("FS").split("-");

            App.setShowFSAdsForPageCount(Integer.parseInt(splitAdAppStatus[0]));
            adPgVisitCount = splitAdAppStatus[1];

            App.setMaximumPageCountForAd(Integer.parseInt(adPgVisitCount == null ? "5" : adPgVisitCount));


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
