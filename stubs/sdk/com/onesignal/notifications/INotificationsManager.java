// Stand-in for the OneSignal SDK's notifications manager.
package com.onesignal.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class INotificationsManager {
    static Context context;

    /**
     * Nothing is removed before a first payload arrives.
     */
    public void removeNotification(int androidNotificationId) {
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(androidNotificationId);
        }
    }
}
