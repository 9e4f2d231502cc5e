/*
 * Engine-launched activity that wires the native bridges to its lifecycle. Creation initialises
 * the Facebook, Google Play billing, interstitial and rewarded-video bridges; activity results go
 * to Facebook and billing; destruction lets billing release its service before the engine's own
 * teardown.
 */
package bridge;

import android.content.Intent;
import android.os.Bundle;

import bridge.upltv.UpltvInterstitialAd;
import bridge.upltv.UpltvRewardedVideo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, which the engine launches. It inits every bridge and hands them the
 * activity's results.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facebook.init(this);
        GooglePay.init(this);
        UpltvInterstitialAd.init(this);
        UpltvRewardedVideo.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both bridges receive every result, whatever its request code.
        Facebook.onActivityResult(requestCode, resultCode, data);
        GooglePay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        GooglePay.onDestroy();
        super.onDestroy();
    }
}
