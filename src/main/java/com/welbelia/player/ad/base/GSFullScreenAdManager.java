/*
 * Chooses one fullscreen ad provider when constructed. It first reads an adproviders.json file,
 * taking it from the app's files directory or else from assets, and picks an entry at random
 * weighted by percentToUse; if the file cannot be read, it uses a manifest string and an integer
 * resource instead. The chosen name maps to a provider class that is loaded by reflection. showAd
 * requests an ad only when no ad is in progress, the start or between-scenes setting allows it,
 * the ad type is nonzero, and enough seconds have passed since the last request. It asks the
 * provider on the UI thread; when no ad is requested it calls the activity's onAdFinished at once,
 * and this manager's onAdFinished clears the in-progress flag.
 */
package com.welbelia.player.ad.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GSFullScreenAdManager implements GSIFullScreenAdManager 
{
	private GSFullScreenAdProvider _provider;
	/**
	 * null means the json could not be loaded or had no provider key, so the manifest is used; ""
	 * means the json loaded but no entry was picked, which turns ads off; anything else is a
	 * provider name.
	 */
	private String _selectedProvider = null;
	private boolean _showAtStart = false;
	private boolean _showBetweenScenes = false;
        /**
         * Minimum gap in seconds between requests, compared against elapsedRealtime seconds; the
         * json or manifest value replaces the default of 10.
         */
        private long _secsBetweenViews = 10;
	/**
	 * Seconds since boot at the last ad request; starting at 0 lets the first request pass once
	 * uptime exceeds _secsBetweenViews.
	 */
	private long _lastTimeAdShown = 0;
	private int _privacyConsentState = -2;

	/**
	 * Set just before the provider is asked and cleared by onAdFinished; while it is true, showAd
	 * returns without calling the activity's onAdFinished.
	 */
	private boolean _isShowingAd; // to make sure we don't show 2 ads at the same time
	protected static final String LOG_TAG = "GSAds_Fullscreen";

	public GSFullScreenAdManager()
	{
		GSPlayerActivity activity = GSPlayerActivity.Instance;
		try
		{
			// Lookup selected provider in published json, it it's there
			// override any manifest settings.
			JSONObject selectedProvider = loadProviders(activity);		
			if (selectedProvider != null)
			{
				// Each getter throws if its key is missing; if "provider" was already read, the
				// manifest fallback is skipped and the remaining fields keep their defaults
				// (false, false, 10).
				_selectedProvider = selectedProvider.getString("provider");
				_showAtStart = selectedProvider.getBoolean("showAtStart");
				_showBetweenScenes = selectedProvider.getBoolean("showBetweenScenes");
				_secsBetweenViews = selectedProvider.getInt("secsBetweenViews");
			}
			else
			{
				// The empty name blocks the manifest fallback below and disables ads.
				_selectedProvider = "";
			}

			if(Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Picked from adproviders.json file: " + _selectedProvider);
		}
		catch(Exception ex)
	    {
	      Log.e(LOG_TAG, "Error loading provider info.", ex);
	    }

		// If the providers file could not be loaded, use the manifest values.
		Resources resources = activity.getResources();
		// Reached only when opening or parsing the json threw before a provider name was set.
		if (_selectedProvider == null)
		{
			_selectedProvider = activity.getString(resources.getIdentifier("GSInterstitialAdProvider",
				"string", activity.getPackageName()));

			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Picked from manifest: " + _selectedProvider);

			_showAtStart      = false;
			_showBetweenScenes = true;
			// On the manifest path ads are never shown at start and are always allowed between
			// scenes.
			_secsBetweenViews  = resources.getInteger(R.integer.InterstitialAdDelaySecs);
		}
		
		if(Log.isLoggable(LOG_TAG, Log.DEBUG))
			Log.d(LOG_TAG, "Full Screen Ad Provider: " + _selectedProvider);

		if (_selectedProvider != null && !_selectedProvider.isEmpty()) 
		{
			String fullscreenAdProviderClass = null;
			Class<?> adClass = null;
			// Names are compared case-sensitively; an unknown name leaves the class name null, so
			// no provider is created.
			if(_selectedProvider.equals("chartboost"))
				fullscreenAdProviderClass = "com.welbelia.player.ad.chartboost.ChartboostFullscreenAd";
			if(_selectedProvider.equals("admob"))
				fullscreenAdProviderClass = "com.welbelia.player.ad.admob.AdmobFullscreenAd";
			if(_selectedProvider.equals("tapdaq"))
				fullscreenAdProviderClass = "com.welbelia.player.ad.tapdaq.TapdaqFullscreenAd";
			if(_selectedProvider.equals("ironsrc"))
				fullscreenAdProviderClass = "com.welbelia.player.ad.ironsource.IronSourceFullscreenAd";
			
			if (Log.isLoggable(LOG_TAG, Log.DEBUG))
				Log.d(LOG_TAG, "Fullscreen Ad Provider class: " + fullscreenAdProviderClass);
			
			if(fullscreenAdProviderClass != null)
			{
				try 
				{
					adClass = Class.forName(fullscreenAdProviderClass);
				} catch (Exception ex) 
				{
					Log.e(LOG_TAG, "Ad Provider class not found: " + fullscreenAdProviderClass, ex);
				}
				
				try 
				{
					if (adClass != null)
					{
						if (Log.isLoggable(LOG_TAG, Log.DEBUG))
							Log.d(LOG_TAG, "Instantiating Fullscreen Ad Provider class " + fullscreenAdProviderClass);
						// getConstructor() needs a public no-argument constructor; otherwise the
						// catch below logs the failure.
						_provider = (GSFullScreenAdProvider)adClass.getConstructor().newInstance();
					}
					else 
					{
						Log.e(LOG_TAG, "Unknown Full Screen Ad provider requested: " + _selectedProvider);
					}
				}
				catch (Exception ex)
				{
					Log.e(LOG_TAG, "Unable to create Full Screen Ad provider: " + _selectedProvider, ex);
				}
			}
		}
		_isShowingAd = false;
	}

	/*
	  Load the list of ad providers from the saved "adproviders.json" file
	  and pick one at random, weighted by each entry's "percentToUse".
	  Returns null if no provider was picked.
	*/
    private static JSONObject loadProviders(Activity activity) throws IOException, JSONException
    {
		String filename = "adproviders.json";
      
		// First check the app's files directory.  If it's not there, use the one in assets.
		InputStreamReader isr;
		try 
		{
			// openFileInput throws when the file is not in the app's private files directory, so
			// the bundled asset is used; a missing asset throws IOException back to the
			// constructor.
			isr = new InputStreamReader(activity.openFileInput(filename));
		} 
		catch (Exception e) 
	    {
			isr = new InputStreamReader(activity.getAssets().open(filename));
		}
    
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder builder = new StringBuilder();
		String line;      

		while ((line = reader.readLine()) != null) 
		{
			builder.append(line);
		}
		reader.close();
      
		// Figure out where this player falls in the provider.
		// Choose a random value between 1 and 100 (inclusive)
		int picker = (int) (Math.random() * 100) + 1;
      
		JSONTokener tokener = new JSONTokener(builder.toString());
		JSONObject json = new JSONObject(tokener);
		JSONArray jsonProviders = json.getJSONArray("providers");
      
		int countProviders = jsonProviders.length();
		// Walks the cumulative weights: with entries 30 and 50, picker 45 skips the first
		// (45-30=15) and picks the second. Picker 90 ends at 10 after both, so null is returned
		// and no provider is used. Entries with percentToUse of 0 or less are never picked.
		for (int i=0; i<countProviders; i++) 
		{
			JSONObject provider = jsonProviders.optJSONObject(i);
			int percentToUse = provider.getInt("percentToUse");
			if ((percentToUse > 0) && (picker <= percentToUse)) 
			{
				return provider;
			}
			picker -= percentToUse;
		}
      
		return null;
	}
	
	public void onAdFinished() 
	{
		// The time is used only for the log; the gap check uses the request time stored in showAd.
		long currentTime = SystemClock.elapsedRealtime() / 1000;
		if (Log.isLoggable(LOG_TAG, Log.DEBUG)) 
			Log.d(LOG_TAG, "GSFullScreenAdManager.onAdFinished currentTime=" +	currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
			
			_isShowingAd = false;
	}
	public boolean onBackPressed() 
	{ 
		if (_provider != null)
			return _provider.onBackPressed();
		return false;
	}		
	public void onDestroy() 
	{
		if (_provider != null) 
			_provider.onDestroy(); 
	}
	public void onPause() 
	{ 
		if (_provider != null)
			_provider.onPause();
	}
	public void onResume() 
	{ 
		if (_provider != null)
			_provider.onResume();
		
		// If _isShowingAd is still true on resume, the activity is told the ad finished; the flag
		// itself is cleared only in onAdFinished.
		if (_isShowingAd)
			GSPlayerActivity.Instance.onAdFinished();
	}
	public void onStart() 
	{ 
		if (_provider != null)
			_provider.onStart();
	}
	public void onStop() 
	{ 
		if (_provider != null)
			_provider.onStop();
	}

	public void showAd(final int ad_type, boolean appStart)
	{
		// Stays true on every path that does not request an ad, so the activity is told to
		// continue at once.
		boolean finish_here = true;

		GSPlayerActivity activity = GSPlayerActivity.Instance;
		if (!_isShowingAd) {
			if (Log.isLoggable(LOG_TAG, Log.DEBUG)) 			
				Log.d(LOG_TAG, "GSFullScreenAdManager.showAd startOfGame=" + appStart + ", _showAtStart " + _showAtStart + ", _showBetweenScenes = " + _showBetweenScenes);
			
			// appStart selects which of the two settings applies to this call.
			if ((appStart && _showAtStart) || (!appStart && _showBetweenScenes)) {
				if (Log.isLoggable(LOG_TAG, Log.DEBUG))
					Log.d(LOG_TAG, "GSFullScreenAdManager.showAd _selectedProvider=" + _selectedProvider + ", _selectedProvider.isEmpty() = " + _selectedProvider.isEmpty() + ", showAdType " + ad_type);
				
				if (_selectedProvider != null && !_selectedProvider.isEmpty()) 
				{
					// Ad type 0 never requests an ad.
					if (ad_type != 0)
					{
						long currentTime = SystemClock.elapsedRealtime() / 1000;
						boolean canPlayAd = false;
						if (Log.isLoggable(LOG_TAG, Log.DEBUG)) 			
							Log.d(LOG_TAG, "GSFullScreenAdManager.showAd currentTime=" +	currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
						
						// The gap must be strictly greater: with 10 seconds and a last request at
						// 100, time 110 fails and 111 passes.
						canPlayAd = ((ad_type != 0) && (currentTime - _lastTimeAdShown > _secsBetweenViews));

						if (canPlayAd)
						{
							if(Log.isLoggable(LOG_TAG, Log.DEBUG))
								Log.d(LOG_TAG, "Can Play Ad " + (_provider != null ? "Provider Enabled" : "No Provider"));

							// A missing or disabled provider also ends in the immediate finish
							// below.
							if ((_provider != null) && _provider.isEnabled()) 
							{
								if (Log.isLoggable(LOG_TAG, Log.DEBUG))
									Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Showing ad - type:"
											+ ad_type);
								
								finish_here = false;
								_isShowingAd = true;								
								// The timestamp marks the request, not the end of the ad.
								_lastTimeAdShown = currentTime;
								// The provider call is posted to the UI thread, so showAd returns
								// before the ad is requested.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Type 2 requests a reward ad.
										if (ad_type == 2) {
											Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
											_provider.requestRewardAd();
										} else {
											Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
											// Any other nonzero type, such as 1, requests an
											// interstitial.
											_provider.requestAd();
										}
									}
								});
							}
						}
					}
				}
			}
			
			// The onAdFinished callback only gets called after attempting to
			// display an ad. If no ad is attempted to be displayed, go to the
			// next scene and arrange for onAdFinished to be called.
			if (finish_here) {
				activity.onAdFinished();
			}
		}
	}
	
	public void updateConsentState(int state)
	{
		// Kept even without a provider; in that case the change is only logged and nothing is
		// forwarded.
		_privacyConsentState = state;

		if (_provider != null)
			_provider.setConsentState(_privacyConsentState);
		else
		{
			Log.d(LOG_TAG, "Setting consent state before full screen provider init.");
		}
	}
}
