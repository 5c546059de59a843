// Stand-in for the AdMob SDK, which no registry here serves: an empty banner view that loads
// through the rules of AdRequest. A tap on a loaded banner opens the ad, which leaves the app.
// Once destroyed it makes no more callbacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (loaded && !destroyed) {
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(AdRequest.LOG_TAG, "AdView.loadAd " + adSize + " " + adUnitId + " " + request);
        final int error = request.errorFor(getContext(), adUnitId);
        AdRequest.post(() -> {
            if (destroyed || listener == null)
                return;
            loaded = error == AdRequest.NO_ERROR;
            if (loaded)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(error);
        });
    }

    public void pause() {
        Log.i(AdRequest.LOG_TAG, "AdView.pause " + adUnitId);
    }

    public void resume() {
        Log.i(AdRequest.LOG_TAG, "AdView.resume " + adUnitId);
    }

    public void destroy() {
        Log.i(AdRequest.LOG_TAG, "AdView.destroy " + adUnitId);
        destroyed = true;
    }
}
