/*
 * Wraps construction of an Android notification channel group from an id and a display name.
 */
package com.dranevia.mudras.fcm;

import android.app.NotificationChannelGroup;

public final class ChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
