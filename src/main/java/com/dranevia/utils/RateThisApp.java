/*
 * Decides when to ask the user to rate the app, from counters kept in the default shared
 * preferences and mirrored in static fields. onStart, meant for each start of the launcher screen,
 * resets counters after a version change, adds to the online session count at most hourly, records
 * the install date, bumps the launch total, then loads install date, launch total and opt-out into
 * the statics. showRateDialogIfNeeded reads those statics, so it reflects stored state only after
 * onStart has run in the process, and init sets the criteria it compares against. setOptOut writes
 * the flag to storage and memory together.
 */
package com.dranevia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.Date;

/**
 * Rate this app!!!
 *
 */
public class RateThisApp {
    /**
     * Install date.
     * Default is 0, if not installed yet.
     */
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    /**
     * Launch times.
     * Default is 0, if not installed yet.
     */
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    /**
     * Opt out flag.
     * If this flag is true, never show dialog again.
     */
    private static final String KEY_OPT_OUT = "rta_opt_out";
    private static final String PREF_NAME = "RateThisApp";
    private static final String TAG = "RateThisApp";
    /**
     * These statics are loaded from preferences only at the end of onStart, and by setOptOut for
     * the flag; before that they hold these defaults.
     */
    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;
    /**
     * Default Config has zero for both criteria, so without init the launch-times check always
     * passes and the stored session count is the real gate.
     */
    private static Config sConfig = new Config();
    public static final boolean DEBUG = false;

    /**
     * Removes the install date and launch total and zeroes the session count, but leaves the
     * opt-out flag, stored version and hourly timestamp; the statics keep their values until the
     * next onStart.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);
        editor.putInt("APP_LAUNCH_COUNT", 0);
        editor.commit();
    }

    /**
     * Counts only when the connectivity helper reports "ONLINE" and the in-memory opt-out is
     * false, so after setOptOut(true) no more sessions are counted.
     */
    public static void incrementRateUsCount(Context mContext) {
        if (NetworkUtil.getConnectivityStatusString(mContext).equals("ONLINE"))
            if (!mOptOut) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

                int appLaunchCount = sp.getInt("APP_LAUNCH_COUNT", 0);
                appLaunchCount++;

                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("APP_LAUNCH_COUNT", appLaunchCount);
                editor.commit();
            }
    }

    /**
     * Initialize the app and set the custom configurations,
     * which*are essential steps.
     *
     * @param config Custom configurations
     */
    public static void init(Config config) {
        sConfig = config;
    }

    /**
     * Call this API when the launcher activity is launched.<br>
     * It is better to call this API in onStart() of the launcher activity.
     *
     * @param context
     */
    public static void onStart(Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor;
        // On the first start this is 0, so count below equals the current epoch millis, far above
        // an hour, and the first online start is counted at once.
        long lastUpdatedTime = sp.getLong("RATE_LAST_UPDATED_TIME", 0);
        // Default 1: a first start, a start whose stored code is 1, or a start after the app
        // version changed clears opt-out and the session count. If the app's own version code is
        // 1, the stored value stays 1 and this reset repeats each start.
        int versionCode = sp.getInt("VERSION_CODE", 1);
        if (lastUpdatedTime == 0) {
            sp.edit().putLong("RATE_LAST_UPDATED_TIME", System.currentTimeMillis()).apply();
        }
        long count = System.currentTimeMillis() - lastUpdatedTime;

        // Any exception while reading the version or counting is printed and swallowed, so the
        // install date and launch total below are still recorded.
        try {
            int appVersionCode = new AppDetails(context).getAppVersionCode();
            if (versionCode == 1
                    || versionCode != appVersionCode) {

                // The reset runs before the hourly increment in the same call, so right after an
                // update the session count restarts from 0 and may rise to 1 here.
                sp.edit().putInt("VERSION_CODE", appVersionCode).apply();
                sp.edit().putBoolean(KEY_OPT_OUT, false).apply();
                sp.edit().putInt("APP_LAUNCH_COUNT", 0).apply();


            }
            // at most once an hour
            if (count >= 3600000L) {
                // 3,600,000 ms is one hour; the stamp is refreshed whenever an increment is
                // attempted, so an offline start still moves the window forward without counting.
                incrementRateUsCount(context);
                sp.edit().putLong("RATE_LAST_UPDATED_TIME", System.currentTimeMillis()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor = sp.edit();
        // If it is the first launch, save the date in shared preference.
        if (sp.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
            log("First install: " + now.toString());
        }

        // Increment launch times
        int launchTimes = sp.getInt(KEY_LAUNCH_TIMES, 0);
        launchTimes++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);
        log("Launch times; " + launchTimes);

        editor.commit();

        // Refreshes the statics that shouldShowRateDialog reads, including an opt-out flag the
        // version reset above may have cleared.
        mInstallDate = new Date(sp.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = sp.getInt(KEY_LAUNCH_TIMES, 0);
        mOptOut = sp.getBoolean(KEY_OPT_OUT, false);
        printStatus(context);
    }

    private static void log(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    private static void printStatus(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        log("*** RateThisApp Status ***");
        log("Install Date: " +
                new Date(pref.getLong(KEY_INSTALL_DATE, 0)));
        log("Launch Times: " + pref.getInt(KEY_LAUNCH_TIMES, 0));
        log("Opt out: " + pref.getBoolean(KEY_OPT_OUT, false));
    }

    public static void setOptOut(Context context, boolean optOut) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
        mOptOut = optOut;
    }

    /**
     * Opt-out wins; otherwise either criterion alone is enough. With Config(7, 10), ten or more
     * launches return true, as does 7 days since install, that is 7 * 86400 * 1000 = 604,800,000
     * ms.
     */
    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {
            if (mLaunchTimes >= sConfig.getCriteriaLaunchTimes(sConfig)) {
                return true;
            }

            // install days in milliseconds
            long threshold = sConfig.getCriteriaInstallDays(sConfig) * 86400 * 1000L;

            if (new Date().getTime() - mInstallDate.getTime() >= threshold) {
                return true;
            }

            return false;
        }
    }

    /**
     * Returns whether the rate app dialog should be shown.
     */
    public static boolean showRateDialogIfNeeded(Context context) {
        // Three gates in order: online, session count at or above APP_OPEN_CNT_RATEUS (default 5),
        // then shouldShowRateDialog; a count of 5 against the default passes the second gate.
        // Unlike ShareThisApp, it does not reset the count itself.
        if (NetworkUtil.getConnectivityStatusString(context).equals("ONLINE")) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences preferenceCond = PreferenceManager.getDefaultSharedPreferences(context);
            int currentSessionCount = preference.getInt("APP_LAUNCH_COUNT", 0);
            int criteriaCount = preferenceCond.getInt("APP_OPEN_CNT_RATEUS", 5);
            if (currentSessionCount >= criteriaCount) {
                if (shouldShowRateDialog()) {
                    return true;
                }

            }
        }
        return false;
    }

    public static class Config {
        private int mTitleId;
        private int mMessageId;
        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;

        public Config() {
        }

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        static int getCriteriaInstallDays(Config config) {
            return config.mCriteriaInstallDays;
        }

        static int getCriteriaLaunchTimes(Config config) {
            return config.mCriteriaLaunchTimes;
        }

        public void setMessage(int message) {
            mMessageId = message;
        }

        public void setTitle(int title) {
            mTitleId = title;
        }
    }
}
