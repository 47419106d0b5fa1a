/*
 * Application class that keeps ad state for the whole process in static fields shared by every
 * screen: the banner and interstitial objects, their "Y"/"N" load flags, switches parsed from the
 * ad settings JSON, and a page counter that paces interstitials. BaseActivity writes these through
 * the setters and reads them to decide when to request or show ads. Multidex is installed as the
 * base context attaches, and onCreate then starts the Google Mobile Ads SDK with a request
 * configuration and the Audience Network SDK.
 */
package com.dranevia.mudras;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;

public class App extends MultiDexApplication {


         /**
          * Becomes "Y" after the first online InitAds call, which makes every later InitAds call
          * skip its requests.
          */
         public static String AdRequestInitiated = "N";

    private static String isMopubInitSucessfull = "N";
    public static MaxAdView maxAdView ;

    /**
     * These three hold the values parsed from "B", "APPEXIT" and "WFS"; callers treat 1 as on.
     */
    public static int BannerAdsSettingsStatus = 0;
    public static int ExitAdsSettingsStatus = 0;
    public static int workOutFSAdsStatus = 0;
    /**
     * Counts navigations since the last interstitial reset and is compared with
     * MaximumPageCountForAd, which starts at 5.
     */
    public static int PageVisitedCount = 0;
    private static int CanShowFSAdsStatusForPageCount = 0;
    public static int MaximumPageCountForAd = 5;
    public static String bannerLoadStatus = "N";
    public static String interstialLoadStatus = "N";
    private static MaxInterstitialAd maxInterstitialAd;

    public static String IsMopubInitSucessfullyInited(){
        return isMopubInitSucessfull;
    }

    public static void SetIsMopubInitSucessfullInited(String status){
        isMopubInitSucessfull = status;
    }



        public static String getAdRequestInitStatus(){
        return  AdRequestInitiated;
        }

    public static void setAdRequestInitStatus(String status){
        AdRequestInitiated = status;
    }


    public static MaxAdView getAdView(){

        return maxAdView;
    }

    public static void setMaxAdView(MaxAdView adView){

        maxAdView = adView;
    }


    public static int getBannerAdsSettingsStatus(){
        return BannerAdsSettingsStatus;
    }
    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric status; the same holds for
     * the two setters below.
     */
    public static void setBannerAdsSettingsStatus(String status){
        BannerAdsSettingsStatus = Integer.parseInt(status);
    }



    public static int getExitAdsSettingsStatus(){
        return ExitAdsSettingsStatus;
    }
    public static void setExitAdsSettingsStatus(String status){
        ExitAdsSettingsStatus = Integer.parseInt(status);
    }


    public static int getWorkOutFSAdsStatus(){
        return workOutFSAdsStatus;
    }
    public static void setWorkOutFSAdsStatus(String status){
        workOutFSAdsStatus = Integer.parseInt(status);
    }

    public static  int getPageNavigatedCount(){
        return  PageVisitedCount;
    }
    public static  void resetPageNavigationCount(){
        PageVisitedCount = 0;
    }

    public static   int getFSAdsStatus(){
        return  CanShowFSAdsStatusForPageCount;
    }

    public static void setShowFSAdsForPageCount(int status){
        CanShowFSAdsStatusForPageCount = status;
    }

    /**
     * Adds one per call; LoadInterstitialAd calls it below the limit and resets it to 0 once a
     * loaded interstitial has been handled.
     */
    public static  void setPageNavigatedCount(){

        PageVisitedCount ++;
    }

    public static  int getMaximumPageCountForAd(){
        return  MaximumPageCountForAd;
    }
    public static  void setMaximumPageCountForAd(int pageCount){
        MaximumPageCountForAd = pageCount;
    }

    public static  String getBannerLoadedStatus(){
        return  bannerLoadStatus;
    }
    public static  void setBannerLoadStatus(String status){
        bannerLoadStatus = status;
    }

    public static  MaxInterstitialAd getInterstialAdView(){
        return  maxInterstitialAd;
    }
    public static  void setInterstialAdView(MaxInterstitialAd interstialAdView){

        maxInterstitialAd = interstialAdView;
    }



    public static  String getInterstialLoadStatus() {
        return interstialLoadStatus;
    }

    public static  void setInterstialLoadStatus(String status) {
        interstialLoadStatus = status;
    }

    /**
     * Installing multidex here, before onCreate, lets classes in secondary dex files load during
     * onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }



    @Override
    public void onCreate() {
        // The real work is in the static helper below, which calls the framework onCreate through
        // superOnCreate.
        Logger.d("SafeDK|SafeDK: App> Lcom/dranevia/mudras/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        onCreateApp(this);
    }

    /**
     * Calls the framework onCreate first, then configures and starts the ad SDKs; any exception
     * during setup is printed and swallowed, so the app still starts.
     */
    public static void onCreateApp(App app) {
        app.superOnCreate();


        try{

            List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");


            // The configuration is set before MobileAds.initialize, so it applies from the first
            // request.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            MobileAds.initialize(app.getApplicationContext());

            AudienceNetworkAds.initialize(app);

        }catch(Exception ex){
            ex.printStackTrace();
        }



    }

    /**
     * Lets the static onCreateApp reach Application.onCreate, which a static method cannot call
     * through super.
     */
    private void superOnCreate() {
        super.onCreate();
    }

}
