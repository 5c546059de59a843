/*
 * Picks a banner provider class by reflection from a string resource, creates it, and puts the
 * provider's banner view into the activity's root RelativeLayout on the UI thread. If the provider
 * is not ready when showBanner is called, the first requested format is stored and replayed when
 * the provider fires an "isReady" property change. At that point the manager also stops listening
 * and passes the cached consent state to the provider. Lifecycle calls are forwarded to the
 * provider, and both hideBanner and each show remove the banner view this manager added before.
 */
package com.welbelia.player.ad.base;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welbelia.common.GSIBannerAdManager;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;

public class GSBannerAdManager implements GSIBannerAdManager,  PropertyChangeListener 
{
	
	/**
	 * Null when the resource value matches none of the known names or construction fails; every
	 * public method checks it, so the manager then does nothing.
	 */
	private GSBannerAdProvider _bannerAdProvider;
	/**
	 * The view currently added to the root layout by showBanner; cleared again by cleanupBannerAd.
	 */
	private View _bannerView;	
	/**
	 * Last state given to updateConsentState, kept so it can be passed to the provider once it
	 * reports ready; -2 until set.
	 */
	private int _privacyConsentState = -2;
	private final static String LOG_TAG = "GSAds";
	private final static String PROVIDER_CONFIG_KEY = "GSBannerAdProvider";
	
