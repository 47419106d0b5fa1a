/*
 * Takes over display of incoming OneSignal notifications. It stops the default display and works
 * out a localised title, text and big-image URL from the notification's promo data and raw
 * payload. It then attaches a NotificationCompat extender and displays the notification itself.
 * The ringer mode and the NOTIFY_SOUND preference pick one of two channels: a high-importance one
 * with the bundled sound, or a low-importance silent one. The extender creates the channel group
 * and channel on Android O and later, sets icons and colour, and downloads the big picture when
 * one is given. If anything in the outer handler throws, the notification is removed and
 * suppressed.
 */
package com.dranevia.mudras.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.alarm.AlarmChannelInitHelper;
import com.onesignal.OneSignal;
import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class OneSignalNotificationExtender implements INotificationServiceExtension {

    /**
     * Channel group id and name shared by every channel this extender creates.
     */
    String groupId = "Push_Notification_1";
    String groupName = "PUSH NOTIFICATIONS";

    /**
     * Counts sounds set on this instance. Once the sound channel has been configured,
     * notificationSoundControlForChannel does nothing more, including no longer clearing sound on
     * the silent channel.
     */
    int SOUND_FLAG = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onNotificationReceived(@NonNull INotificationReceivedEvent event) {
        String title = "";
        String message = "";
        String bigImageUrl = "";

        Context context;

        try {
            // Suppresses OneSignal's own display; the display call at the end shows the
            // notification once the extender is attached.
            event.preventDefault();

            context = event.getContext();
            SharedPreferences prefers = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            String lang = prefers.getString("lang", "en");
            boolean notificationSound = prefers.getBoolean("NOTIFY_SOUND", true);
            CharSequence notificationName = "Push Notifications";
            String CHANNEL_ID = "com.dranevia.mudras.two";
            int importance = NotificationManager.IMPORTANCE_LOW;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // The sounding channel is chosen only when NOTIFY_SOUND is true and the ringer is
            // normal; silent or vibrate mode uses the low-importance channel. Two channel ids are
            // needed because a channel's importance and sound cannot be changed once it exists.
            if (notificationSound && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                notificationName = "Push Notifications (S)";
                CHANNEL_ID = "com.dranevia.mudras.one";
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

            IDisplayableMutableNotification notification = event.getNotification();
            ContextWrapper.wrap(context, new Locale(lang));

            // Effectively final copies, so the anonymous extender can capture them.
            CharSequence channelName = notificationName;
            int channelImportance = importance;
            String channelId = CHANNEL_ID;

            try {
                JSONObject mPromoJson = notification.getAdditionalData();

                // Without additionalData, title and message come from the raw-payload fallbacks
                // below.
                String promoDataInfo = mPromoJson == null ? "" : mPromoJson.optString("promoData");

                // promoData is itself a JSON string whose nBuilder object maps language codes to
                // nTitle and nDesc; for lang hi with only en present, the en entry is used. A
                // missing en entry throws, which also skips the raw-payload fallbacks below and
                // leaves title, message and image empty.
                if (promoDataInfo != null && !promoDataInfo.isEmpty()) {
                    JSONObject mJsonData = new JSONObject(promoDataInfo);
                    JSONObject mJsonNotify = mJsonData.getJSONObject("nBuilder");

                    if (mJsonNotify.has(lang)) {
                        JSONObject mBuilderObject = mJsonNotify.getJSONObject(lang);
                        title = mBuilderObject.optString("nTitle");
                        message = mBuilderObject.optString("nDesc");
                    } else {
                        JSONObject mBuilderObject = mJsonNotify.getJSONObject("en");
                        title = mBuilderObject.optString("nTitle");
                        message = mBuilderObject.optString("nDesc");
                    }

                }

                // The raw payload supplies the big image and any missing title or text
                JSONObject mData = new JSONObject(notification.getRawPayload());
                // optString returns an empty string for a missing bicon, which the extender treats
                // as no big picture.
                bigImageUrl = mData.optString("bicon");

                // The title falls back from promo data to the raw title field and then to
                // app_name; the message falls back to the raw alert field and then to a fixed
                // prompt.
                if (title.isEmpty() || title.isEmpty()) {
                    title = mData.optString("title");
                    if (title.isEmpty() || title.isEmpty()) {
                        title = context.getResources().getString(R.string.app_name);
                    }
                }

                if (message.isEmpty() || message.isEmpty()) {
                    message = mData.optString("alert");
                    if (message.isEmpty() || message.isEmpty()) {
                        message = "Tap to open Daily Mudras";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String finalTitle = title;
            String finalMessage = message;
            String finalBigImageUrl = bigImageUrl;

            // OneSignal calls extend while building the notification, so the channel setup and the
            // image download run at that point, not now.
            notification.setExtender(new NotificationCompat.Extender() {

                @Override
                public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                    try {
                        // On O and later the group is registered before the channel is assigned to
                        // it. Re-creating an existing channel leaves its sound and importance
                        // unchanged, so the sound configured here takes effect only the first
                        // time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            ChannelSetup.init();

                            notificationManager.createNotificationChannelGroup(ChannelGroupFactory.createChannelGroup(groupId, groupName));
                            AlarmChannelInitHelper.init();
                            NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
                            builder.setChannelId(channelId);

                            // Sound must be set on the channel before createNotificationChannel,
                            // since it is fixed once the channel exists.
                            applyChannelSound(OneSignalNotificationExtender.this, channel, channelId, context);

                            channel.setGroup(groupId);

                            notificationManager.createNotificationChannel(channel);
                        } else {
                            // Before O there are no channels, so silence is applied on the builder
                            // itself when NOTIFY_SOUND is false.
                            if (!notificationSound) {
                                builder.setSound(null); //Make Silent for pre oreo
                                builder.setVibrate(null);
                            }
                        }

                        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                        builder.setSmallIcon(R.drawable.notify_stat_icon);
                        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

                        // The picture is downloaded synchronously; if that fails, bigPicture
                        // receives null.
                        if (!finalBigImageUrl.trim().isEmpty()) {
                            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                            bigPictureStyle.setBigContentTitle(finalTitle);
                            bigPictureStyle.setSummaryText(finalMessage);

                            Bitmap bigImage = getBitmapFromURL(finalBigImageUrl);

                            bigPictureStyle.bigPicture(bigImage);
                            return builder.setContentTitle(finalTitle)
                                    .setContentText(finalMessage)
                                    .setTicker(finalTitle)
                                    .setStyle(bigPictureStyle);
                        } else {
                            return builder.setContentTitle(finalTitle)
                                    .setContentText(finalMessage)
                                    .setTicker(finalTitle)
                                    .setStyle(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return builder.setContentTitle(finalTitle)
                            .setContentText(finalMessage)
                            .setStyle(null);
                }
            });

            event.getNotification().display();
        } catch (Exception e) {
            // Removes the notification by its Android id and suppresses display, so a failed parse
            // shows nothing.
            cancelNotification(event);
            e.printStackTrace();
        }
    }

    /**
     * Static pass-through to notificationSoundControlForChannel on the given instance.
     */
    static void applyChannelSound(OneSignalNotificationExtender self, NotificationChannel channel, String channelId, Context context) {
        self.notificationSoundControlForChannel(channel, channelId, context);
    }

    /**
     * Reads NOTIFY_SOUND through the framework PreferenceManager on the application context. While
     * SOUND_FLAG is 0, the one channel with sound enabled gets the bundled sound with notification
     * usage and bumps the flag. Any other channel gets its sound cleared, which makes it silent.
     */
    private void notificationSoundControlForChannel(NotificationChannel channel, String channelId, Context context) {
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean notificationSound = prefers.getBoolean("NOTIFY_SOUND", true);

        if (SOUND_FLAG == 0) {
            if (notificationSound && channelId.equalsIgnoreCase("com.dranevia.mudras.one")) {
                int rawId = R.raw.notification_cool_one;
                // The URI names the package literally, so it must match the application id for the
                // resource to resolve.
                Uri soundUri = Uri.parse("android.resource://com.dranevia.mudras/" + rawId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.setSound(soundUri, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
                }

                SOUND_FLAG++;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.setSound(null, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
                } else {
                    channel.setSound(null, null);
                }
            }
        }
    }

    /**
     * Removes any shown notification with this Android id and prevents the default display.
     */
    public void cancelNotification(INotificationReceivedEvent event) {
        OneSignal.getNotifications().removeNotification(event.getNotification().getAndroidNotificationId());
        event.preventDefault();
    }

    /**
     * Same download as in the FCM service: synchronous, and returns null on IOException or
     * undecodable data.
     */
    public Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream inputStream = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                return myBitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
