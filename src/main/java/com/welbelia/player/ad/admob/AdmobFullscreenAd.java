/*
 * Serves AdMob interstitial and rewarded video ads for the player activity. The constructor runs
 * configure to read the ad units and flags from resources, and to load an optional Chartboost
 * mediation adapter by reflection. It then sets the global request configuration, initializes the
 * SDK, and creates and preloads each ad type that has a unit. requestAd and requestRewardAd either
 * show a preloaded ad or call finishedRequest at once; closing an ad reports the finish to the
 * activity and starts loading the next one. An interstitial requested before it has loaded is
 * remembered in mAdRequestPending and shown from onAdLoaded. An interstitial load failure disables
 * the whole provider, while a rewarded load failure is only logged.
 */
package com.welbelia.player.ad.admob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobFullscreenAd extends GSFullScreenAdProvider {

    private static final String PROVIDER = "admob";

    /**
     * Set to true only by the constructor, and only after configuration succeeds without an
     * exception. A hard interstitial load failure clears it, and nothing sets it again afterwards.
     */
    private boolean mEnabled = false;
    /**
     * True while an interstitial has been requested but has not loaded yet; the activity gets no
     * onAdFinished until the ad loads and closes, or a hard failure occurs.
     */
    private boolean mAdRequestPending = false;

    private String appId = "";
    private String legacyAdUnit = "";
    private String testDeviceId = "";
    private String rewardVideoAdUnit = "";
    private String interstitialAdUnit = "";

    private boolean isDebugging = false;
    private boolean isDesignedForFamilies = true;
    private boolean isChildDirected = true;
    private String maxAdContentRating = "";
    /**
     * Stays null unless the Chartboost flag is set and the adapter class can be loaded and
     * instantiated.
     */
    private MediationAdapter mediationAdapter;
    private RewardedVideoAd mRewardAd;
    private InterstitialAd mInterstitial;

    public AdmobFullscreenAd() {

        // Any exception here leaves mEnabled false, so every later request ends immediately
        // through finishedRequest.
        try {
            // set debugging flag
            GSPlayerActivity activity = GSPlayerActivity.Instance;
            isDebugging = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            if (configure(activity) == false) {
                if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
                    Log.d("GSAds_Fullscreen", "Admob - No Ad Unit, Disabled");
                }

                mEnabled = false;
            } else {

                // The global request configuration is written only when an app id is set;
                // otherwise the child-directed tags and content rating read by configure are not
                // applied here.
                if (!appId.isEmpty()) {
                    RequestConfiguration.Builder configBuilder = MobileAds.getRequestConfiguration().toBuilder();

                    if (isChildDirected) {
                        configBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
                        configBuilder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
                    }

                    if (maxAdContentRating.isEmpty() == false)
                        configBuilder.setMaxAdContentRating(maxAdContentRating);

                    MobileAds.setRequestConfiguration(configBuilder.build());

                    Log.d("GSAds_Fullscreen", "Admob App Id: " + appId);
                    MobileAds.initialize(activity, appId);
                }

                // Initialize interstitial ads
                if (!interstitialAdUnit.isEmpty())
                    setupInterstitialAds(activity);

                // Initialize reward video ads
                if (!rewardVideoAdUnit.isEmpty())
                    setupRewardVideoAds(activity);

                // Reaching this point means configure found a unit, so at least one of the
                // interstitial or rewarded units is non-empty and at least one ad type was set up.
                mEnabled = true;
            }
        } catch (Exception e) {
            mEnabled = false;
            Log.e("GSAds_Fullscreen", "Error initializing AdMob: " + e);
        }
    }

    @Override
    public void onPause() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "onPause");
        }

        // The rewarded ad's lifecycle calls take the activity as their context argument.
        if (mRewardAd != null)
            mRewardAd.pause(GSPlayerActivity.Instance);

        if (null != mediationAdapter) mediationAdapter.onPause();
    }

    @Override
    public void onResume() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "onResume");
        }

        if (mRewardAd != null)
            mRewardAd.resume(GSPlayerActivity.Instance);

        if (null != mediationAdapter) mediationAdapter.onResume();
    }

    @Override
    public void onDestroy() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "onDestroy");
        }

        if (mRewardAd != null)
            mRewardAd.destroy(GSPlayerActivity.Instance);

        if (null != mediationAdapter) mediationAdapter.onDestroy();
    }

    @Override
    public void onStart() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "onStart");
        }

        if (null != mediationAdapter) mediationAdapter.onStart();
    }

    @Override
    public void onStop() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "onStop");
        }

        if (null != mediationAdapter) mediationAdapter.onStop();
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void requestAd() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "requestAd - mEnabled = " + mEnabled + ", mInterstitial.isLoaded() = " + (mInterstitial != null && mInterstitial.isLoaded()));
        }

        // When ads are disabled or no interstitial exists, the request ends at once, as on the
        // reward path.
        if (mEnabled && mInterstitial != null) {
            // If not loaded yet put it on pending
            if (mInterstitial.isLoaded()) {
                // The pending flag is cleared before showing, so a later onAdLoaded does not show
                // the ad a second time.
                mAdRequestPending = false;
                mInterstitial.show();
            } else {
                // No finishedRequest here: the request waits until the listener's onAdLoaded calls
                // requestAd again, or until a hard failure ends it.
                mAdRequestPending = true;
            }
        } else
            finishedRequest();
    }

    @Override
    public void requestRewardAd() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "requestRewardAd - mEnabled = " + mEnabled + ", mRewardAd.isLoaded() = " + (mRewardAd != null && mRewardAd.isLoaded()));
        }

        // Rewarded requests are never queued; if the ad has not loaded yet, the flow ends at once.
        if (mEnabled && mRewardAd != null && mRewardAd.isLoaded())
            mRewardAd.show();
        else
            finishedRequest();
    }

    /**
     * Tells the activity the ad flow is over. It is called on close, when no ad can be shown, and
     * after a hard load failure.
     */
    public void finishedRequest() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "finishedRequest");
        }

        GSPlayerActivity.Instance.onAdFinished();
    }

    /**
     * The interstitial listener passes disableAds as true and the rewarded listener passes false.
     * For example, an interstitial ERROR_CODE_NO_FILL sets mEnabled to false, clears the pending
     * flag and calls finishedRequest; from then on, both request methods end immediately for the
     * life of this instance.
     */
    public void onAdFailedToLoad(int errCode, boolean disableAds) {

        Log.e("GSAds_Fullscreen", "onAdFailedToLoad errCode:" + errCode + " disableAds:" + disableAds);

        // Get the error reason
        String errorReason = "Unknown error code: " + errCode;
        switch (errCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid ad placement or other invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "No network connection";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No ads to serve";
                break;
        }

        Log.e("GSAds_Fullscreen", "onAdFailedToLoad Error: " + errorReason);

        // Disable ads if we had a hard failure
        if (disableAds) {
            mEnabled = false;
            mAdRequestPending = false;

            // Runs whether or not a request was waiting, for example after a failure during the
            // initial preload.
            finishedRequest();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only the mediation adapter can consume the back press; without one, it is never handled
        // here.
        if (mediationAdapter != null)
            return mediationAdapter.onBackPressed();
        else
            return false;
    }

    private String blankIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns true when any of the three units is non-empty. Every string is passed through
     * blankIfNull so that the later isEmpty checks never meet null.
     */
    private boolean configure(GSPlayerActivity activity) {
        /* Note: if only the legacy ad unit is given, it is used for both the
           interstitial and the reward video ads. */
        boolean validConfig = false;

        Resources resources = activity.getResources();

        testDeviceId = blankIfNull(resources.getString(R.string.GSAdmobTestDeviceId));
        appId = blankIfNull(resources.getString(R.string.GSAdMobAdId));
        legacyAdUnit = blankIfNull(resources.getString(R.string.GSAdMobAdUnit));
        interstitialAdUnit = blankIfNull(resources.getString(R.string.GSAdmobInterstitialAdUnit));
        rewardVideoAdUnit = blankIfNull(resources.getString(R.string.GSAdmobRewardVideoAdUnit));
        isChildDirected = resources.getBoolean(R.bool.GSAdmobChildDirected);
        maxAdContentRating = blankIfNull(resources.getString(R.string.GSAdmobAgeRating));

        boolean hasChartboost = resources.getBoolean(R.bool.GSAdmobChartboostMediated);
        Log.e("GSAds_Fullscreen", "Chartboost mediation enabled: " + (hasChartboost ? "true" : "false"));

        // Loading the adapter by name means this class compiles without it. Lookup and
        // instantiation errors are logged and leave the adapter null; a failed cast would reach
        // the constructor's catch block and disable the provider.
        if (hasChartboost) {
            try {
                Class chartboostClass = Class.forName("com.welbelia.player.ad.admob.GSChartboostAdapter");
                mediationAdapter = (MediationAdapter) chartboostClass.newInstance();
            }
            catch (ClassNotFoundException e) {
                Log.e("GSAds_Fullscreen", "Chartboost Adapter not found.");
            }
            catch (InstantiationException e) {
                Log.e("GSAds_Fullscreen", "Chartboost Adapter couldn't be instantiated.");
            }
            catch (IllegalAccessException e) {
                Log.e("GSAds_Fullscreen", "Chartboost Adapter not accessible.");
            }
        }

        // The legacy unit is copied only when both specific units are empty. For example, legacy
        // "X" with both others empty sets both to "X". Legacy "X" with interstitial "Y" and reward
        // empty leaves reward empty, so no rewarded ads are set up.
        if (legacyAdUnit.isEmpty() == false && rewardVideoAdUnit.isEmpty() && interstitialAdUnit.isEmpty()) {
            rewardVideoAdUnit = legacyAdUnit;
            interstitialAdUnit = legacyAdUnit;
        }

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
            Log.d("GSAds_Fullscreen", "Admob - Legacy Ad Unit: " + this.legacyAdUnit);


        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
            Log.d("GSAds_Fullscreen", "Admob - Interstitial Ad Unit: " + this.interstitialAdUnit);


        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
            Log.d("GSAds_Fullscreen", "Admob - Reward Video Ad Unit: " + this.rewardVideoAdUnit);


        if (legacyAdUnit.isEmpty() == false || rewardVideoAdUnit.isEmpty() == false || interstitialAdUnit.isEmpty() == false)
            validConfig = true;

        return validConfig;
    }

    /**
     * Load a new interstitial ad
     */
    private void createNewInterstitialAd() {

        if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
            Log.d("GSAds_Fullscreen", "createNewInterstitialAd - " + (mInterstitial != null));
        }

        try {
            if (mInterstitial != null) {
                AdRequest.Builder builder = new AdRequest.Builder();

                if (!testDeviceId.isEmpty()) {
                    Log.i("GSAds_Fullscreen", "================ Using Test Device Id: " + testDeviceId);
                    builder.addTestDevice(testDeviceId);
                }

                // The adapter adjusts the builder and receives the current consent state before
                // the request is built.
                if (null != mediationAdapter) {
                    mediationAdapter.updateRequest(builder);
                    mediationAdapter.updateConsent(consentGiven());
                }
                if (!consentGiven()) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

                AdRequest adRequest = builder.build();
                mInterstitial.loadAd(adRequest);
            }
        } catch (Exception e) {
            // A failure here is only logged; the interstitial stays unloaded, and a pending
            // request keeps waiting.
            Log.e("GSAds_Fullscreen", "Error loading AdMob ad: " + e);
        }
    }

    /**
     * Load a new reward video ad
     */
    private void createNewRewardVideoAd() {

        try {
            if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
                Log.d("GSAds_Fullscreen", "createNewRewardVideoAd - " + (mRewardAd != null));
            }

            if (null != mRewardAd) {
                AdRequest.Builder builder = new AdRequest.Builder();

                if (!testDeviceId.isEmpty()) {
                    Log.i("GSAds_Fullscreen", "================ Using Test Device Id: " + testDeviceId);
                    builder.addTestDevice(testDeviceId);
                }

                if (null != mediationAdapter) {
                    mediationAdapter.updateRequest(builder);
                    mediationAdapter.updateConsent(consentGiven());
                }

                // Unlike the interstitial, the rewarded request always carries an AdMob extras
                // bundle with "_noRefresh" set, and "npa" is added to that same bundle when
                // consent is missing.
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                if (!consentGiven()) {
                    Log.i("GSAds_Fullscreen", "No Personal Data Request");
                    extras.putString("npa", "1");
                }

                AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // The rewarded ad instance takes its unit on each load call rather than storing
                // it.
                mRewardAd.loadAd(rewardVideoAdUnit, adRequest);
            }
        } catch (Exception e) {
            Log.e("GSAds_Fullscreen", "Error loading AdMob reward ad: " + e);
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        GSPlayerActivity activity = GSPlayerActivity.Instance;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setupInterstitialAds(final GSPlayerActivity activity) {

        if (interstitialAdUnit.isEmpty() == false) {
            if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
                Log.d("GSAds_Fullscreen", "Requesting interstitial ad for cache:" + interstitialAdUnit);
            }

            // Create the interstitial.
            mInterstitial = new InterstitialAd(activity);
            mInterstitial.setAdUnitId(interstitialAdUnit);

            // The listener uses self to reach this provider's members.
            final AdmobFullscreenAd self = this;
            // Create request and listener
            mInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onAdClosed(Interstitial)");

                    // The activity is told the flow is over before the next interstitial starts
                    // loading.
                    finishedRequest();

                    // Create a new one, so it's ready for use next time
                    createNewInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onAdFailedToLoad(Interstitial)");

                    GSMetrics.trackAdLoadFailed(PROVIDER);
                    // Passes disableAds as true, so one failed interstitial load turns off both ad
                    // types.
                    self.onAdFailedToLoad(errCode, true);
                }

                @Override
                public void onAdLeftApplication() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onAdLeftApplication(Interstitial)");

                    GSMetrics.trackAdClicked(PROVIDER);
                }

                @Override
                public void onAdLoaded() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onAdLoaded(Interstitial)");

                    // If there is a ad request pending, do it now
                    if (self.mAdRequestPending)
                        self.requestAd();
                }

                @Override
                public void onAdOpened() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onAdOpened(Interstitial)");

                    // Fullscreen ads count as shown when they open, unlike the banner, which is
                    // counted when it loads.
                    GSMetrics.trackAdShown(PROVIDER);
                }
            });

            // Start loading the ad now so that it is ready by the time the user is ready to see it.
            createNewInterstitialAd();
        }
    }

    private void setupRewardVideoAds(final GSPlayerActivity activity) {

        if (rewardVideoAdUnit.isEmpty() == false) {
            if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG)) {
                Log.d("GSAds_Fullscreen", "Requesting reward video ad for cache:" + rewardVideoAdUnit);
            }

            // The SDK supplies a shared rewarded-video instance for this activity, rather than a
            // new object per load.
            mRewardAd = MobileAds.getRewardedVideoAdInstance(activity);
            final AdmobFullscreenAd self = this;
            mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem reward) {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewarded(Reward)");

                    // The reward's type and amount go to the base class's giveVideoAdReward, which
                    // is separate from the close handling.
                    giveVideoAdReward(reward.getType(), reward.getAmount());
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoAdClosed()");

                    // The activity is told the flow is over, and the next rewarded ad starts
                    // loading.
                    finishedRequest();

                    // prime the next ad
                    createNewRewardVideoAd();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errCode) {

                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoAdFailedToLoad()");

                    GSMetrics.trackAdLoadFailed(PROVIDER);
                    // A soft failure: ads stay enabled, finishedRequest is not called, and no
                    // retry is scheduled, so the next requestRewardAd finds nothing loaded and
                    // ends at once.
                    self.onAdFailedToLoad(errCode, false);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoAdLeftApplication()");

                    GSMetrics.trackAdClicked(PROVIDER);
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoAdLoaded()");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoAdOpened()");

                    GSMetrics.trackAdShown(PROVIDER);
                }

                @Override
                public void onRewardedVideoCompleted() {

                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoCompleted()");
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (Log.isLoggable("GSAds_Fullscreen", Log.DEBUG))
                        Log.d("GSAds_Fullscreen", "onRewardedVideoStarted()");
                }
            });

            // Start loading the ad now so that it is ready by the time the user is ready to see it.
            createNewRewardVideoAd();
        }
    }
}
