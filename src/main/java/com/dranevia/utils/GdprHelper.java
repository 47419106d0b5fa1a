package com.dranevia.utils;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Keeps the user's consent to the privacy terms (pref isGdprAgreed).
 */
public class GdprHelper {

    private final Context mContext;

    public GdprHelper(Context context) {
        mContext = context;
    }

    public void agreedGdprTerms() {
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("isGdprAgreed", true).apply();
    }
}
