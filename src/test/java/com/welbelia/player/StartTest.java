package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSBannerAdManager;
import com.welbelia.player.ad.base.GSFullScreenAdManager;

import org.junit.Test;

public class StartTest extends PlayerTestBase {

    @Test
    public void startShowsLayoutCreatesManagersAndShowsTheAppStartAd() {
        passSeconds(11);
        start();

        assertSame(activity, GSPlayerActivity.Instance);
        assertTrue(activity.bannerAdManager instanceof GSBannerAdManager);
        assertTrue(activity.fullScreenAdManager instanceof GSFullScreenAdManager);
        assertTrue(activity.findViewById(R.id.rootViewGroup) instanceof RelativeLayout);
        // The assets' adproviders.json shows an ad at start once the gap has passed; it was asked
        // for before the interstitial loaded, so it showed on the load.
        assertEquals(1, logged("AdMob", "InterstitialAd.show"));
        assertEquals(1, logged("GSMetrics", "Ad shown: admob"));
        // The resume that follows the start ends the ad marked showing, and so does its close.
        assertEquals(2, adsFinished());
    }
}
