package com.welbelia.player.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;

/**
 * Caches the privacy consent state. -3 means not loaded yet, and -2 is the default when nothing is
 * stored.
 */
public class GSAdConsentChecker 
{
 	private static int lastPrefConsentState = -3;
 	private int consentState = -3;
    private static final String CONSENT_PREF_KEY = "GSConsentState";
    private static final String CHECKER_LOG_TAG = "GSAds";

    public boolean consentGiven() 
	{
		if (Log.isLoggable(CHECKER_LOG_TAG, Log.DEBUG))
		{ 
			Log.d(CHECKER_LOG_TAG, "================= Figuring out consent state" );
		}

		// The preference is read once per process because the field is static. Later instances
		// reuse the loaded value.
		if (lastPrefConsentState == -3) {
			GSPlayerActivity activity = GSPlayerActivity.Instance;

			SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
			lastPrefConsentState = settings.getInt(CONSENT_PREF_KEY, -2);

			if (Log.isLoggable(CHECKER_LOG_TAG, Log.DEBUG))
			{
				Log.d(CHECKER_LOG_TAG, "Loaded Consent State: " + lastPrefConsentState );
			}
		}
		
		// An instance copies the loaded value only on its first call. After that its own state is
		// used.
		if (consentState == -3) {
			consentState = lastPrefConsentState;
		}

		if (Log.isLoggable(CHECKER_LOG_TAG, Log.DEBUG))
		{
			Log.d(CHECKER_LOG_TAG, "Consent State: " + consentState );
		}

		return consentState == 1;
	}

	/*
		Consent states:
		-3: Not loaded yet
		1: User has consented

		Only a consent state of 1 counts as consent given.
	*/
	public void setConsentState(int newState)
	{
		// Changes are ignored until consentGiven has loaded a state, and repeating the current
		// value skips the write. The static cache follows what is stored.
		if (consentState != -3 && newState != consentState)
		{
			consentState = newState;
			/* Only store values > -2 in user preferences */
			if (consentState > -2)
			{
				GSPlayerActivity activity = GSPlayerActivity.Instance;
				SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(CONSENT_PREF_KEY, consentState);
				// commit writes synchronously on the calling thread.
				editor.commit();
				lastPrefConsentState = consentState;
			}
		}
	}
}
