/*
 * Logs each ad event at info level under one tag, the line naming the event and the provider; the
 * tests count these lines by their text.
 */
package com.welbelia.player;

import android.util.Log;

/**
 * Ad metrics: each event is logged with its provider.
 */
public class GSMetrics
{
	private static final String LOG_TAG = "GSMetrics";

	public static void trackAdShown(String provider)
	{
		Log.i(LOG_TAG, "Ad shown: " + provider);
	}

	public static void trackAdClicked(String provider)
	{
		Log.i(LOG_TAG, "Ad clicked: " + provider);
	}

	public static void trackAdLoadFailed(String provider)
	{
		Log.i(LOG_TAG, "Ad load failed: " + provider);
	}
}
