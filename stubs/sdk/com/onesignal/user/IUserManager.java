// Stand-in for the OneSignal SDK's user manager: the user's push subscription.
package com.onesignal.user;

public class IUserManager {
    private final IPushSubscription pushSubscription = new IPushSubscription();

    public IPushSubscription getPushSubscription() {
        return pushSubscription;
    }
}
