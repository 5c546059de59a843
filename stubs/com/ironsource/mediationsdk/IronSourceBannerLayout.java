// Stand-in for the IronSource SDK, which no registry here serves: an empty banner view of one
// size. Once destroyed it makes no more callbacks.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener listener;
    private boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    void load(final boolean connected) {
        IronSource.post(() -> {
            if (destroyed || listener == null)
                return;
            if (connected)
                listener.onBannerAdLoaded();
            else
                listener.onBannerAdLoadFailed(IronSource.NO_NETWORK);
        });
    }

    void destroy() {
        destroyed = true;
    }
}
