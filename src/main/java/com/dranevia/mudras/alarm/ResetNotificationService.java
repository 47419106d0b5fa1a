/*
 * Runs alarm intents as background work. A local-notification action shows one reminder and
 * reschedules it, while boot, time and date broadcasts restore the stored alarms. ShowNotification
 * enqueues an intent, and onHandleWork reads the saved language and sound preference, then
 * branches on the action. For a reminder it loads the alarm row through DBOperation, builds a
 * notification (through a per-sound channel on Android O and later), applies the throttled sound
 * rules from the two sound helpers, posts it and asks AppAlarmManager for the next firing. The
 * instance fields are rewritten on each call and then read by the helpers.
 */
package com.dranevia.mudras.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.database.DBOperation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ResetNotificationService extends JobIntentService {
    /**
     * Replaced in onHandleWork by the sound's name or "silent" before each channel is built.
     */
    CharSequence CHANNEL_NAME = "Workout Notification";
    private static final String ACTION_LOCAL_NOTIFICATION = "com.dranevia.mudras.alarm.ACTION_LOCAL_NOTIFICATION";
    String APP_PCK_NAME = "com.dranevia.mudras";
    String NOTIFY_CHANNEL_ID = APP_PCK_NAME;
    /**
     * Job id passed to enqueueWork; every intent queued for this service shares it.
     */
    static final int ID = 25;
    private Context context;
    /**
     * Copied from the NOTIFY_SOUND preference (default true) in onHandleWork; both sound helpers
     * read it, so they rely on that assignment having run first.
     */
    boolean notificationSound;

    /**
     * Queues the intent for onHandleWork, which JobIntentService runs on a background thread
     * rather than in the caller.
     */
    public static void ShowNotification(Context context, Intent intent) {
        ResetNotificationService.enqueueWork(
                context, ResetNotificationService.class, ID, intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.deleteNotificationChannel(APP_PCK_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the sound of a notification built below Android O. Sounds are throttled: nothing
     * changes unless more than 30000 ms have passed since LAST_SOUND_PLAYED_TIME, so a reminder 10
     * s after a sounded one is left as built.
     */
    private void notificationSoundControl(Notification notification, Context context, int sound) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((context));
        long soundPlayedTime = sp.getLong("LAST_SOUND_PLAYED_TIME", 0);
        if (System.currentTimeMillis() - soundPlayedTime > 30000) {
            if (notificationSound) {
                // Values 1 to 4 pick notify_one to notify_four by index sound - 1, so 3 gives
                // notify_three; 5 adds no sound and does not refresh the timestamp; other values
                // throw ArrayIndexOutOfBoundsException, which onHandleWork catches.
                if (sound != 5) {
                    Integer[] soundArray = new Integer[]{R.raw.notify_one, R.raw.notify_two, R.raw.notify_three, R.raw.notify_four};
                    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundArray[sound - 1]);
                    sp.edit().putLong("LAST_SOUND_PLAYED_TIME", System.currentTimeMillis()).apply();
                }
            } else {
                // With the sound preference off, clearing defaults drops the default sound,
                // vibration and lights.
                notification.defaults = 0;
            }
        }
    }
    @RequiresApi(Build.VERSION_CODES.O)
    private void notificationSoundControlForChannel(NotificationChannel notificationChannel, Context context, int sound) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((context));
        long soundPlayedTime = sp.getLong("LAST_SOUND_PLAYED_TIME", 0);
        if (System.currentTimeMillis() - soundPlayedTime > 30000) {
            if (notificationSound) {
                if (sound != 5) {
                    Integer[] soundArray = new Integer[]{R.raw.notify_one, R.raw.notify_two, R.raw.notify_three, R.raw.notify_four};
                    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundArray[sound - 1]);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel.setSound(soundUri, new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                    }

                    // The timestamp is refreshed only when a custom sound was actually assigned.
                    sp.edit().putLong("LAST_SOUND_PLAYED_TIME", System.currentTimeMillis()).apply();
                }
            } else {
                notificationChannel.setSound(null, null);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel.setSound(null, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            } else {
                notificationChannel.setSound(null, null);
            }
        }
    }

    /**
     * Handles one queued intent. context becomes the application context wrapped in the saved
     * locale (default "en"), and the action is matched case-insensitively against the
     * local-notification action and the boot, time and date broadcasts.
     */
    @SuppressLint("SuspiciousIndentation")

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The channel id gets a suffix appended below. Resetting it here stops a reused instance
        // from building ids such as "com.dranevia.mudras_2_3".
        NOTIFY_CHANNEL_ID = APP_PCK_NAME;
        context = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((context));

        String lang = sp.getString("lang", "en");
        Locale locale = new Locale(lang);
        // Wrapping comes before any resource lookup, so getString below returns text in the chosen
        // language.
        context = ContextWrapper.wrap(context, locale);
        notificationSound = sp.getBoolean("NOTIFY_SOUND", true);
        if (ACTION_LOCAL_NOTIFICATION.equalsIgnoreCase(intent.getAction())) {
            // Missing extras default to 0. day 0 passes the weekday check and afterwards sets the
            // notify state to "N"; any other day is compared with Calendar.DAY_OF_WEEK.
            int cId = intent.getIntExtra("cId", 0);
            int randomNum = intent.getIntExtra("randomNum", 0);
            int aId = intent.getIntExtra("aId", 0);
            int day = intent.getIntExtra("day", 0);
            Calendar calNow = Calendar.getInstance();
            calNow.set(Calendar.SECOND, 0);
            calNow.set(Calendar.MILLISECOND, 0);
            // A weekly alarm fires only on its own weekday: with day 2 (Calendar.MONDAY), an
            // intent delivered on a Tuesday returns without posting or rescheduling.
            if (calNow.get(Calendar.DAY_OF_WEEK) != day && day != 0) {
                return;
            }
            try {
                DBOperation dbOperation = new DBOperation(context);
                dbOperation.openSqliteDB();
                // The fired date is written before the alarm is looked up, so it is recorded even
                // when the row turns out missing or disabled.
                dbOperation.updateAlarmFiredDate(randomNum);
                AlarmBean ab = dbOperation.getAlarmByContentId(lang, cId, randomNum);
                // A missing alarm, or one whose can-notify flag is not "Y", ends here with no
                // notification and no reschedule.
                if (ab == null || !ab.getAlarmCanNotify().equalsIgnoreCase("Y")) {
                    dbOperation.closeSqliteDB();
                    return;
                }
                if (day == 0)
                    dbOperation.updateMudraNotifyState(cId, "N", randomNum);
                //Calendar Set
                Calendar calendar_set = Calendar.getInstance();
                calendar_set.set(Calendar.HOUR_OF_DAY, ab.getAlarmHour());
                calendar_set.set(Calendar.MINUTE, ab.getAlarmMinute());
                calendar_set.set(Calendar.SECOND, 0);
                calendar_set.set(Calendar.MILLISECOND, 0);
                //Calendar Set end
                String message = context.getResources().getString(R.string.time_to_practice);
                // Closed before the notification work, since nothing below reads the database.
                dbOperation.closeSqliteDB();
                PendingIntent pendingIntent = null;
                Notification notification = null;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent i = new Intent(context, MudraDashboard.class);
                // The dashboard opens in a fresh task, clearing any existing one, and receives
                // cId.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("cId", cId);
                // Request code aId keeps each alarm's PendingIntent separate. Android S and later
                // require a mutability flag, so FLAG_IMMUTABLE is used there and
                // FLAG_UPDATE_CURRENT below S.
                pendingIntent = PendingIntent.getActivity(context, aId, i,Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationCompat.Builder mBuilder;
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int importance;
                    int ringerMode = audioManager.getRingerMode();
                    // Normal ringer mode uses a high-importance channel per sound. For example,
                    // musicId 2 gives id "com.dranevia.mudras_2" named "calm". Silent and vibrate
                    // use the low-importance "_5" channel named "silent".
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        NOTIFY_CHANNEL_ID = NOTIFY_CHANNEL_ID + "_" + (ab.getMusicId());
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        String[] channelName = new String[]{"getup", "calm", "soft", "oxygen", "silent"};
                        // A musicId outside 1 to 5 throws ArrayIndexOutOfBoundsException here, and
                        // the catch below leaves the alarm with no notification and no reschedule.
                        CHANNEL_NAME = channelName[ab.getMusicId() - 1];
                    } else {
                        NOTIFY_CHANNEL_ID = NOTIFY_CHANNEL_ID + "_" + 5;
                        importance = NotificationManager.IMPORTANCE_LOW;
                        CHANNEL_NAME = "silent";
                    }
                    AlarmChannelInitHelper.init();

                    NotificationChannel mChannel = new NotificationChannel(NOTIFY_CHANNEL_ID, CHANNEL_NAME, importance);
                    mBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID);
                    // Stored titles and descriptions use [SQ] for a single quote, restored before
                    // display; the title is followed by " - " and the localized practice message.
                    mBuilder.setContentTitle(ab.getAlarmTitle().replace("[SQ]", "'") + " - " + message);
                    mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    mBuilder.setSmallIcon(R.drawable.notify_stat_icon);
                    mBuilder.setOngoing(false);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setChannelId(NOTIFY_CHANNEL_ID);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    mBuilder.setContentIntent(pendingIntent).setContentText(ab.getAlarmShortDesc().replace("[SQ]", "'"))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(ab.getAlarmShortDesc().replace("[SQ]", "'")))
                            .build();
                    notification = mBuilder.build();
                    // AUTO_CANCEL removes the notification when tapped; ONLY_ALERT_ONCE keeps a
                    // repost under the same id from alerting again.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                    // The sound is set on mChannel before createNotificationChannel, because a
                    // channel whose id already exists keeps the sound it was first created with.
                    notificationSoundControlForChannel(mChannel, context, ab.getMusicId());
                    try {
                        manager.createNotificationChannel(mChannel);
                        // The notification id is aId, so a later firing of the same alarm replaces
                        // this one.
                        manager.notify(null, aId, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deleteNotificationChannel();
                } else {
                    // Below Android O there are no channels; the ringer mode sets the priority,
                    // HIGH only in normal mode and LOW otherwise.
                    AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                    int ringerMode = audioManager.getRingerMode();
                    int priority = NotificationCompat.PRIORITY_LOW;
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        priority = NotificationCompat.PRIORITY_HIGH;
                    }
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID);
                    mBuilder.setContentTitle(ab.getAlarmTitle().replace("[SQ]", "'") + " - " + message);
                    mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    mBuilder.setSmallIcon(R.drawable.notify_stat_icon);
                    mBuilder.setPriority(priority);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    mBuilder.setContentIntent(pendingIntent).setContentText(ab.getAlarmShortDesc().replace("[SQ]", "'"))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(ab.getAlarmShortDesc().replace("[SQ]", "'")))
                            .build();
                    notification = mBuilder.build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationSoundControl(notification, context, ab.getMusicId());
                    try {
                        manager.notify(null, aId, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Schedules the next firing with the same ids. It runs only if no exception
                // escaped the steps above; failures of notify alone are caught and do not stop it.
                AppAlarmManager appAlarmManager = new AppAlarmManager(getApplicationContext());
                appAlarmManager.ReScheduleAlarm(cId, aId, day, randomNum);
                stopSelf();
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(intent.getAction())
                || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) {
            // Boot, date change and quick-boot power-on always reset the alarms; a time change is
            // throttled.
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction()) || Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                resetAlarm(context, lang);
            } else if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(intent.getAction())) {
                long prevSetTime = sp.getLong("LAST_TIME_SET_CALL", 0);
                // At most one reset per 3,600,000 ms (one hour): a second time change 20 minutes
                // after a reset is ignored. The timestamp is stored only after resetAlarm returns.
                if ((System.currentTimeMillis() - prevSetTime) > (60 * 60 * 1000)) {
                    resetAlarm(context, lang);
                    sp.edit().putLong("LAST_TIME_SET_CALL", System.currentTimeMillis()).apply();
                }
            } else if ("android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) {
                    resetAlarm(context, lang);
            }
        }
    }

    /**
     * Re-registers each alarm that fetchAllAlarm returns for lang with
     * AppAlarmManager.RestoreAlarm. The database is closed before scheduling, an empty list does
     * nothing, and an exception is printed and skips the remaining restores.
     */
    public void resetAlarm(Context context, String lang) {
        try {
            DBOperation dbOperation = new DBOperation(context);
            dbOperation.openSqliteDB();
            ArrayList<AlarmBean> alist = dbOperation.fetchAllAlarm(lang);
            dbOperation.closeSqliteDB();
            int alarmSize = alist.size();
            AppAlarmManager appAlarmManager = new AppAlarmManager(context);
            for (int j = 0; j < alarmSize; j++) {
                appAlarmManager.RestoreAlarm(alist.get(j));
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
