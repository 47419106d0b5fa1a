/*
 * Posts one rotating, localized reminder notification that opens MudraDashboard.
 * InitLocalNotification reads preferences, wraps the context in the saved language, and picks a
 * silent channel when sound is off or the ringer is muted. It then takes the JSON entry at the
 * stored index, posts it under id 1 and stores the next index. The fields NOTIFY_CHANNEL_ID,
 * CHANNEL_NAME and SOUND_FLAG are state shared between InitLocalNotification and the two sound
 * helpers.
 */
package com.dranevia.mudras.localnotification;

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

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.AlarmChannelInitHelper;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.mudras.fcm.ChannelGroupFactory;
import com.dranevia.mudras.fcm.ChannelSetup;
import com.dranevia.utils.NotificationPermissionUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {
    /**
     * Counter that gates both sound helpers: they act only while it is 0, so sound is set at most
     * once per instance.
     */
    int SOUND_FLAG =0;
    CharSequence CHANNEL_NAME ="App Notification";
    /**
     * Id of the sounding channel; InitLocalNotification swaps it for the "offline2" id when the
     * notification must be silent.
     */
    String NOTIFY_CHANNEL_ID ="com.dranevia.mudras.offline1";
    String groupId="App_Notification_1";
    String groupName="APP NOTIFICATIONS";
    Context context;
    SharedPreferences mSharedPreferences;
    public LocalNotification(Context context) {
        this.context=context;
    }

    /**
     * Removes the channel with id "com.dranevia.mudras" on API 26+ and swallows any failure. It is
     * called at the end of every InitLocalNotification run, whether or not a notification was
     * posted.
     */
    private void deleteNotificationChannel(Context context) {
        // Delete old channel ignore error going forward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager nNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nNotifyMgr.deleteNotificationChannel("com.dranevia.mudras");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used before API 26, where sound is set per notification: it points sound at the raw "soft"
     * resource, or sets defaults to 0, which clears default sound, vibration and lights. It runs
     * after build and changes the built Notification directly.
     */
    private void notificationSoundControl(Notification mNotification, Context context) {
        if(SOUND_FLAG ==0) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            if (mSharedPreferences.getBoolean("NOTIFY_SOUND", true)) {
                mNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.soft);
            } else {
                int DEFAULTSOFF = 0;
                mNotification.defaults = DEFAULTSOFF;
            }
            SOUND_FLAG++;
        }
    }

    /**
     * Sound is attached only when the preference is on and the channel is the sounding "offline1"
     * id; otherwise the channel gets a null sound. SOUND_FLAG advances only in the sounding
     * branch. Android fixes a channel's sound once the channel exists, which is why silence uses a
     * separate channel id rather than changing this one.
     */
    private void notificationSoundControlForChannel(NotificationChannel mChannel, String NOTIFY_CHANNEL_ID) {
        if(SOUND_FLAG ==0) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (mSharedPreferences.getBoolean("NOTIFY_SOUND", true) && NOTIFY_CHANNEL_ID.equalsIgnoreCase("com.dranevia.mudras.offline1")) {
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.soft);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                }
                SOUND_FLAG++;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel.setSound(null, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                }
            }
        }
    }

    public void InitLocalNotification() {
        try {
            JSONObject listItemsContainer;
            // Preferences come from the application context, and the context is then replaced by
            // the application context wrapped in the saved language (default "en"), so the string
            // array and title below resolve in that language.
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            context = context.getApplicationContext();
            String lang = mSharedPreferences.getString("lang", "en");
            Locale locale = new Locale(lang);
            context = ContextWrapper.wrap(context, locale);

            boolean notifyOptionViaPref= mSharedPreferences.getBoolean("NOTIFY",true);
            boolean soundOptionViaPref= mSharedPreferences.getBoolean("NOTIFY_SOUND",true);
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Example: sound preference on but ringer set to vibrate gives the "offline2" channel.
            // notificationSoundControlForChannel then fails its id check and sets a null sound.
            if(!soundOptionViaPref || am.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE || am.getRingerMode()==AudioManager.RINGER_MODE_SILENT)    {
                NOTIFY_CHANNEL_ID ="com.dranevia.mudras.offline".concat("2");
                CHANNEL_NAME ="App Notification (Silent)";
            }

            if(notifyOptionViaPref && NotificationPermissionUtil.isNotificationEnabled(context)) {
                int tempNotifyId = mSharedPreferences.getInt("LOCAL_NOTIFY_ID", 0);

                // Each array entry must be a JSON object with an int "cId" and a string "ndesc". A
                // bad entry throws JSONException, which is caught below; nothing is posted, but
                // the index still advances.
                String[] draneviaRandNotifyTxtArr = context.getResources().getStringArray(R.array.notify_text_general);
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                try {
                    // An index past the array's end throws an exception caught only by the outer
                    // handler. That skips the index update and the channel deletion, so the same
                    // index is read on the next run.
                    listItemsContainer = new JSONObject(draneviaRandNotifyTxtArr[tempNotifyId]);
                    Intent intent = new Intent(context, MudraDashboard.class);
                    int assetID = listItemsContainer.getInt("cId");
                    intent.putExtra("cId", assetID);
                    // The tapped notification starts a fresh task holding MudraDashboard's
                    // declared parent stack and then the dashboard with the chosen "cId".
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MudraDashboard.class);
                    stackBuilder.addNextIntent(intent);

                    /* Android 12 and above require FLAG_IMMUTABLE (or FLAG_MUTABLE) on pending intents */
                    int broadCastFlag =PendingIntent.FLAG_UPDATE_CURRENT;
                    // On API 31+ the content intent is immutable and still keeps
                    // FLAG_UPDATE_CURRENT, so the extras of the latest post replace those held by
                    // the PendingIntent.
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.S){
                        broadCastFlag =PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                    }
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, broadCastFlag);

                    NotificationCompat.Builder nBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ChannelSetup.init();
                        //For ChannelGroup
                        mNotifyMgr.createNotificationChannelGroup(ChannelGroupFactory.createChannelGroup(groupId,groupName));
                        AlarmChannelInitHelper.init();
                        // This code runs only inside the notifyOptionViaPref check, so the
                        // importance always ends up IMPORTANCE_HIGH here.
                        int priority = NotificationManager.IMPORTANCE_LOW;
                        if (notifyOptionViaPref) {
                            priority = NotificationManager.IMPORTANCE_HIGH;
                        }

                        // Importance and sound count only when a channel is first created; later
                        // runs with the same id keep the original settings.
                        NotificationChannel mChannel = new NotificationChannel(NOTIFY_CHANNEL_ID, CHANNEL_NAME, priority);

                        nBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID);
                        nBuilder.setContentTitle(context.getResources().getString(R.string.app_title))
                                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                .setSmallIcon(R.drawable.notify_stat_icon)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_launcher))
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        nBuilder.setOngoing(false)
                                .setChannelId(NOTIFY_CHANNEL_ID)
                                .setContentText(listItemsContainer.getString("ndesc").replace("[SQ]", "'"))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(listItemsContainer.getString("ndesc").replace("[SQ]", "'")))
                                .build();
                        Notification mNotification = nBuilder.build();
                        mChannel.setGroup(groupId);
                        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        // Sound must be set on the channel before createNotificationChannel,
                        // because the channel cannot be changed afterwards.
                        notificationSoundControlForChannel(mChannel, NOTIFY_CHANNEL_ID);
                        try {
                            mNotifyMgr.createNotificationChannel(mChannel);
                            // The fixed id 1 makes each new reminder replace the previous one
                            // rather than stack up.
                            mNotifyMgr.notify(1, mNotification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        nBuilder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID);
                        nBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        nBuilder.setSmallIcon(R.drawable.notify_stat_icon);
                        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher));
                        nBuilder.setContentTitle(context.getResources().getString(R.string.app_title))
                                .setContentText(listItemsContainer.getString("ndesc").replace("[SQ]", "'"))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(listItemsContainer.getString("ndesc").replace("[SQ]", "'")))
                                .setAutoCancel(true);
                        nBuilder.setContentIntent(pendingIntent);
                        mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Notification mNotification = nBuilder.build();
                        // Runs after build because it writes the Notification's sound and defaults
                        // fields directly.
                        notificationSoundControl(mNotification, context);
                        try {
                            mNotifyMgr.notify(1, mNotification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The index cycles 0 to 49, for example 12 becomes 13 and 49 becomes 0, so the
                // array needs at least 50 entries.
                if (tempNotifyId == 49)
                    tempNotifyId = 0;
                else
                    tempNotifyId++;
                // apply writes the preference asynchronously, and the next run reads the updated
                // index.
                mSharedPreferences.edit().putInt("LOCAL_NOTIFY_ID", tempNotifyId).apply();
            }
             deleteNotificationChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
