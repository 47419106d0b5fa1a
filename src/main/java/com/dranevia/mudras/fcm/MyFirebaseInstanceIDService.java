/*
 * Records each new non-empty FCM token in default shared preferences as TOKEN_NEW and resets
 * sentTokenToServer to false, so RegistrationIntentService posts that token on its next run.
 */
package com.dranevia.mudras.fcm;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // A null or empty token leaves both stored values untouched.
        if (s != null && !s.isEmpty()) {
            SharedPreferences mPrefers = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mPrefers.edit().putString("TOKEN_NEW",s).apply();
            mPrefers.edit().putBoolean("sentTokenToServer",false).apply();
        }
    }
}
