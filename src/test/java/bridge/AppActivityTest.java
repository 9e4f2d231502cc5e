/*
 * Launches the activity through GameTestBase and checks its wiring from outside: each bridge
 * answers as initialised, and activity results reach Facebook's login and the billing flow.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import bridge.upltv.UpltvInterstitialAd;
import bridge.upltv.UpltvRewardedVideo;

import org.junit.Test;

public class AppActivityTest extends GameTestBase {
    @Test
    public void startInitsEveryBridge() {
        // Each call proves one init. Facebook logs the click event, the interstitial isn't ready,
        // the rewarded-video bridge logs once, and billing with nothing to consume reports zero
        // failures.
        Facebook.logAdClickEvent("banner");
        assertTrue(logs("AppEventsLogger").contains("AdClick Bundle[{ad_type=banner}]"));
        assertFalse(UpltvInterstitialAd.isReady("start"));
        UpltvRewardedVideo.showDebugView();
        assertEquals(1, logs("UPRewardVideoAd").size());
        GooglePay.consumeWaittingOrders();
        assertEquals("G.eventMgr.dispatch(\"Java.GooglePay.ConsumeFinish\", \"0\")", js().get(0));
    }

    @Test
    public void activityResultsReachFacebookAndGooglePay() throws InterruptedException {
        Facebook.login();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(jsEvent("Java.Facebook.LoginCancelled"), js().get(0));

        installPlayStore();
        GooglePay.queryUnconsumedProducts("key", "[]");
        // Index 0 already holds the login event, so three strings mean billing setup and the empty
        // query result have arrived.
        idleUntilJsHears(3);
        GooglePay.buyProduct("biz", "gem_1");
        assertEquals(Constant.googlePayInAppRequestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The billing flow's request code is answered with a cancel, and JS is expected to hear
        // error 26 as the fourth string.
        shadowOf(activity).callOnActivityResult(Constant.googlePayInAppRequestCode, Activity.RESULT_CANCELED, null);
        assertEquals("G.eventMgr.dispatch(\"Java.GooglePay.Error\", \"26\")", js().get(3));
    }
}
