/*
 * Turns incoming FCM messages into system notifications, gated by the NOTIFY preference and
 * localised by the stored lang preference. onMessageReceived reads either a data payload or a
 * plain notification block, picks a title fallback, and hands the strings to generateNotification.
 * In a data payload, titles and bodies come either as per-language JSON or from the notification
 * block. generateNotification downloads the icon and any big picture, builds a tap intent to the
 * dashboard or a promo URL, and applies the push channel on Android O and later. It then sets the
 * custom sound when NOTIFY_SOUND allows and posts the notification under a timestamp-derived id.
 * Token handling is inherited from MyFirebaseInstanceIDService.
 */
package com.dranevia.mudras.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dranevia.font.ContextWrapper;
import com.dranevia.mudras.R;
import com.dranevia.mudras.dashboard.MudraDashboard;
import com.dranevia.utils.NetworkUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Inherits onNewToken, so token refreshes delivered to this service are stored the same way.
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService{

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // FCM calls onMessageReceived on a background thread, so the blocking icon and image
        // downloads further down do not run on the main thread.
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(this);
        final String lang = prefers.getString("lang","en");

        //set locale here
        ContextWrapper.wrap(this, new Locale(lang));

        // NOTIFY defaults to true, so notifications show until the user turns them off; when it is
        // false the message is dropped silently.
        if (prefers.getBoolean("NOTIFY",true)) {



            if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
                try {
                    JSONObject mJsonObject = new JSONObject(remoteMessage.getData());
                    // A payload carrying a custom key produces no notification here.
                    if (mJsonObject.has("custom")) {
                        return;
                    }

                    // getString throws JSONException when a key is absent, so a data message
                    // missing any of these six keys ends in the catch below and shows nothing.
                    String promoUrl = mJsonObject.getString("promoUrl");
                    String imgUrl = mJsonObject.getString("imageUrl");
                    String iconUrl = mJsonObject.getString("iconUrl");
                    String isAppServer = mJsonObject.getString("isAppServer");
                    String action = mJsonObject.getString("action").trim();
                    String type = mJsonObject.getString("type").trim();

                    String notifyText = "";
                    String notifyTitle = "";

                    // When isAppServer is Y in any case, body and title are JSON strings keyed by
                    // language code. For lang fr and a body of {"en":"Hi"}, the text falls back to
                    // Hi. If neither fr nor en is present, an exception is thrown and nothing is
                    // shown.
                    if (isAppServer.equalsIgnoreCase("Y")) {
                        JSONObject mBody = new JSONObject(mJsonObject.getString("body"));
                        JSONObject mTitle = new JSONObject(mJsonObject.getString("title"));
                        notifyText = mBody.has(lang) ? mBody.getString(lang) : mBody.getString("en");
                        notifyTitle = mTitle.has(lang) ? mTitle.getString(lang) : mTitle.getString("en");
                    } else {
                        // If the message has no notification block, getNotification returns null
                        // and the resulting exception is caught below.
                        notifyText = remoteMessage.getNotification().getBody();
                        notifyTitle = remoteMessage.getNotification().getTitle();
                    }


                    // Only the title has a fallback; a null body skips the notification entirely.
                    if (notifyTitle == null) {
                        notifyTitle = getResources().getString(R.string.app_title);
                    }

                    if (notifyText != null) {
                        generateNotification(this, notifyTitle, notifyText, promoUrl, imgUrl, iconUrl, action, type);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without data, only the notification block supplies text, and the empty extras
                // passed below make generateNotification open the dashboard with the default icon
                // and no big picture.
                String notifyText = remoteMessage.getNotification().getBody();

                if (notifyText != null) {
                    String notifyTitle = remoteMessage.getNotification().getTitle();

                    if (notifyTitle == null) {
                        // This branch falls back to app_name, while the data branch uses
                        // app_title.
                        notifyTitle = getResources().getString(R.string.app_name);
                    }
                    generateNotification(this, notifyTitle, notifyText, "", "", "", "", "");
                }
            }

        }
    }

    /**
     * Builds and posts one notification. Every string argument must be non-null, since each is
     * tested with isEmpty, equals or equalsIgnoreCase. An empty iconUrl selects the bundled icon,
     * an empty promoUrl the dashboard, and an empty imgUrl the text-only style.
     */
    private void generateNotification(Context context, String title, String message, String promoUrl, String imgUrl, String iconUrl,String action,String type) {

        NotificationCompat.Builder builder;
        Bitmap bitmap;

        if (iconUrl.isEmpty()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), getNotificationIcon());
        } else {
            // Returns null when the download or decode fails, leaving the notification without a
            // large icon.
            bitmap = getBitmapFromURL(iconUrl);
        }

        Intent intent;
        if (promoUrl.equals("")){
            intent = new Intent(context, MudraDashboard.class);
        }else {
            // A non-empty promoUrl becomes a view intent, so tapping opens whatever app handles
            // that URI instead of the dashboard.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promoUrl));
        }


        if (imgUrl.equals("")) {
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setLargeIcon(bitmap)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(true);
        } else {
            // The big picture is fetched only when NetworkUtil reports status 1. Any other status
            // gives a plain notification without the image or the big-text style.
            if (NetworkUtil.getConnectivityStatus(context) == 1) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(message);
                bigPictureStyle.bigPicture(getBitmapFromURL(imgUrl));

                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                        .setLargeIcon(bitmap)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(bigPictureStyle)
                        .setAutoCancel(true);
            } else {
                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(bitmap)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);
            }
        }

        // Repeats the high priority on the builder; on Android O and later the channel importance
        // set below governs instead.
        builder.setPriority(Notification.PRIORITY_HIGH);


        try {
            // Promo extras are attached only when type is PROMO in any case, carrying the action
            // string as PROMO_DATA.
            if (type.equalsIgnoreCase("PROMO")){
                intent.putExtra("PROMO",type);
                intent.putExtra("PROMO_DATA",action);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // If the dashboard is already in the task, CLEAR_TOP with SINGLE_TOP removes the
        // activities above it and delivers this intent to the existing instance through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int mFlag = 0;
        // Android S and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE
        // is added only there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            mFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }else{
            mFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means that notifications whose intents compare
        // equal share one PendingIntent, and the newest extras replace the older ones. Intents
        // compare equal when action, data and component match; extras are not compared.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, mFlag);
        builder.setContentIntent(contentIntent);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // From Android O on, a notification is posted only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance or sound, so
            // altering these values here affects only devices where the channel does not exist
            // yet.
            notificationManager.createNotificationChannel(new NotificationChannel("com.dranevia.mudras.push", "Push Notifications", NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId("com.dranevia.mudras.push");
        }

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL is also set on the built notification, so a tap dismisses it on every
        // path.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Sound is attached after build by writing the notification's sound field directly; on O
        // and later the channel's sound is what plays.
        notificationSoundControl(context,notification);


        // The id is the last five digits of the current epoch milliseconds: a time ending in 98765
        // gives id 98765, and one ending in 00042 gives 42. Ids stay within 0 to 99999 and repeat
        // every 100 seconds, and a repeated id replaces the notification already showing under it.
        Date date = new Date();
        String timeStampId = String.valueOf(date.getTime());
        timeStampId = timeStampId.substring(timeStampId.length() - 5);
        int msgId = Integer.valueOf(timeStampId);

        notificationManager.notify(msgId, notification);
    }

    private int getNotificationIcon() {
        return R.drawable.notify_stat_icon;
    }

    /**
     * When NOTIFY_SOUND is true or unset, sets the bundled notification_cool_one sound through an
     * android.resource URI built from the running package name; otherwise the sound field is left
     * as built.
     */
    private void notificationSoundControl(Context context,Notification notification){
        SharedPreferences prefers = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationSound = prefers.getBoolean("NOTIFY_SOUND", true);

        if (notificationSound){
            int rawId = R.raw.notification_cool_one;

            Uri soundUri = Uri.parse( ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawId);
            notification.sound = soundUri;
        }
    }

    /**
     * Downloads and decodes an image synchronously on the calling thread. Returns null on any
     * IOException, including a malformed URL, and BitmapFactory also yields null for data it
     * cannot decode. The stream is closed before the connection is disconnected.
     */
    public  Bitmap getBitmapFromURL(String imageUrl) {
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
