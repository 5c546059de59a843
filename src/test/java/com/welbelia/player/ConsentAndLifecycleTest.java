/*
 * Tests for consent and the activity lifecycle. They check how a consent state is stored in the
 * activity's preferences and reaches the AdMob, Chartboost and IronSource requests and SDK calls.
 * They also check how pause, resume, back and destroy reach the ads.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;

public class ConsentAndLifecycleTest extends PlayerTestBase {

    private int storedConsent() {
        // -2 comes back when nothing is stored yet.
        return activity.getPreferences(Context.MODE_PRIVATE).getInt("GSConsentState", -2);
    }

    @Test
    public void admobConsentIsStoredAndAsksForPersonalizedAdsOnlyWhenGiven() {
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        // Before any consent, the banner request carries AdMob's npa=1 extra.
        assertEquals(1, logged("AdMob", "AdView.loadAd SMART_BANNER ca-app-pub-3940256099942544/6300978111 AdRequest{testDevices=[], extras={AdMobAdapter=Bundle[{npa=1}]}}"));

        activity.fullScreenAdManager.updateConsentState(1);
        activity.bannerAdManager.updateConsentState(1);
        // After consent 1 is stored, the next banner and interstitial requests carry no npa extra.
        // The interstitial request carries Chartboost's framework extras, and Chartboost is told
        // YES_BEHAVIORAL.
        assertEquals(1, storedConsent());
        activity.bannerAdManager.showBanner(0);
        passSeconds(11);
        activity.fullScreenAdManager.showAd(1, false);
        idle();
        assertEquals(1, logged("AdMob", "AdRequest{testDevices=[], extras={}}"));
        assertEquals(1, logged("AdMob", "InterstitialAd.loadAd ca-app-pub-3940256099942544/1033173712 AdRequest{testDevices=[], extras={ChartboostAdapter=Bundle[{framework=CBFrameworkWelbeLia, framework_version=1.0}]}}"));
        assertEquals(1, logged("Chartboost", "setPIDataUseConsent YES_BEHAVIORAL"));

        activity.fullScreenAdManager.updateConsentState(0);
        // Consent 0 overwrites the stored 1.
        assertEquals(0, storedConsent());
    }

    @Test
    public void consentGivenForFullScreenAdsReachesABannerThatLoadsLater() {
        start();
        activity.fullScreenAdManager.updateConsentState(1);
        activity.bannerAdManager.showBanner(0);
        // Only the full screen manager was told, yet the banner's first request already has empty
        // extras, so the consent is shared between the managers.
        assertEquals(1, logged("AdMob", "AdView.loadAd SMART_BANNER ca-app-pub-3940256099942544/6300978111 AdRequest{testDevices=[], extras={}}"));
    }

    @Test
    public void ironSourceTakesTheConsent() throws Exception {
        providers(provider("ironsrc", 100, false, true, 10));
        start();
        activity.fullScreenAdManager.updateConsentState(1);
        activity.fullScreenAdManager.updateConsentState(-2);
        assertEquals(1, logged("IronSource", "setConsent true"));
        // State 1 gives setConsent true and -2 gives setConsent false, each once.
        assertEquals(1, logged("IronSource", "setConsent false"));
    }

    @Test
    public void ironSourcePauseAndResumeReachTheSdkOnceForBothProviders() throws Exception {
        providers(provider("ironsrc", 100, false, true, 10));
        // Here IronSource serves both the banners and the full screen ads.
        start(ConfiguredActivity.class);
        controller.pause();
        assertEquals(1, logged("IronSource", "onPause"));
        controller.resume();
        // Even with two providers on IronSource, each pause and resume reaches the SDK once.
        assertEquals(1, logged("IronSource", "onResume"));
    }

    @Test
    public void lifecycleReachesTheAdsAndBackDoesTheDefaultWhenNoAdTakesIt() {
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        controller.pause().resume();
        assertEquals(1, logged("AdMob", "AdView.pause"));
        assertEquals(1, logged("AdMob", "RewardedVideoAd.pause"));
        // The AdView and the rewarded video pause once. The rewarded video resume is logged twice:
        // once from the resume that setup made and once now.
        assertEquals(2, logged("AdMob", "RewardedVideoAd.resume"));

        activity.onBackPressed();
        assertEquals(1, logged("Chartboost", "onBackPressed"));
        // Chartboost is asked first and takes nothing, so the default back handling finishes the
        // activity.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, logged("AdMob", "AdView.destroy"));
        // Destroy reaches both the banner and the rewarded video, once each.
        assertEquals(1, logged("AdMob", "RewardedVideoAd.destroy"));
    }
}
