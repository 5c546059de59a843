/*
 * Sets up the IronSource SDK once, from the app key string resource, and shares that state with
 * the banner and fullscreen providers, which call init and then isAvailable when they are built.
 * Pause and resume reach the SDK only when the paused state actually changes.
 */
package com.welbelia.player.ad.ironsource;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

public class IronSourceCommon
{
	public static IronSourceCommon INSTANCE = null;
	
	public static IronSourceCommon instance()
	{
		if (INSTANCE == null) INSTANCE = new IronSourceCommon();
		return INSTANCE;
	}
	
	private boolean _isAvailable = false;
	private boolean _isInitialized = false;
	private boolean _appPaused = false;

	public synchronized void init()
	{
		if (!_isInitialized)
		{
			GSPlayerActivity context = GSPlayerActivity.Instance;
			
			String appKey = context.getResources().getString(R.string.GSIronSourceAppKey);
			if (appKey != null && !appKey.isEmpty())
			{
				IronSource.init(context, appKey);
				IntegrationHelper.validateIntegration(context);
				_isAvailable = true;
			}

            // This flag is set even when the key is empty, so init never retries and isAvailable
            // stays false.
            _isInitialized = true;
		}
	}
	
	public boolean isAvailable()
	{
		return _isAvailable;
	}
	
	public synchronized void onPause()
	{
		// When both providers forward the same pause, the flag lets only the first one reach the
		// SDK; onResume works the same way.
		if (!_appPaused && _isInitialized)
		{
			_appPaused = true;
			IronSource.onPause(GSPlayerActivity.Instance);
		}
	}
	
	public synchronized void onResume()
	{
		if (_appPaused && _isInitialized)
		{
			IronSource.onResume(GSPlayerActivity.Instance);
			_appPaused = false;
		}
	}

}
