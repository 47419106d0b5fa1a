// Stand-in for the OneSignal SDK (its servers are not reachable here). It keeps the push
// subscription's opt-in state, removes notifications, and receive() takes a payload the way the
// SDK does when one arrives: nothing is shown to an opted-out user; otherwise it loads the extension
// class that the manifest's com.onesignal.NotificationServiceExtension meta-data names and lets it
// handle the notification.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.INotificationsManager;
import com.onesignal.notifications.ReceivedNotification;
import com.onesignal.user.IUserManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneSignal {
    private static final IUserManager USER = new IUserManager();
    private static final INotificationsManager NOTIFICATIONS = new INotificationsManager();

    private OneSignal() {
    }

    public static IUserManager getUser() {
        return USER;
    }

    public static INotificationsManager getNotifications() {
        return NOTIFICATIONS;
    }

    /** A payload arrives: {"alert", "title", "bicon", "custom": {"a": additional data}}. */
    public static void receive(Context context, String rawPayload) throws JSONException, ReflectiveOperationException {
        if (!USER.getPushSubscription().getOptedIn()) return;
        ReceivedNotification notification = new ReceivedNotification(context, new JSONObject(rawPayload), rawPayload);
        String extension = extensionClass(context);
        if (extension != null) {
            ((INotificationServiceExtension) Class.forName(extension).getDeclaredConstructor().newInstance())
                    .onNotificationReceived(notification);
        }
        if (!notification.isPrevented()) notification.display();
    }

    private static String extensionClass(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.onesignal.NotificationServiceExtension");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
