package com.welbelia.player.ad.ironsource;

import android.util.Log;
import android.view.View;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.ad.base.GSBannerAdProvider;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerAd extends GSBannerAdProvider
{
	private static final String PROVIDER = "IronSource";
	IronSourceBannerLayout _banner;
	ISBannerSize _bannerSize;
	
	public IronSourceBannerAd()
	{
		IronSourceCommon.instance().init();
		// The provider counts as ready only when the shared SDK setup found an app key; the SDK
		// itself is initialised at most once across providers.
		setIsReady(IronSourceCommon.instance().isAvailable());
	}
	
	@Override
	public void cleanupBanner()
	{
		if (_banner != null)
		{
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "IronSource.cleanupBanner");
			
			IronSource.destroyBanner(_banner);
			// Clearing the field makes the next getBanner create and load a fresh layout instead
			// of reusing the destroyed one.
			_banner = null;
		}
	}
	
	@Override
	public View getBanner(int adFormat)
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "IronSource.getBanner");
		
		ISBannerSize size;
		// adFormat picks the banner size: 0 or 1 gives the standard banner, 2 or 3 the
		// rectangle, and any other value, negatives included, the smart size.
		switch (adFormat)
		{
			case GSShowBannerFormat320x50Top:
			case GSShowBannerFormat320x50Bottom:
				size = ISBannerSize.BANNER;
				break;
			case GSShowBannerFormat300x250Top:
			case GSShowBannerFormat300x250Bottom:
				size = ISBannerSize.RECTANGLE;
				break;
			default:
				size = ISBannerSize.SMART;
				break;
		}
		
		// Do we need to clean up the current banner ad? This is only if the size has changed
		if (_banner != null && _bannerSize != size)
		{
			cleanupBanner();
		}
		
		if (_banner == null)
		{
			// The size is stored so a later call can tell whether this layout can be reused or
			// must be destroyed.
			_bannerSize = size;
			//create banner
			_banner = IronSource.createBanner(GSPlayerActivity.Instance, _bannerSize);
			IronSource.loadBanner(_banner);
			setupBannerListener(_banner);
		}
		else
		{
			// Same size as before: the existing layout is shown again without a new load request.
			_banner.setVisibility(View.VISIBLE);
		}
		
		return _banner;
	}
	
	private void 	setupBannerListener(IronSourceBannerLayout banner) {
		
		banner.setBannerListener(new BannerListener() {
			public void onBannerAdLoaded() {
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "IronSource.onBannerAdLoaded - Ad loaded.");
				
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "IronSource.onBannerAdLoaded - Ad visible.");
				
				// A new banner becomes visible only here, once its ad has loaded.
				banner.setVisibility(View.VISIBLE);
				GSMetrics.trackAdShown(PROVIDER);
			}
			
			public void onBannerAdLoadFailed(IronSourceError error) {
				GSMetrics.trackAdLoadFailed(PROVIDER);
				// View work has to run on the UI thread, so the destroy is posted there rather
				// than run inside the callback. A held banner that failed is let go, so the next
				// getBanner loads a new one.
				GSPlayerActivity.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IronSource.destroyBanner(banner);
                        if (_banner == banner)
                            _banner = null;
                    }
                });
			}
			
			public void onBannerAdClicked() {
				GSMetrics.trackAdClicked(PROVIDER);
			}
			
			public void onBannerAdScreenPresented() {
			}
			
			public void onBannerAdScreenDismissed() {
			}
			
			public void onBannerAdLeftApplication() {
			}
		});
	}
	
	@Override
	public void onResume()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "IronSource.onResume");
		
		super.onResume();
		IronSourceCommon.instance().onResume();
	}
	
	@Override
	public void onPause()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "IronSource.onPause");
		
		super.onPause();
		IronSourceCommon.instance().onPause();
	}
}
