// Stand-in for the OneSignal SDK's notification that the extension may change and display.
package com.onesignal.notifications;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public interface IDisplayableMutableNotification {
    JSONObject getAdditionalData();

    String getRawPayload();

    void setExtender(NotificationCompat.Extender extender);

    void display();

    int getAndroidNotificationId();
}
