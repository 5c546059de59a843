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
		fullScreenAdManager.onAdFinished();
	}

	@Override
	public void onBackPressed()
	{
		if (!fullScreenAdManager.onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		bannerAdManager.onStart();
		fullScreenAdManager.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bannerAdManager.onResume();
		fullScreenAdManager.onResume();
	}

	@Override
	protected void onPause()
	{
		bannerAdManager.onPause();
		fullScreenAdManager.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		bannerAdManager.onStop();
		fullScreenAdManager.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		bannerAdManager.onDestroy();
		fullScreenAdManager.onDestroy();
		super.onDestroy();
	}
}
