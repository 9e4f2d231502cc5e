/*
 * Wraps the UP ads SDK's interstitial ads for a Cocos2d-x activity, keeping one UPInterstitialAd
 * per ad name in a static map. Call init first, because fetch, isReady and show all read the map
 * and context it sets. isReady also works as a loader: when an ad is missing or not ready, it
 * starts a fetch and returns false. show runs only on a ready ad. It sends close and click events
 * to the script side through Util.jsDispatch, logs impressions and clicks through Facebook, and
 * fetches again after close so another ad is cached.
 */
package bridge.upltv;

import android.util.Log;

import bridge.Facebook;
import bridge.Util;

import com.up.ads.UPInterstitialAd;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UpltvInterstitialAd {
	
	/**
	 * Keyed by ad name and created in init, so any lookup before init throws a
	 * NullPointerException.
	 */
	private static Map<String, UPInterstitialAd> mInterstitialAds;
	private static Cocos2dxActivity mContext;
	private static String TAG = "UpltvInterstitialAd";
	
	public static void init(Cocos2dxActivity context){
		mContext = context;
		mInterstitialAds = new HashMap<String, UPInterstitialAd>();
	}
	
	public static void fetch(final String adName){
		Log.d(TAG, "fetch="+adName);
		UPInterstitialAd interstitialAd = mInterstitialAds.get(adName);
		
		// The first request for a name creates and caches the ad object, so later isReady and show
		// calls reuse this same instance.
		if(interstitialAd == null){
			interstitialAd = new UPInterstitialAd(mContext, adName);
			mInterstitialAds.put(adName, interstitialAd);
		}
		
		if(!interstitialAd.isReady()){
			Log.d(TAG, "isNotReady");
			// Load results are only logged, so callers learn that an ad has arrived by polling
			// isReady.
			interstitialAd.load(new UPInterstitialLoadCallback() {
	            
				@Override
	            public void onLoadSuccessed(String message) {
					Log.i(TAG, "onLoadSuccessed: " + message);
	            }

	            @Override
	            public void onLoadFailed(String error) {
	            	Log.i(TAG, "onLoadFailed: " + error);
	            }
	        });
		}
	}
	
	public static boolean isReady(String adName){
		UPInterstitialAd interstitialAd = mInterstitialAds.get(adName);
		if(interstitialAd!=null && interstitialAd.isReady()){
			return true;
		}else{
			// A miss returns false after starting a load, so polling isReady before show keeps the
			// cache warm.
			fetch(adName);
		}
		return false;
	}
	
	public static void show(final String adName){
		if(!isReady(adName))
			return;
		UPInterstitialAd interstitialAd = mInterstitialAds.get(adName);
		// Each show replaces the listener, which captures adName so that onClosed reloads that
		// same ad name.
		interstitialAd.setUpInterstitialAdListener(new UPInterstitialAdListener() {
			
			@Override
			public void onDisplayed() {
				Log.i(TAG, "onDisplayed");
				Facebook.logAdImpressionEvent("interstitial");
			}
			
			@Override
			public void onClosed() {
				Log.i(TAG, "onClosed");
				Util.jsDispatch("Java.Ads.OnInterstitialAdClose");
				// For Cache more ads
				fetch(adName);
			}
			
			@Override
			public void onClicked() {
				Log.i(TAG, "onClicked");
				Util.jsDispatch("Java.Ads.OnInterstitialAdClick");
				Facebook.logAdClickEvent("interstitial");				
			}
		});
		interstitialAd.show();
	}

	public static void showDebugView() {
		UPInterstitialAd.showInterstitialDebugActivity(mContext);
	}
}
