/* Stand-in for the UPLTV ad SDK's interstitial listener: see com.up.ads.UPInterstitialAd. */
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialAdListener {
    void onClicked();

    void onClosed();

    void onDisplayed();
}
