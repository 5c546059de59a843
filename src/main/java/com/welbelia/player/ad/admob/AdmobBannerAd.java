/*
 * Builds and manages one AdMob smart banner view for the player activity. The constructor reads
 * resources once: it writes the content rating and child-directed tags into the process-wide
 * MobileAds request configuration, initializes the SDK when an app id is set, and picks the ad
 * unit. getBanner then creates a hidden AdView, starts loading it and stores it in _adView. The
 * listener shows the view only once it has loaded and destroys it on failure. The lifecycle
 * methods and cleanupBanner act on whatever view _adView holds at that moment.
 */
package com.welbelia.player.ad.admob;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;
import com.welbelia.player.ad.base.GSBannerAdProvider;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

public class AdmobBannerAd extends GSBannerAdProvider {

    private static final String LOG_TAG = "GSAds";
    private static final String PROVIDER = "admob";

    private AdView _adView;
    private boolean _isChildDirected = true;
    private boolean _isDesignedForFamilies = true;
    private String _maxAdContentRating = "";
    private boolean isDebugging = false;
    private String _testDeviceId;
    private String _appId;
    private String _adUnit;

    public AdmobBannerAd() {

        GSPlayerActivity activity = GSPlayerActivity.Instance;
        isDebugging = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        Resources resources = activity.getResources();
        _testDeviceId = resources.getString(R.string.GSAdmobTestDeviceId);

        // An empty id means getBanner adds no test device to its requests.
        if (_testDeviceId == null) {
            _testDeviceId = "";
        }

        // Starts from the SDK's current global configuration, so settings made elsewhere (for
        // example by AdmobFullscreenAd) are kept and only the fields set below are overwritten.
        RequestConfiguration.Builder configBuilder = MobileAds.getRequestConfiguration().toBuilder();

        _maxAdContentRating = resources.getString(R.string.GSAdmobAgeRating);
        if (_maxAdContentRating != null && !_maxAdContentRating.isEmpty())
            configBuilder.setMaxAdContentRating(_maxAdContentRating);

        // When the flag is false, neither tag is touched, so any value already in the global
        // configuration stays in force rather than being reset.
        _isChildDirected = resources.getBoolean(R.bool.GSAdmobChildDirected);
        if (_isChildDirected) {
            configBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            configBuilder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
        }

        // This configuration is global, so it applies to every later request in the process,
        // fullscreen ones included.
        MobileAds.setRequestConfiguration(configBuilder.build());

        // The SDK is initialized only when an app id is configured; with an empty id, requests go
        // out without this call.
        _appId = resources.getString(R.string.GSAdMobAdId);
        if (_appId != null && !_appId.isEmpty())
            MobileAds.initialize(activity, _appId);

        _adUnit = resources.getString(R.string.GSAdmobBannerAdUnit);

        // With no banner-specific unit, the shared GSAdMobAdUnit is taken instead and the provider
        // is marked not ready. For example, an empty GSAdmobBannerAdUnit plus a set GSAdMobAdUnit
        // leaves _adUnit equal to the shared unit, with isReady false.
        if ((_adUnit == null) || (_adUnit.isEmpty())) {
            // try to use the default adunit
            _adUnit = resources.getString(R.string.GSAdMobAdUnit);
            setIsReady(false);
            return;
        } else {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "AdmobBannerAd - Ad Unit: " + _adUnit);
            }
        }
    }

    @Override
    public void onDestroy() {

        if (_adView != null)
            _adView.destroy();
    }

    @Override
    public void onResume() {
        if (_adView != null)
            _adView.resume();

    }

    @Override
    public void onPause() {
        if (_adView != null)
            _adView.pause();
    }

    /**
     * Hides and destroys the view, then nulls the field. Listener callbacks that arrive later
     * therefore find null and do nothing beyond recording metrics.
     */
    @Override
    public void cleanupBanner() {
        if (_adView != null) {
            _adView.setVisibility(View.GONE);
            _adView.destroy();
            _adView = null;
        }
    }

    @Override
    public View getBanner(int adFormat) {

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Admob.getBanner - " + Integer.toString(adFormat));
        }

        GSPlayerActivity activity = GSPlayerActivity.Instance;
        final AdRequest.Builder builder = new AdRequest.Builder();
        // Without consent, the "npa" = "1" AdMob network extra asks for non-personalized ads.
        if (!consentGiven()) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Admob.getBanner - Ad not personalized.");
            }
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        if (!_testDeviceId.isEmpty()) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "Admob.getBanner - Adding test device:" + _testDeviceId);
            }
            builder.addTestDevice(_testDeviceId);
        }
        final AdRequest adRequest = builder.build();

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "Admob.getBanner - Creating adview.");
        }

        final AdView adView = new AdView(activity);
        // The view stays hidden until onAdLoaded makes it visible, so a banner that never fills
        // takes up no space.
        adView.setVisibility(View.GONE);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(_adUnit);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {

                GSMetrics.trackAdLoadFailed(PROVIDER);

                // The failure metric is recorded even when the banner was already cleaned up; only
                // the destroy step is skipped.
                if (_adView == null)
                    return;

                // Get the error reason
                String errorReason = "unknow error code: " + errorCode;
                // Codes not listed keep the default text; for example, code 99 gives "unknow error
                // code: 99".
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorReason = "internal error";
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorReason = "invalid ad id or other invalid request";
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorReason = "no network connection";
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorReason = "no ads to serve";
                        break;
                }

                // Log error reason to logcat and dispose of the failed ad view
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "AdmobBannerAd.onAdFailedToLoad: " + errorReason);
                }
                // Destroys whatever view _adView holds when the callback runs, then clears the
                // field so the lifecycle methods skip it.
                _adView.destroy();
                _adView = null;
            }

            @Override
            public void onAdLoaded() {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "Admob.getBanner - Ad loaded.");
                }
                if (_adView != null) {
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.d(LOG_TAG, "Admob.getBanner - Ad visible.");
                    }
                    // A banner counts as shown at the moment it loads and becomes visible, not
                    // when the user sees it.
                    _adView.setVisibility(View.VISIBLE);
                    // track ad displayed
                    GSMetrics.trackAdShown(PROVIDER);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            // Leaving the application is what counts as a click. A loaded banner counts as a shown ad.
            @Override
            public void onAdLeftApplication() {
                // track ad click
                GSMetrics.trackAdClicked(PROVIDER);
            }

        });

        // Loading starts before the view is stored; the caller receives the same instance and must
        // place it in its layout for it to appear.
        adView.loadAd(adRequest);
        this._adView = adView;
        return _adView;
    }
}
