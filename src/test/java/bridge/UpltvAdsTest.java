package bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bridge.upltv.UpltvInterstitialAd;
import bridge.upltv.UpltvRewardedVideo;

import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;

import java.util.Arrays;

import org.junit.Test;

public class UpltvAdsTest extends GameTestBase {
    @Test
    public void interstitialShowsWhenReadyAndReportsClickAndClose() {
        assertFalse(UpltvInterstitialAd.isReady("a"));
        // Only the second isReady for the same id answers true, so the bridge keeps state between
        // the two calls, and the test depends on this order.
        assertTrue(UpltvInterstitialAd.isReady("a"));
        UpltvInterstitialAd.show("a");
        UPInterstitialAd.clickShown();
        UPInterstitialAd.closeShown();
        UpltvInterstitialAd.show("a");
        // Readiness of b was never asked, and by the next assertion the SDK has shown only a,
        // twice.
        UpltvInterstitialAd.show("b");
        assertEquals(Arrays.asList("show a", "show a"), logs("UPInterstitialAd"));
        UpltvInterstitialAd.show("b");
        assertEquals(Arrays.asList("AdImpression Bundle[{ad_type=interstitial}]", "AdClick Bundle[{ad_type=interstitial}]",
                "AdImpression Bundle[{ad_type=interstitial}]", "AdImpression Bundle[{ad_type=interstitial}]"), logs("AppEventsLogger"));
        // Displaying an interstitial sends no JS event; only the click and the close do.
        assertEquals(Arrays.asList(jsEvent("Java.Ads.OnInterstitialAdClick"), jsEvent("Java.Ads.OnInterstitialAdClose")), js());
    }

    @Test
    public void rewardedVideoReportsCompleteSkipAndClick() {
        assertFalse(UpltvRewardedVideo.isReady());
        assertTrue(UpltvRewardedVideo.isReady());
        UpltvRewardedVideo.show("p1");
        // getInstance returns the one shared video, and the listener the bridge set on it receives
        // the click and the closes below.
        UPRewardVideoAd video = UPRewardVideoAd.getInstance(activity);
        video.click();
        video.close(true);
        // The SDK shows p2 with no isReady in between, so the video was loaded again after the
        // first show.
        UpltvRewardedVideo.show("p2");
        video.close(false);
        assertEquals(Arrays.asList("show p1", "show p2"), logs("UPRewardVideoAd"));
        assertEquals(Arrays.asList("AdImpression Bundle[{ad_type=rewardvideo}]", "AdClick Bundle[{ad_type=rewardvideo}]",
                "AdImpression Bundle[{ad_type=rewardvideo}]"), logs("AppEventsLogger"));
        // close(true) sends Complete before Close, and close(false) sends Incomplete before Close;
        // closing adds no app event, only display and click do.
        assertEquals(Arrays.asList(jsEvent("Java.Ads.OnRewardedVideoClick"), jsEvent("Java.Ads.OnRewardedVideoComplete"),
                jsEvent("Java.Ads.OnRewardedVideoClose"), jsEvent("Java.Ads.OnRewardedVideoIncomplete"),
                jsEvent("Java.Ads.OnRewardedVideoClose")), js());
    }

    @Test
    public void showDebugViewAsksForTheDebugScreen() {
        UpltvInterstitialAd.showDebugView();
        // Only the interstitial debug screen is asked for, not the video one.
        assertEquals(Arrays.asList("showInterstitialDebugActivity"), logs("UPInterstitialAd"));
    }
}
