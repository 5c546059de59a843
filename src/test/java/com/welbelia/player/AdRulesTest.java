/*
 * Tests for how full screen ads are picked and paced. They cover providers picked by weight from a
 * files-folder list, with the resources used when that list can't be read, and a provider name
 * that can't be made. They also cover the show-at-start and between-scenes flags, type 0, one ad
 * at a time and the gap between ads. Each test writes the providers file before start, so the
 * player starts with that list in place.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdRulesTest extends PlayerTestBase {

    @Test
    public void filesFolderProvidersArePickedByWeightOverTheAssets() throws Exception {
        // An entry of 0 is never picked, and the first entry that the pick falls in wins.
        providers(provider("admob", 0, false, true, 10),
                provider("ironsrc", 100, false, true, 10), provider("admob", 100, false, true, 10));
        start();
        assertEquals(1, logged("IronSource", "init"));
        // The later admob entry wins no pick, so no AdMob interstitial is loaded at all.
        assertEquals(0, logged("AdMob", "InterstitialAd.loadAd"));
    }

    @Test
    public void unreadableProvidersFileFallsBackToTheResources() throws Exception {
        providersFile("not json");
        // The clock is moved 40 seconds before start, past any gap, so the ad missing at start
        // comes from the resources' own setting and not from the gap.
        passSeconds(40);
        start();
        // The resources name admob, show no ad at start and keep 30 seconds between ads.
        assertEquals(0, logged("AdMob", "InterstitialAd.show"));
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        passSeconds(20);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        // The second request came 20 seconds after the first ad, inside the 30-second gap, so only
        // one show is counted so far.
        assertEquals(1, logged("AdMob", "InterstitialAd.show"));
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        // The third request comes 31 seconds after the first ad, past the gap, so it shows.
        assertEquals(2, logged("AdMob", "InterstitialAd.show"));
    }

    @Test
    public void providerThatThisProgramDoesNotHoldShowsNoAd() throws Exception {
        // tapdaq names no provider class this program holds, so no provider can be created for it.
        providers(provider("tapdaq", 100, true, true, 10));
        start();
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(1, false);
        // The game is told the ad finished at once, with no idle needed.
        assertEquals(finished + 1, adsFinished());
        assertEquals(1, logged("GSAds_Fullscreen", "Ad Provider class not found"));
    }

    @Test
    public void sceneFlagsAndTypeZeroTellTheGameAtOnce() throws Exception {
        // This entry allows the ad at start but not between scenes.
        providers(provider("admob", 100, true, false, 10));
        passSeconds(11);
        start();
        // The app-start ad shows, because its flag allows it and 11 seconds passed before start.
        assertEquals(1, logged("AdMob", "InterstitialAd.show"));
        long finished = adsFinished();
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        activity.fullScreenAdManager.showAd(0, true);
        idle();
        // Both requests end at once. Type 1 is refused as a between-scenes ad, and type 0 is
        // refused even with appStart true.
        assertEquals(finished + 2, adsFinished());
        assertEquals(1, logged("AdMob", "InterstitialAd.show"));
    }

    @Test
    public void oneAdAtATimeAGapBetweenAdsAndResumeEndsAnAdMarkedShowing() {
        start();
        passSeconds(11);
        long finished = adsFinished();
        activity.fullScreenAdManager.showAd(1, false);
        activity.fullScreenAdManager.showAd(2, false);
        // The second request, made while the first is marked showing, is not finished at once, and
        // only one "Showing ad" line is logged.
        assertEquals(finished, adsFinished());
        assertEquals(1, logged("GSAds_Fullscreen", "showAd - Showing ad"));

        controller.pause().resume();
        // A pause and resume while the ad is marked showing ends it with one onAdFinished; the
        // ad's own close, delivered on idle, gives a second.
        assertEquals(finished + 1, adsFinished());
        idle();
        assertEquals(finished + 2, adsFinished());

        // Inside the gap since that ad was asked for.
        passSeconds(10);
        activity.fullScreenAdManager.showAd(1, false);
        // The request falls inside the gap, so it is finished at once and nothing new is shown.
        assertEquals(finished + 3, adsFinished());
        assertEquals(1, logged("GSAds_Fullscreen", "showAd - Showing ad"));
    }
}
