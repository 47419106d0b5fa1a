// Stand-in for Firebase Cloud Messaging's entry point. The token is made once and kept; when it is
// made it goes to the app's services as a new token. deliver() hands a message to the services
// the manifest registers for MESSAGING_EVENT, as Firebase does when one arrives.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            Intent newToken = new Intent(FirebaseMessagingService.NEW_TOKEN)
                    .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
            startServices(context, newToken);
        }
        return Task.forResult(token);
    }

    /** A message arrives: data pairs, and the notification's title and body when it has one. */
    public static void deliver(Context context, Bundle data, String title, String body) {
        Bundle message = new Bundle(data);
        if (title != null) message.putString(RemoteMessage.TITLE, title);
        if (body != null) message.putString(RemoteMessage.BODY, body);
        startServices(context, new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtras(message));
    }

    private static void startServices(Context context, Intent event) {
        Intent query = new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo service : context.getPackageManager().queryIntentServices(query, 0)) {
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
