/*
 * Decides when to offer sharing the app: each call of canShowShareDialog adds one to an online
 * session counter at most once an hour, and returns true once that counter reaches
 * APP_OPEN_CNT_SHARE (default 6), zeroing it. With the default, the check that brings the sixth
 * hourly online increment returns true.
 */
package com.dranevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class ShareThisApp {


    /**
     * Returns whether the share app dialog can be shown.
     */
    public static boolean canShowShareDialog(Context mContext) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        long lastUpdatedTime = sp.getLong("SHARE_LAST_UPDATED_TIME", 0);
        if (lastUpdatedTime == 0) {
            sp.edit().putLong("SHARE_LAST_UPDATED_TIME", System.currentTimeMillis()).apply();
        }
        // On the first call the stored time is 0, so count equals the epoch millis and the first
        // online call already counts.
        long count = System.currentTimeMillis() - lastUpdatedTime;
        // increment the share app count at most once an hour
        if (count >= 3600000L) {
            ShareThisApp.incrementShareCount(mContext);
            sp.edit().putLong("SHARE_LAST_UPDATED_TIME", System.currentTimeMillis()).apply();
        }

        int currentSessionCount = sp.getInt("SHARE_APP_LAUNCH_COUNT", 0);
        int criteriaCount = sp.getInt("APP_OPEN_CNT_SHARE", 6);
        if (currentSessionCount >= criteriaCount) {
            // reset the count once the dialog is due
            sp.edit().putInt("SHARE_APP_LAUNCH_COUNT", 0).apply();
            return true;
        } else {
            return false;
        }
    }


    public static void incrementShareCount(Context mContext) {

        // Offline calls change nothing, though the caller still moves its hourly stamp forward.
        if (NetworkUtil.getConnectivityStatusString(mContext).equals("ONLINE")) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

            int appLaunchCount = sp.getInt("SHARE_APP_LAUNCH_COUNT", 0);

            appLaunchCount++;
            sp.edit().putInt("SHARE_APP_LAUNCH_COUNT", appLaunchCount).apply();
        }
    }

}
