/*
 * Tests for banners. They check where each format places a banner in the root RelativeLayout, when
 * it turns visible, and how a new banner replaces the old one. They also cover a failed load,
 * formats out of range, a provider this app lacks, hiding, metrics, and a request made before the
 * provider is ready. The default activity takes its banners from AdMob and ConfiguredActivity from
 * IronSource, and two helpers read the root layout and a banner's layout rule.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.welbelia.player.ad.base.GSBannerAdProvider;
import com.welbelia.player.ad.ironsource.IronSourceBannerAd;

import org.junit.Test;

import java.lang.reflect.Method;

public class BannerTest extends PlayerTestBase {

    private RelativeLayout root() {
        return activity.findViewById(R.id.rootViewGroup);
    }

    /**
     * A rule that is set reads as RelativeLayout.TRUE and one that is not set reads as 0.
     */
    private int rule(View banner, int verb) {
        return ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(verb);
    }

    @Test
    public void admobBannerIsPlacedByFormatTurnsVisibleAndIsReplacedByTheNext() {
        start();
        activity.bannerAdManager.showBanner(GSBannerAdProvider.GSShowBannerFormat320x50Bottom);
        View first = root().getChildAt(0);
        // The banner is added to the layout hidden and turns visible only once its load is
        // delivered on the main looper.
        assertEquals(View.GONE, first.getVisibility());
        idle();
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(RelativeLayout.TRUE, rule(first, RelativeLayout.ALIGN_PARENT_BOTTOM));

        activity.bannerAdManager.showBanner(GSBannerAdProvider.GSShowBannerFormat728x90Left);
        idle();
        // The new format replaces the old banner, so the root still holds one child.
        assertEquals(1, root().getChildCount());
        View second = root().getChildAt(0);
        assertNotSame(first, second);
        // The Left format is aligned to the parent's top, and the old AdView is destroyed once.
        assertEquals(RelativeLayout.TRUE, rule(second, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(1, logged("AdMob", "AdView.destroy"));
    }

    @Test
    public void admobBannerThatFailsToLoadIsDestroyedAndStaysHidden() {
        // With no network every AdMob load fails.
        disconnect();
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        // The failed banner stays in the layout as GONE, and its AdView is destroyed.
        assertEquals(View.GONE, root().getChildAt(0).getVisibility());
        assertEquals(1, logged("AdMob", "AdView.destroy"));
        // The interstitial, the video and the banner.
        assertEquals(3, logged("GSMetrics", "Ad load failed: admob"));
    }

    @Test
    public void formatOutsideZeroToFifteenIsRefused() {
        start();
        activity.bannerAdManager.showBanner(16);
        activity.bannerAdManager.showBanner(-1);
        idle();
        // 16 and -1 both fall outside 0 to 15, so each is logged and refused and nothing is added.
        assertEquals(0, root().getChildCount());
        assertEquals(1, logged("GSAds", "Can not show banner format 16"));
        assertEquals(1, logged("GSAds", "Can not show banner format -1"));
    }

    @Test
    public void providerOfAnotherAppIsLoggedAndShowsNoBanner() {
        // viewer names no banner class in this app, so creation fails and only a log line follows.
        ConfiguredActivity.strings.put(R.string.GSBannerAdProvider, "viewer");
        start(ConfiguredActivity.class);
        activity.bannerAdManager.showBanner(0);
        idle();
        assertEquals(0, root().getChildCount());
        assertEquals(1, logged("GSAds", "Unable to create banner ad class"));
    }

    @Test
    public void ironSourceBannerSizeFollowsTheFormat() {
        // ConfiguredActivity's resources name ironsrc for banners.
        start(ConfiguredActivity.class);
        activity.bannerAdManager.showBanner(GSBannerAdProvider.GSShowBannerFormat300x250Bottom);
        idle();
        IronSourceBannerLayout first = (IronSourceBannerLayout) root().getChildAt(0);
        // The 300x250 format maps to RECTANGLE and is aligned to the bottom.
        assertSame(ISBannerSize.RECTANGLE, first.getSize());
        assertEquals(RelativeLayout.TRUE, rule(first, RelativeLayout.ALIGN_PARENT_BOTTOM));

        activity.bannerAdManager.showBanner(GSBannerAdProvider.GSShowBannerFormat468x60Top);
        idle();
        assertEquals(1, root().getChildCount());
        IronSourceBannerLayout second = (IronSourceBannerLayout) root().getChildAt(0);
        // 468x60 maps to SMART; the size change replaces the RECTANGLE banner, which is destroyed.
        assertSame(ISBannerSize.SMART, second.getSize());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(1, logged("IronSource", "destroyBanner RECTANGLE"));
    }

    @Test
    public void ironSourceProviderKeepsABannerOfTheSameSizeOnly() {
        start();
        IronSourceBannerAd provider = new IronSourceBannerAd();
        // getBanner is called directly: format 0 gives a BANNER-size layout.
        View banner = provider.getBanner(0);
        assertSame(ISBannerSize.BANNER, ((IronSourceBannerLayout) banner).getSize());
        // Format 1 hands back the same view, since its size matches the kept banner.
        assertSame(banner, provider.getBanner(1));
        // -1 gives a new view, and the BANNER-size one is destroyed.
        assertNotSame(banner, provider.getBanner(-1));
        assertEquals(1, logged("IronSource", "destroyBanner BANNER"));

        // A banner whose load failed is not shown again: the next one of its size is new.
        disconnect();
        View failed = provider.getBanner(2);
        // The idle delivers the failed load before the next getBanner call.
        idle();
        assertNotSame(failed, provider.getBanner(3));
    }

    @Test
    public void hideBannerTakesItOutOfTheLayout() {
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        activity.bannerAdManager.hideBanner();
        idle();
        // Hiding removes the banner from the root and destroys its AdView.
        assertEquals(0, root().getChildCount());
        assertEquals(1, logged("AdMob", "AdView.destroy"));
    }

    @Test
    public void bannerLoadIsTrackedAsShownAndItsTapAsClicked() {
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        ((AdView) root().getChildAt(0)).performClick();
        assertEquals(1, logged("GSMetrics", "Ad shown: admob"));
        // One load and one tap give exactly one shown and one clicked line, both naming admob.
        assertEquals(1, logged("GSMetrics", "Ad clicked: admob"));
    }

    @Test
    public void requestMadeBeforeTheProviderIsReadyIsShownWithTheConsentOnceItIs() throws Exception {
        start();
        activity.bannerAdManager.showBanner(0);
        idle();
        // The manager's private provider field and the provider's private setIsReady are reached
        // by reflection.
        Object provider = field(activity.bannerAdManager, "_bannerAdProvider");
        Method setIsReady = GSBannerAdProvider.class.getDeclaredMethod("setIsReady", boolean.class);
        setIsReady.setAccessible(true);

        // Marking the provider not ready holds the next request.
        setIsReady.invoke(provider, false);
        activity.bannerAdManager.showBanner(1);
        activity.bannerAdManager.updateConsentState(1);
        idle();
        // While the provider is not ready, the format-1 request and the consent cause no new
        // AdView load; the count stays at the first banner's one.
        assertEquals(1, logged("AdMob", "AdView.loadAd"));

        setIsReady.invoke(provider, true);
        idle();
        View banner = root().getChildAt(0);
        // Once the provider is ready, the held request is shown aligned to the bottom and visible.
        assertEquals(RelativeLayout.TRUE, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The shown banner's request carries empty extras, which is what a given consent yields.
        assertEquals(1, logged("AdMob", "extras={}"));
    }
}
