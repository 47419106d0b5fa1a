// Stand-in for the OneSignal SDK's push subscription: whether the user takes pushes.
package com.onesignal.user;

public class IPushSubscription {
    private boolean optedIn = true;

    public void optIn() {
        optedIn = true;
    }

    public void optOut() {
        optedIn = false;
    }

    public boolean getOptedIn() {
        return optedIn;
    }
}
