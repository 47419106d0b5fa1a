// Stand-in for AppLovin MAX's MaxAd (no ad service is reachable here): a loaded ad, never produced.
package com.applovin.mediation;

public interface MaxAd {
}
