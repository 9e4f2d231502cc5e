/* Stand-in for the UPLTV ad SDK's rewarded video listener: see com.up.ads.UPRewardVideoAd. */
package com.up.ads.wrapper.video;

public interface UPRewardVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdReward();

    void onVideoAdDontReward(String error);
}