	public GSBannerAdManager() 
	{
		try
		{
			GSPlayerActivity activity = GSPlayerActivity.Instance;
			Resources resources = activity.getResources();
			// getIdentifier returns 0 when no string named GSBannerAdProvider exists; getString(0)
			// then throws, and the catch leaves the manager without a provider.
			int idProvider = resources.getIdentifier(PROVIDER_CONFIG_KEY, "string", activity.getPackageName());
			String providerConfig = activity.getString(idProvider);

			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "GSBannerAdManager. Finding banner ad provider for: " + providerConfig);
			
			Class<?> adClass = null;
			// Matching ignores case; any other value leaves adClass null, so no provider is
			// created.
			if("admob".equalsIgnoreCase(providerConfig))
			{	
				adClass = Class.forName("com.welbelia.player.ad.admob.AdmobBannerAd");
			}
			else if("ironsrc".equalsIgnoreCase(providerConfig))
			{	
				adClass = Class.forName("com.welbelia.player.ad.ironsource.IronSourceBannerAd");
			}
			else if("viewer".equalsIgnoreCase(providerConfig))
			{	
				adClass = Class.forName("com.welbelia.viewer.GSBannerAdStub");
			}
			if (adClass != null)
			{
				Log.e(LOG_TAG, "GSBannerAdManager. Create banner ad object for: " + providerConfig);
				// Calls the first public constructor with no arguments, so that constructor must
				// take none; otherwise newInstance throws and the catch below logs it.
				Constructor<?> ctor = adClass.getConstructors()[0];
				_bannerAdProvider = (GSBannerAdProvider)ctor.newInstance();
				// Subscribing lets a provider that starts out not ready trigger the deferred
				// showBanner later.
				_bannerAdProvider.addIsReadyListener(this);
			}
		}
		catch(Exception ex)
		{
			Log.e(LOG_TAG, "GSBannerAdManager. Unable to create banner ad class " + ex.getLocalizedMessage());
		}
	}
	
	private void cleanupBannerAd()
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.cleanupBannerAd");
		// The view is detached from its parent before the reference is dropped, then the provider
		// releases its own banner.
		if (_bannerView != null) {
			((ViewGroup)_bannerView.getParent()).removeView(_bannerView);
			_bannerView = null;
		}

		if (_bannerAdProvider != null) 
			_bannerAdProvider.cleanupBanner();
	}	
	
	public void hideBanner()
	{
		if (_bannerAdProvider != null)
		{
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "GSBannerAdManager.hideBanner");

			// Cleanup touches views, so it is posted to the UI thread; hideBanner returns before
			// the banner is actually removed.
			GSPlayerActivity.Instance.runOnUiThread(new Runnable() {
				public void run() 
				{
					cleanupBannerAd();
				}
			});
		}
	}
	
	public void onDestroy() 
	{ 
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.onDestroy");
		if (_bannerAdProvider != null) 
			_bannerAdProvider.onDestroy();
	}
	public void onPause() 
	{ 
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.onPause");
		if (_bannerAdProvider != null) 
			_bannerAdProvider.onPause();
	}
	public void onResume() 
	{ 
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.onResume");
		if (_bannerAdProvider != null) 
			_bannerAdProvider.onResume();
	}
	public void onStart() 
	{ 
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.onStart");
		if (_bannerAdProvider != null) 
			_bannerAdProvider.onStart();
	}
	public void onStop() 
	{ 
		if (Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "GSBannerAdManager.onStop");
		if (_bannerAdProvider != null) 
			_bannerAdProvider.onStop();
	}
	
	/**
	 * If banner provider is not ready show banner will store the request to show the
	 * banner when is ready. This method is implemented as a PropertyChangeListener
	 * and will be called if the "isReady" property of _bannerAdProvider changes.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only the owned provider's "isReady" event is handled; other sources or property names
		// are ignored.
		if ( (evt.getSource() == _bannerAdProvider) && "isReady".equals(evt.getPropertyName()) ) 
		{
			if ( _bannerAdProvider.getIsReady() )
			{
				// After the first ready event the manager unsubscribes, so a later false-then-true
				// cycle is not observed and consent is not passed again by this path.
				_bannerAdProvider.removeIsReadyListener(this);
				_bannerAdProvider.setConsentState(_privacyConsentState);
				if (_showBannerWhenManagerIsReady)
				{
					Log.e(LOG_TAG, "GSBannerAdManager. Re-Trying to show banner");
					// The flag is cleared before the call, so showBanner, now seeing a ready
					// provider, goes straight to display and the request is not queued again.
					_showBannerWhenManagerIsReady = false;
					this.showBanner(_showBannerWhenManagerIsReadyAdFormat);
				}
			}
		}
	}

	/**
	 * Pending show request; only the first format asked for while the provider was not ready is
	 * kept.
	 */
	private boolean _showBannerWhenManagerIsReady = false;
	private int _showBannerWhenManagerIsReadyAdFormat = 0;
	
	public void showBanner(final int adFormat)
	{
		if (_bannerAdProvider == null)
		{
			Log.e(LOG_TAG, "GSBannerAdManager. Can not show banner format " + adFormat);
			return;
		}
		// Valid formats are the constants 0 through 15; for example -1 or 16 is logged and
		// dropped.
		if (adFormat < GSBannerAdProvider.GSShowBannerFormat320x50Top || adFormat > GSBannerAdProvider.GSShowBannerFormat728x90Right)
		{
			Log.e(LOG_TAG, "GSBannerAdManager. Can not show banner format " + adFormat);
			return;
		}

		// Banner provider needs some initialization before can show banners so if is not ready
		// we store the request to show the banner for later.  However in some cases this method will
		// never be called once the manager is completed so we may never get to loads the banner.
		if ( !_bannerAdProvider.getIsReady() ) 
		{
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "GSBannerAdManager. Unable to show banner will wait for manager to be ready");

			// For example, showBanner(3) then showBanner(9) before ready replays only format 3.
			if (!_showBannerWhenManagerIsReady)
			{
				_showBannerWhenManagerIsReady = true;
				_showBannerWhenManagerIsReadyAdFormat = adFormat;
			}
			return;
		}		

		GSPlayerActivity activity = GSPlayerActivity.Instance;
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				try
				{
					// Any banner added earlier is removed before the provider is asked for a new
					// one.
					cleanupBannerAd();
					if (Log.isLoggable(LOG_TAG, Log.DEBUG))
						Log.d(LOG_TAG, "GSBannerAdManager. Getting Banner from Provider.");

					// A null banner adds nothing, and _bannerView stays null after the cleanup
					// above.
					View banner = _bannerAdProvider.getBanner(adFormat);
					if (banner != null)
					{
						GSPlayerActivity activity = GSPlayerActivity.Instance;
						if (Log.isLoggable(LOG_TAG, Log.DEBUG))
							Log.d(LOG_TAG, "GSBannerAdManager. Adjusting banner layout.");

						// The banner spans the parent's width and keeps its own height.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Position is the format's offset in its size group: 9 has group head 8,
						// offset 1, so it is GSBannerBottom. Left and Right, such as 14 (head 12,
						// offset 2), fall to the top alignment.
						GSBannerAdProvider.GSBannerPosition bannerPos = GSBannerAdProvider.convertToPositionIndexForBannerFormat(adFormat);
						if(bannerPos == GSBannerAdProvider.GSBannerPosition.GSBannerBottom)
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						}
						else
						{
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    		}				
						
						if (Log.isLoggable(LOG_TAG, Log.DEBUG))
							Log.d(LOG_TAG, "GSBannerAdManager. Adding to activity root view group.");
						
						// The view with id rootViewGroup must be a RelativeLayout; any other type
						// throws ClassCastException, which the catch logs.
						RelativeLayout rootLayout = (RelativeLayout)activity.findViewById(R.id.rootViewGroup);
						if(rootLayout != null)
						{
							rootLayout.addView(banner, layoutParams);
							// Moves the banner to the top of the root's child order so it draws
							// over the other content.
							banner.bringToFront();						

							_bannerView = banner;
						}
						else
						{
							Log.e(LOG_TAG, "GSBannerAdManager. rootLayout is null");							
						}
					}
				}
				catch(Exception ex)
				{
					// The cause's message is preferred, since reflection and wrapped exceptions
					// carry the real reason in their cause.
					Log.e(LOG_TAG, "GSBannerAdManager. Error displaying banner cause: " + (ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()));							
				}
			};
		});
	}
	
	public void updateConsentState(int state)
	{
		// Stored even without a provider, so propertyChange can pass it on once the provider
		// becomes ready.
		_privacyConsentState = state;

		if (_bannerAdProvider != null)
			_bannerAdProvider.setConsentState(_privacyConsentState);
	}
}
