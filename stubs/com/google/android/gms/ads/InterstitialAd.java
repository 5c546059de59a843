// Stand-in for the AdMob SDK, which no registry here serves: a load makes the ad ready, and a
// show opens it and then closes it as the player would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        Log.i(AdRequest.LOG_TAG, "InterstitialAd.loadAd " + adUnitId + " " + request);
        final int error = request.errorFor(context, adUnitId);
        AdRequest.post(() -> {
            if (error == AdRequest.NO_ERROR) {
                loaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void show() {
        Log.i(AdRequest.LOG_TAG, "InterstitialAd.show " + adUnitId + " loaded=" + loaded);
        if (!loaded)
            return;
        loaded = false;
        AdRequest.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
