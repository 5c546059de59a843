package com.welbelia.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * The player's activity. Instance is the running activity, and the ad managers are kept here where
 * the game reaches them; the activity's lifecycle is forwarded to both.
 */
public class GSPlayerActivity extends Activity
{
	public static GSPlayerActivity Instance;

	public GSIBannerAdManager bannerAdManager;
	public GSIFullScreenAdManager fullScreenAdManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Instance = this;
	}

	/**
	 * Called when a full screen ad ends, or when none was shown, so the manager allows the next one.
	 */
	public void onAdFinished()
	{
		if (fullScreenAdManager != null)
			fullScreenAdManager.onAdFinished();
	}

	@Override
	public void onBackPressed()
	{
		if (fullScreenAdManager == null || !fullScreenAdManager.onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (bannerAdManager != null)
			bannerAdManager.onStart();
		if (fullScreenAdManager != null)
			fullScreenAdManager.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (bannerAdManager != null)
			bannerAdManager.onResume();
		if (fullScreenAdManager != null)
			fullScreenAdManager.onResume();
	}

	@Override
	protected void onPause()
	{
		if (bannerAdManager != null)
			bannerAdManager.onPause();
		if (fullScreenAdManager != null)
			fullScreenAdManager.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		if (bannerAdManager != null)
			bannerAdManager.onStop();
		if (fullScreenAdManager != null)
			fullScreenAdManager.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (bannerAdManager != null)
			bannerAdManager.onDestroy();
		if (fullScreenAdManager != null)
			fullScreenAdManager.onDestroy();
		super.onDestroy();
	}
}
