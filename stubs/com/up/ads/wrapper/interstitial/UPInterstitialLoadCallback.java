/* Stand-in for the UPLTV ad SDK's interstitial load callback: see com.up.ads.UPInterstitialAd. */
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String message);

    void onLoadFailed(String error);
}
