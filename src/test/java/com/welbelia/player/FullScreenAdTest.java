/*
 * Tests for full screen ads from AdMob and IronSource. They cover an interstitial's show, close
 * and reload, load failures, and video rewards paid into the activity's preferences. They also
 * cover an empty ad unit, Chartboost's request tags and consent, and exactly when the game is told
 * an ad finished. Most tests move the clock 11 seconds before showAd so the gap since start has
 * passed, and read adsFinished before and after.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.welbelia.player.ad.ironsource.IronSourceFullscreenAd;

import org.junit.Test;

public class FullScreenAdTest extends PlayerTestBase {

    private int reward(String name) {
        // A reward's running total from the activity's preferences, or 0 when none has been paid.
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(name, 0);
    }

    @Test
    public void admobInterstitialShowsTellsTheGameWhenClosedAndLoadsTheNext() {
        start();
        long finished = adsFinished();
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        assertEquals(1, logged("AdMob", "InterstitialAd.show"));
        assertEquals(1, logged("GSMetrics", "Ad shown: admob"));
        assertEquals(finished + 1, adsFinished());
        // The close tells the game once and starts a second interstitial load after the first one
        // at start.
        assertEquals(2, logged("AdMob", "InterstitialAd.loadAd"));

        // The manager is free again: the next ad shows once the gap has passed.
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        assertEquals(2, logged("AdMob", "InterstitialAd.show"));
    }

    @Test
    public void admobInterstitialLoadFailureTurnsTheProviderOffAndTellsTheGame() {
        disconnect();
        start();
        // With no network the load at start fails; its error code is logged and the provider is
        // turned off.
        assertEquals(1, logged("GSAds_Fullscreen", "errCode:2 disableAds:true"));
        long finished = adsFinished();
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        // The request ends at once, and the idle brings no show.
        assertEquals(finished + 1, adsFinished());
        idle();
        assertEquals(0, logged("AdMob", "InterstitialAd.show"));
    }

    @Test
    public void admobVideoRewardGoesToTheGameAndNoLoadedVideoEndsAtOnce() throws Exception {
        start();
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(2, false);
        // A tap leaves the app while the video shows: the game is told only when it closes.
        ((RewardedVideoAdListener) field(field(MobileAds.class, "rewardedVideoAd"), "listener"))
                .onRewardedVideoAdLeftApplication();
        assertEquals(finished, adsFinished());
        // The network drops before idle, so the reload that follows the close fails.
        disconnect();
        idle();
        // The idle delivers the reward, 10 coins added in the preferences, and then the close.
        assertEquals(10, reward("coins"));
        assertEquals(finished + 1, adsFinished());

        // The video that loads after the close fails, so the next request ends at once.
        passSeconds(11);
        activity.fullScreenAdManager.showAd(2, false);
        // With no loaded video the request ends at once, and only the first video was ever shown.
        assertEquals(finished + 2, adsFinished());
        assertEquals(1, logged("AdMob", "RewardedVideoAd.show"));
    }

    @Test
    public void admobWithoutAnInterstitialUnitTellsTheGameAtOnce() {
        // An empty string replaces the interstitial ad unit.
        ConfiguredActivity.strings.put(R.string.GSAdmobInterstitialAdUnit, "");
        start(ConfiguredActivity.class);
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(1, false);
        // The request ends at once, with no idle needed.
        assertEquals(finished + 1, adsFinished());
    }

    @Test
    public void chartboostTagsRequestsAndTakesTheConsent() {
        start();
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        // The reload after the close is made after onStart gave the adapter the creator version.
        assertEquals(1, logged("AdMob", "ChartboostAdapter=Bundle[{framework=CBFrameworkWelbeLia, framework_version=1.0}]"));
        // With no consent given, Chartboost is told NO_BEHAVIORAL three times.
        assertEquals(3, logged("Chartboost", "setPIDataUseConsent NO_BEHAVIORAL"));
    }

    @Test
    public void ironSourceInterstitialShowsTellsTheGameAndLoadsTheNext() throws Exception {
        providers(provider("ironsrc", 100, false, true, 10));
        start();
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        // The interstitial is shown under the WelbeLia Interstitial Ad placement.
        assertEquals(1, logged("IronSource", "showInterstitial WelbeLia Interstitial Ad"));
        assertEquals(1, logged("GSMetrics", "Ad shown: IronSource"));
        assertEquals(finished + 1, adsFinished());
        // Two loads: one at start, one after the close.
        assertEquals(2, logged("IronSource", "loadInterstitial"));
    }

    @Test
    public void ironSourceWithNoReadyAdTellsTheGameAtOnce() throws Exception {
        providers(provider("ironsrc", 100, false, true, 10));
        disconnect();
        start();
        // Without a network the load at start fails and is tracked under IronSource.
        assertEquals(1, logged("GSMetrics", "Ad load failed: IronSource"));
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(1, false);
        passSeconds(11);
        activity.fullScreenAdManager.showAd(2, false);
        // Both the interstitial and the video requests end at once, and the idle shows nothing.
        assertEquals(finished + 2, adsFinished());
        idle();
        assertEquals(0, logged("IronSource", "show"));
    }

    @Test
    public void ironSourceVideoRewardGoesToTheGameAndItsEndIsToldOnce() throws Exception {
        providers(provider("ironsrc", 100, false, true, 10));
        start();
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(2, false);
        // A tap on the video while it plays: the game is told only when it closes.
        ((RewardedVideoListener) field(IronSource.class, "rewardedVideoListener"))
                .onRewardedVideoAdClicked(new Placement(IronSourceFullscreenAd.VIDEO_REWARD_AD_PLACEMENT));
        assertEquals(finished, adsFinished());
        idle();
        // The close pays one Virtual Item into the preferences and tells the game once.
        assertEquals(1, reward("Virtual Item"));
        assertEquals(1, logged("GSMetrics", "Ad shown: IronSource"));
        assertEquals(finished + 1, adsFinished());

        // The network goes before the next video is on screen: its failed show tells the game.
        passSeconds(11);
        activity.fullScreenAdManager.showAd(2, false);
        disconnect();
        idle();
        // The failed show ends the request, and no further reward is paid.
        assertEquals(finished + 2, adsFinished());
        assertEquals(1, reward("Virtual Item"));
    }
}
