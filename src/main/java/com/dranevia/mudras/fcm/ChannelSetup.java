/*
 * Static init hook that the OneSignal extender invokes before it creates its channel group.
 */
package com.dranevia.mudras.fcm;

public final class ChannelSetup {

    public static void init() {
    }
}
