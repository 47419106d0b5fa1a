/*
 * Schedules one exact wake-up broadcast to BootCompletedReceiver with the start-service action,
 * replacing any earlier one. ResetAlarm cancels the broadcast built from the same component,
 * action and request code, then SetAlarm computes a new time and registers it with AlarmManager.
 * Because both methods build identical PendingIntents, only one such alarm stays registered.
 */
package com.dranevia.mudras.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class AlarmOperation {
    private static final String ACTION_START_SERVICE = "com.dranevia.mudras.appalarm.ACTION_START_SERVICE";
    Context context;

    public AlarmOperation(Context context) {
        this.context=context;
    }

    /**
     * The trigger is tomorrow at 18:00:00 plus 48 hours, which is 18:00 three days from now;
     * called at 09:00 on the 10th, it fires at 18:00 on the 13th.
     */
    private void SetAlarm() {
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.HOUR_OF_DAY, 18); // For 6 PM or 18:00
        calendar.set(Calendar.MINUTE, 0); // For 00 minutes
        calendar.set(Calendar.SECOND, 0); // For 00 seconds
        Intent intent=new Intent(context, BootCompletedReceiver.class).setAction(ACTION_START_SERVICE);

        /* Android 12 and above require FLAG_IMMUTABLE (or FLAG_MUTABLE) on pending intents */
        int broadCastFlag =PendingIntent.FLAG_UPDATE_CURRENT;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
            broadCastFlag =PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pending = PendingIntent.getBroadcast(context, 420, intent, broadCastFlag);
        AlarmManager alarm= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerTime=calendar.getTimeInMillis();
        // 48 hours is 172,800,000 ms, which fits in an int, so the product does not overflow
        // before it is added to the long.
        triggerTime=triggerTime+1000*60*60*48;
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older versions
        // use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        }
        else {
            alarm.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        }
    }

    /**
     * This PendingIntent must match SetAlarm's in component, action and request code 420, or
     * cancel would not find the scheduled alarm.
     */
    public void ResetAlarm() {
        Intent intent = new Intent(context, BootCompletedReceiver.class).setAction(ACTION_START_SERVICE);
        int broadCastFlag =PendingIntent.FLAG_UPDATE_CURRENT;

        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
            broadCastFlag =PendingIntent.FLAG_IMMUTABLE;

        }
        PendingIntent pending = PendingIntent.getBroadcast(context, 420, intent, broadCastFlag);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
        SetAlarm();
    }
}
