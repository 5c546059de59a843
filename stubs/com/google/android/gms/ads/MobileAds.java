// Stand-in for the AdMob SDK, which no registry here serves: it keeps the request configuration
// that is set, and holds the process's one rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static RewardedVideo rewardedVideoAd;

    public static void initialize(Context context, String appId) {
        // Only logs in this stub; the real call starts the SDK's initialization.
        Log.i(AdRequest.LOG_TAG, "MobileAds.initialize " + appId);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(AdRequest.LOG_TAG, "MobileAds.setRequestConfiguration " + configuration);
        requestConfiguration = configuration;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null)
            rewardedVideoAd = new RewardedVideo(context.getApplicationContext());
        return rewardedVideoAd;
    }

    /** The reward set up for the rewarded ad unit on the network's side. */
    private static final RewardItem REWARD = new RewardItem() {
        public String getType() { return "coins"; }
        public int getAmount() { return 10; }
    };

    private static final class RewardedVideo implements RewardedVideoAd {
        private final Context context;
        private RewardedVideoAdListener listener;
        private boolean loaded;

        RewardedVideo(Context context) {
            this.context = context;
        }

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public void loadAd(String adUnitId, AdRequest request) {
            Log.i(AdRequest.LOG_TAG, "RewardedVideoAd.loadAd " + adUnitId + " " + request);
            loaded = false;
            final int error = request.errorFor(context, adUnitId);
            AdRequest.post(() -> {
                if (listener == null)
                    return;
                if (error == AdRequest.NO_ERROR) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(error);
                }
            });
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            Log.i(AdRequest.LOG_TAG, "RewardedVideoAd.show loaded=" + loaded);
            if (!loaded)
                return;
            loaded = false;
            final RewardedVideoAdListener shown = listener;
            // All five callbacks run back to back in one task, as if the video always played to
            // its end; a real user can close it early and then gets no onRewarded.
            AdRequest.post(() -> {
                shown.onRewardedVideoAdOpened();
                shown.onRewardedVideoStarted();
                shown.onRewardedVideoCompleted();
                shown.onRewarded(REWARD);
                shown.onRewardedVideoAdClosed();
            });
        }

        public void pause(Context context) {
            // Only logs here, as does resume; the real ad pauses its video.
            Log.i(AdRequest.LOG_TAG, "RewardedVideoAd.pause");
        }

        public void resume(Context context) {
            Log.i(AdRequest.LOG_TAG, "RewardedVideoAd.resume");
        }

        public void destroy(Context context) {
            Log.i(AdRequest.LOG_TAG, "RewardedVideoAd.destroy");
            listener = null;
            loaded = false;
        }
    }
}
