/*
 * Plays a short session across every bridge and prints the whole log, so the order of calls and
 * the strings JS hears can be read off the console.
 */
package bridge;

import android.os.Looper;

import bridge.upltv.UpltvInterstitialAd;
import bridge.upltv.UpltvRewardedVideo;

import com.up.ads.UPInterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not part of the test run: the game's activity launched under Robolectric,
 * with the billing stand-in as the device's Play Store, and a few calls from the game's JS side.
 * It prints the log, where each string that JS hears shows.
 */
public class GameExample extends GameTestBase {
    @Test
    public void play() throws InterruptedException {
        installPlayStore();
        GooglePay.queryUnconsumedProducts("no-key", "[{\"id\":\"gem_1\"}]");
        // Waits for billing setup and the query's answer, which return from a background thread
        // through the main looper.
        idleUntilJsHears(2);
        Facebook.getGameFriends();
        UpltvInterstitialAd.show("home");
        UpltvInterstitialAd.show("home");
        UPInterstitialAd.closeShown();
        UpltvRewardedVideo.showDebugView();
        // Runs what the calls posted to the main looper, so their log lines exist before printing.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
