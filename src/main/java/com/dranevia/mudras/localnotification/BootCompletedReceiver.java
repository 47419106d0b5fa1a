/*
 * Handles both system boot and date-change broadcasts and the app's own alarm broadcast. System
 * events only re-arm the alarm through AlarmOperation. The alarm action hands off to
 * AlarmReceiver, whose job posts the notification and re-arms the alarm, which keeps the cycle
 * going.
 */
package com.dranevia.mudras.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class BootCompletedReceiver extends BroadcastReceiver {
    private static final String ACTION_START_SERVICE = "com.dranevia.mudras.appalarm.ACTION_START_SERVICE";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared case-insensitively, and DATE_CHANGED re-arms the alarm as well as
        // the boot actions do.
        if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction()) // Checking if device was restarted
                || "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())
                || "android.intent.action.REBOOT".equalsIgnoreCase(intent.getAction())
                || "android.intent.action.DATE_CHANGED".equalsIgnoreCase(intent.getAction())) {
            new AlarmOperation(context).ResetAlarm();
        }
        else if(ACTION_START_SERVICE.equalsIgnoreCase(intent.getAction())) {
            // NOTIFY defaults to true, so a missing preference still enqueues the job. When it is
            // false nothing is enqueued, and because the job is what re-arms the alarm, no new
            // alarm is set until a boot or date change.
            SharedPreferences appPrefs= PreferenceManager.getDefaultSharedPreferences(context);
            // Check Notify preference
            if(appPrefs.getBoolean("NOTIFY", true)) {
                AlarmReceiver.ShowNotification(context, new Intent().setAction(ACTION_START_SERVICE));
            }
        }
    }
}
