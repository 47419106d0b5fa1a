package com.dranevia.utils;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

/**
 * Records screens, events and ad revenue. No analytics service is reachable, so they go to the
 * log. The context is not touched, so an activity that is not attached yet may be passed.
 */
public class GoogleAnalyticsApp {

    private static final String TAG = "Analytics";

    public GoogleAnalyticsApp(Context context) {
    }

    public void TrackGoogleAnalytics(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void TrackGoogleAnalyticsEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + " = " + value);
    }

    public void TrackGoogleAnalyticsEventCustom(String category, String action, String label, long value) {
        Log.i(TAG, "custom " + category + "/" + action + "/" + label + " = " + value);
    }

    public void TrackAdsRevenue(MaxAd ad) {
        Log.i(TAG, "ad revenue " + ad);
    }
}
