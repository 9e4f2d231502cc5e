/*
 * Stand-in for the UPLTV ad SDK's rewarded video, an ad service: one shared video. There is no ad
 * network, so a load fills at once. What a user does on a shown video comes from click() and
 * close(playedToEnd), which only tests call.
 */
package com.up.ads;

import android.content.Context;
import android.util.Log;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UPRewardVideoAd {
    private static final String TAG = "UPRewardVideoAd";
    private static UPRewardVideoAd instance;
    private boolean ready;
    private UPRewardVideoAdListener listener;

    public static UPRewardVideoAd getInstance(Context context) {
        if (instance == null) {
            instance = new UPRewardVideoAd();
        }
        return instance;
    }

    public static void showVideoDebugActivity(Context context) {
        Log.i(TAG, "showVideoDebugActivity");
    }

    public boolean isReady() {
        return ready;
    }

    public void load(UPRewardVideoLoadCallback callback) {
        ready = true;
        callback.onLoadSuccessed();
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void show(String placementId) {
        if (ready) {
            ready = false;
            Log.i(TAG, "show " + placementId);
            listener.onVideoAdDisplayed();
        }
    }

    public void click() {
        listener.onVideoAdClicked();
    }

    public void close(boolean playedToEnd) {
        if (playedToEnd) {
            listener.onVideoAdReward();
        } else {
            listener.onVideoAdDontReward("skipped");
        }
        listener.onVideoAdClosed();
    }
}
