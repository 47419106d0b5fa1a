/*
 * Decides whether the app can post notifications and offers two routes to enable them. From
 * Android 13 (TIRAMISU) on, isNotificationEnabled first requires the POST_NOTIFICATIONS runtime
 * grant and then, on any version, defers to the system's per-app notification switch;
 * requestNotificationPermission asks for that grant, and showNotificationSettingsDialog sends the
 * user to the app's notification settings for the switch itself.
 */
package com.dranevia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dranevia.mudras.R;

/**
 * Whether the app may post notifications, and the two ways to let it: the runtime permission and
 * the app's notification settings.
 */
public class NotificationPermissionUtil {

    /** The request code that TimePickerActivity handles. */
    public static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 1001;

    public static boolean isNotificationEnabled(Context context) {
        // Below API 33 there is no runtime permission to check, so only the app-level switch
        // counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The answer comes back to the activity's permission callback with
            // REQUEST_NOTIFICATION_PERMISSION_CODE; on older versions nothing is requested.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_NOTIFICATION_PERMISSION_CODE);
        }
    }

    public static void showNotificationSettingsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_permission_title)
                .setMessage(R.string.notification_permission_message)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // The package extra tells the settings screen which app's notifications to
                    // show.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
