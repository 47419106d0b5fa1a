/*
 * Holds one registered listener and forwards AdsInitSucces to it; calling AdsInitSucces before
 * registerCallback throws NullPointerException.
 */
package com.dranevia.mudras;

public class AdsInitClass {
    AdsInitInterface adsInitCallback;

    public void AdsInitSucces() {
        adsInitCallback.AdsInitCallBackReturn();
    }

    public void registerCallback(AdsInitInterface callback) {
        this.adsInitCallback = callback;
    }

    public interface AdsInitInterface {
        void AdsInitCallBackReturn();
    }
}
