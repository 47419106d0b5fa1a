package com.dranevia.mudras.localnotification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * ShowNotification sets the static context before enqueueing with job ID 20. onHandleWork uses
 * the service's own application context, which a redelivered job in a new process also has.
 */
public class AlarmReceiver extends JobIntentService {
    static Context context;
    static final int ID = 20;
    private static final String ACTION_START_SERVICE = "com.dranevia.mudras.appalarm.ACTION_START_SERVICE";

    public static void ShowNotification(Context context, Intent intent) {
        AlarmReceiver.context=context;
        enqueueWork(context, AlarmReceiver.class, ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            if (ACTION_START_SERVICE.equals(intent.getAction())) {
                new LocalNotification(getApplicationContext()).InitLocalNotification();
            }
            // Every handled intent sets up the next alarm, which keeps the chain going.
            new AlarmOperation(getApplicationContext()).ResetAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
