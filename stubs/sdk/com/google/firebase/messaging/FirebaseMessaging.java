// Stand-in for Firebase Cloud Messaging's entry point. The token is made once and kept; when it is
// made it goes to the app's service as a new token, and rotateToken() replaces it, as Firebase does
// now and then. deliver() hands a message to the one service that resolves for MESSAGING_EVENT, as
// Firebase does when one arrives.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_stand_in";
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(currentApplication());
        return instance;
    }

    public Task<String> getToken() {
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
        return Task.forResult(token == null ? rotateToken(context) : token);
    }

    /** Firebase replaces the token: a new one is kept and handed to the app's service. */
    public static String rotateToken(Context context) {
        String token = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply();
        startService(context, new Intent(FirebaseMessagingService.NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
        return token;
    }

    /** A message arrives: data pairs, and the notification's title and body when it has one. */
    public static void deliver(Context context, Bundle data, String title, String body) {
        Bundle message = new Bundle(data);
        if (title != null) message.putString(RemoteMessage.TITLE, title);
        if (body != null) message.putString(RemoteMessage.BODY, body);
        startService(context, new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtras(message));
    }

    private static void startService(Context context, Intent event) {
        Intent query = new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(query, 0);
        if (service != null) {
            context.startService(new Intent(event).setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
        }
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}
