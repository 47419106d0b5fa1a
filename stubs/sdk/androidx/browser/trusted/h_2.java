// Stand-in for the helper that ResetNotificationService imports under this name (a shrunk name
// that no library serves): it makes the notification channel.
package androidx.browser.trusted;

import android.app.NotificationChannel;

public final class h_2 {
    private h_2() {
    }

    public static NotificationChannel a(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
