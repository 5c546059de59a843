/*
 * Serves interstitial and rewarded-video ads through the shared IronSource setup. The constructor
 * registers the listeners and preloads an interstitial only when the SDK is available. requestAd
 * and requestRewardAd check the placement cap, then availability. When nothing is shown they call
 * finishedRequest at once. When an ad is shown, the close or show-failure callback calls it later.
 */
package com.welbelia.player.ad.ironsource;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceFullscreenAd extends GSFullScreenAdProvider {
    private static final String PROVIDER = "IronSource";
    /**
     * Each request method uses the same placement name for its cap check and for its show call.
     */
    public static final String INTERSTITIAL_AD_PLACEMENT = "WelbeLia Interstitial Ad";
    public static final String INTERSTITIAL_AD_PLACEMENT_LOG_MSG = INTERSTITIAL_AD_PLACEMENT + " cap has been reached, no add will show.";
    public static final String VIDEO_REWARD_AD_PLACEMENT = "WelbeLia Video Reward Ad";
    public static final String VIDEO_REWARD_AD_PLACEMENT_LOG_MSG = VIDEO_REWARD_AD_PLACEMENT + " cap has been reached, no add will show.";

    /**
     * This is false when the app key is empty. In that case no listener is set and no interstitial
     * is preloaded.
     */
    private boolean _isEnabled = false;

	public IronSourceFullscreenAd() {
		IronSourceCommon.instance().init();
		_isEnabled = IronSourceCommon.instance().isAvailable();

		if (_isEnabled) {
		    setupInterstitialListener();
			IronSource.loadInterstitial();
		    // The rewarded listener is registered but no rewarded video is loaded here;
		    // availability is read from isRewardedVideoAvailable when a request comes in.
		    setupRewardVideoListener();
		}
	}

	private void setupInterstitialListener() {
	    final IronSourceFullscreenAd self = this;

		IronSource.setInterstitialListener(new InterstitialListener() {
			public void onInterstitialAdReady() {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdReady()");
            }

			public void onInterstitialAdLoadFailed(IronSourceError error) {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdLoadFailed(IronSourceError)");

                GSMetrics.trackAdLoadFailed(PROVIDER);
            }

			public void onInterstitialAdOpened() {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdOpened()");
            }

			public void onInterstitialAdClosed() {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdClosed()");

                // After ending the request, this preloads the next interstitial so the following
                // requestAd can find one ready.
                self.finishedRequest();
                IronSource.loadInterstitial();
            }

			public void onInterstitialAdShowSucceeded() {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdShowSucceeded()");

                GSMetrics.trackAdShown(PROVIDER);
            }

			public void onInterstitialAdShowFailed(IronSourceError error) {
				if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
					Log.d("GSAds_Fullscreen", "onInterstitialAdShowFailed(IronSourceError)");

                // A failed show is counted as a load failure, but it still ends the request and
                // preloads again, so the player is not left waiting.
                GSMetrics.trackAdLoadFailed(PROVIDER);
                self.finishedRequest();
                IronSource.loadInterstitial();

            }

			public void onInterstitialAdClicked() {
                GSMetrics.trackAdClicked(PROVIDER);
			}
		});
	}

    private void setupRewardVideoListener() {
        final IronSourceFullscreenAd self = this;
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdOpened() {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAdOpened()");

                GSMetrics.trackAdShown(PROVIDER);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAdClosed()");

                // Unlike the interstitial close, nothing is reloaded here.
                self.finishedRequest();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAvailabilityChanged(): " + b);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAdRewarded(Placement)");

                // Granting the reward is separate from ending the request; that happens when
                // onRewardedVideoAdClosed runs.
                giveVideoAdReward(placement.getRewardName(), placement.getRewardAmount());
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAdShowFailed(IronSourceError)");

                GSMetrics.trackAdLoadFailed(PROVIDER);
                self.finishedRequest();
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                    Log.d("GSAds_Fullscreen", "onRewardedVideoAdClicked(Placement)");

                GSMetrics.trackAdClicked(PROVIDER);
            }
        });
    }

	@Override
    public boolean isEnabled()
    {
        return _isEnabled;
    }
	
	@Override
	public void setConsentState(int newState)
	{
		super.setConsentState(newState);
		
		Log.d("GSAds_Fullscreen", "IronSourceFullscreenAd consent state: " + newState);
		
		// A state of zero or below withholds consent and a positive state grants it. For example,
		// -1 and 0 both give setConsent(false), and 2 gives setConsent(true).
		if (newState <= 0)
		{
            IronSource.setConsent(false);
		}
		else if (newState > 0)
		{
            IronSource.setConsent(true);
		}
	}

	@Override
	public void requestAd()
	{
		// Readiness is read first but is used only when the placement is not capped.
		boolean interstitialAvailable = IronSource.isInterstitialReady();

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
			Log.d("GSAds_Fullscreen", "requestAd isLoaded " + interstitialAvailable);
		
		// A capped placement takes priority over a loaded ad, so the request ends without showing
		// anything.
		if (IronSource.isInterstitialPlacementCapped(INTERSTITIAL_AD_PLACEMENT)) {
			Log.i("GSAds_Fullscreen", INTERSTITIAL_AD_PLACEMENT_LOG_MSG);
            finishedRequest();
		}
        else if (interstitialAvailable) {
			IronSource.showInterstitial(INTERSTITIAL_AD_PLACEMENT);
		}
        else {
        	finishedRequest();
        }
	}

    @Override
    public void requestRewardAd()
    {
        boolean rewardAdAvailable = IronSource.isRewardedVideoAvailable();
        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
            Log.d("GSAds_Fullscreen", "requestRewardAd: rewardAdAvailable = " + rewardAdAvailable);

        // This follows the same order as requestAd: cap first, then availability, and otherwise an
        // immediate finish.
        if (IronSource.isRewardedVideoPlacementCapped(VIDEO_REWARD_AD_PLACEMENT)) {
            Log.i("GSAds_Fullscreen", VIDEO_REWARD_AD_PLACEMENT_LOG_MSG);
            finishedRequest();
        } else if (rewardAdAvailable) {
            IronSource.showRewardedVideo(VIDEO_REWARD_AD_PLACEMENT);
        } else {
            finishedRequest();
        }
    }

    /**
     * Hands control back to the player through onAdFinished. Both request methods call it, as do
     * the close and show-failure callbacks.
     */
    public void finishedRequest() {
        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
            Log.d("GSAds_Fullscreen", "IronSourceFullScreenAd.finishedRequest");

        GSPlayerActivity.Instance.onAdFinished();
    }

	@Override
	public void onResume() {
		// The shared state ignores this unless the app was paused, so a repeat call from the
		// banner provider has no effect.
		IronSourceCommon.instance().onResume();
	}

	@Override
	public void onPause() {
		IronSourceCommon.instance().onPause();
	}

	@Override
	public void onStart() {
	}
	@Override
	public void onStop() {
	}

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
		return false;
	}
}
