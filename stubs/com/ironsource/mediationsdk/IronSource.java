// Stand-in for the IronSource SDK, which no registry here serves. Loads fail when the device has
// no connected network, and so does a rewarded video's show when the network is gone by the time
// it would appear; callbacks reach the app later on the main thread; no placement is capped.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    static final String LOG_TAG = "IronSource";
    static final IronSourceError NO_NETWORK = new IronSourceError(520, "No internet connection");

    private static Context context;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey) {
        Log.i(LOG_TAG, "init " + appKey);
        context = activity.getApplicationContext();
        interstitialReady = false;
    }

    public static void onPause(Activity activity) {
        Log.i(LOG_TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(LOG_TAG, "onResume");
    }

    public static void setConsent(boolean consent) {
        // Only logs; the real SDK keeps the consent for its networks.
        Log.i(LOG_TAG, "setConsent " + consent);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        Log.i(LOG_TAG, "loadInterstitial");
        final boolean connected = isConnected();
        post(() -> {
            interstitialReady = connected;
            if (connected)
                interstitialListener.onInterstitialAdReady();
            else
                interstitialListener.onInterstitialAdLoadFailed(NO_NETWORK);
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        // Never capped here; the real SDK returns true once the placement's capping or pacing
        // limit is reached.
        return false;
    }

    public static void showInterstitial(String placementName) {
        Log.i(LOG_TAG, "showInterstitial " + placementName + " ready=" + interstitialReady);
        final boolean shown = interstitialReady;
        interstitialReady = false;
        post(() -> {
            if (!shown) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                return;
            }
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        // Here availability is just init plus a connected network; the real SDK reports whether a
        // rewarded video has actually loaded.
        return context != null && isConnected();
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        // Never capped here either.
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(LOG_TAG, "showRewardedVideo " + placementName);
        // Callbacks fire together as if the video always ran to its end; a real user can close
        // early and get no reward.
        post(() -> {
            if (!isRewardedVideoAvailable()) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.i(LOG_TAG, "createBanner " + size);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        Log.i(LOG_TAG, "loadBanner " + banner.getSize());
        banner.load(isConnected());
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.i(LOG_TAG, "destroyBanner " + banner.getSize());
        banner.destroy();
    }

    static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
