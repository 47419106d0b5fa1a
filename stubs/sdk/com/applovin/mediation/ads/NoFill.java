// Part of the AppLovin MAX stand-in: no ad service is reachable, so every load fails, reported on the
// main thread after the caller has set its listener.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

final class NoFill implements MaxError {
    private NoFill() {
    }

    static void report(String adUnitId, Holder holder) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdListener listener = holder.listener();
            if (listener != null) listener.onAdLoadFailed(adUnitId, new NoFill());
        });
    }

    interface Holder {
        MaxAdListener listener();
    }
}
