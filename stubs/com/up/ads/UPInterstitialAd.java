/*
 * Stand-in for the UPLTV ad SDK's interstitial, an ad service. There is no ad network, so a load
 * fills at once. What a user does on the ad on screen comes from clickShown() and closeShown(),
 * which only tests call.
 */
package com.up.ads;

import android.content.Context;
import android.util.Log;

import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

public class UPInterstitialAd {
    private static final String TAG = "UPInterstitialAd";
    private static UPInterstitialAd shown;
    private final String adId;
    private boolean ready;
    private UPInterstitialAdListener listener;

    public UPInterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public static void showInterstitialDebugActivity(Context context) {
        Log.i(TAG, "showInterstitialDebugActivity");
    }

    public boolean isReady() {
        return ready;
    }

    public void load(UPInterstitialLoadCallback callback) {
        ready = true;
        callback.onLoadSuccessed(adId);
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (ready) {
            ready = false;
            shown = this;
            Log.i(TAG, "show " + adId);
            listener.onDisplayed();
        }
    }

    public static void clickShown() {
        shown.listener.onClicked();
    }

    public static void closeShown() {
        shown.listener.onClosed();
    }
}
