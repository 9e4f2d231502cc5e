/* Stand-in for the UPLTV ad SDK's rewarded video load callback: see com.up.ads.UPRewardVideoAd. */
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
