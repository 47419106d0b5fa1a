// Part of the OneSignal stand-in: one received payload, as its event and its notification.
// display() builds the notification from the payload's title and alert, with a tap that opens the
// app's launcher screen (the app sets no click handler), lets the extender change it, and posts it.
package com.onesignal.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class ReceivedNotification implements INotificationReceivedEvent, IDisplayableMutableNotification {
    private static final String DEFAULT_CHANNEL = "fcm_fallback_notification_channel";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private final Context context;
    private final JSONObject payload;
    private final String rawPayload;
    private final int androidNotificationId = NEXT_ID.incrementAndGet();
    private NotificationCompat.Extender extender;
    private boolean prevented;

    public ReceivedNotification(Context context, JSONObject payload, String rawPayload) {
        this.context = context.getApplicationContext();
        this.payload = payload;
        this.rawPayload = rawPayload;
        INotificationsManager.context = this.context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IDisplayableMutableNotification getNotification() {
        return this;
    }

    @Override
    public void preventDefault() {
        prevented = true;
    }

    public boolean isPrevented() {
        return prevented;
    }

    @Override
    public JSONObject getAdditionalData() {
        JSONObject custom = payload.optJSONObject("custom");
        return custom == null ? null : custom.optJSONObject("a");
    }

    @Override
    public String getRawPayload() {
        return rawPayload;
    }

    @Override
    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }

    @Override
    public void display() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(DEFAULT_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL, "Miscellaneous",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Only the title and alert come from the payload, while the OneSignal SDK also applies
        // other fields such as sound, icons and buttons.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(payload.optString("title"))
                .setContentText(payload.optString("alert"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, androidNotificationId,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                        PendingIntent.FLAG_IMMUTABLE));
        if (extender != null) builder = extender.extend(builder);
        manager.notify(androidNotificationId, builder.build());
    }

    @Override
    public int getAndroidNotificationId() {
        return androidNotificationId;
    }
}
