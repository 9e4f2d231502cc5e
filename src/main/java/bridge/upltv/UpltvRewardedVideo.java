/*
 * Drives one shared UP ads SDK rewarded video through the same pattern: init stores the context
 * and instance, and isReady starts a fetch whenever the video is not ready. show installs a
 * listener that maps close, click, reward and no-reward to separate script events, logs
 * impressions and clicks, and loads again after close.
 */
package bridge.upltv;

import android.util.Log;

import bridge.Facebook;
import bridge.Util;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UpltvRewardedVideo {
	private static Cocos2dxActivity mContext;
	private static UPRewardVideoAd mVideo;
	private static String TAG = "UpltvRewardedVideo";
	
	public static void init(Cocos2dxActivity context){
		mContext = context;
		mVideo = UPRewardVideoAd.getInstance(mContext);
	}
	
	public static void fetch(){
		// Gets the shared instance again when mVideo is still null, using the context from init.
		if(mVideo == null){
			mVideo = UPRewardVideoAd.getInstance(mContext);
		}
		if(!mVideo.isReady()){
			mVideo.load(new UPRewardVideoLoadCallback() {
				
				@Override
				public void onLoadSuccessed() {
					Log.i(TAG, "onLoadSuccessed");
				}
				
				@Override
				public void onLoadFailed() {
					Log.i(TAG, "onLoadFailed");
				}
			});
		}
	}
	
	public static boolean isReady(){
		if(mVideo != null && mVideo.isReady()){
            return true;
        }else{
        	fetch();
        }
		return false;
	}
	
	/**
	 * Readiness is checked for the single video as a whole, and placementId is only passed through
	 * to the SDK's show.
	 */
	public static void show(String placementId){
		if(!isReady()){
			return;
		}
		Log.d(TAG, "UpltvRewardedVideo:show");
		
		mVideo.setUpVideoAdListener(new UPRewardVideoAdListener() {
			@Override
			public void onVideoAdClosed() {
				Log.i(TAG, "onVideoAdClosed");
				Util.jsDispatch("Java.Ads.OnRewardedVideoClose");
				// For cache more ads
				fetch();
			}

			@Override
			public void onVideoAdDisplayed() {
				Log.i(TAG, "onVideoAdDisplayed");
				Facebook.logAdImpressionEvent("rewardvideo");				
			}

			@Override
			public void onVideoAdClicked() {
				Log.i(TAG, "onVideoAdClicked");
				Util.jsDispatch("Java.Ads.OnRewardedVideoClick");
				Facebook.logAdClickEvent("rewardvideo");	
			}

			// Reward and no-reward send separate events, so the script side decides whether to
			// grant, independently of the close event.
			@Override
			public void onVideoAdReward() {
				Log.i(TAG, "onVideoAdReward");
				Util.jsDispatch("Java.Ads.OnRewardedVideoComplete");
			}

			@Override
			public void onVideoAdDontReward(String error) {
				Log.i(TAG, "onVideoAdDontReward");
				Util.jsDispatch("Java.Ads.OnRewardedVideoIncomplete");
			}
		});
		mVideo.show(placementId);
	}

	public static void showDebugView() {
		// Opens the SDK debug screen only after an instance has been obtained.
		if (mVideo != null) {
			UPRewardVideoAd.showVideoDebugActivity(mContext);
		}
	}
}
