package com.welbelia.player.ad.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;

/**
 * Base class for full screen ad providers, created by GSFullScreenAdManager. A video reward is
 * handed to the game in the activity's preferences, under the reward's name.
 */
abstract public class GSFullScreenAdProvider extends GSAdConsentChecker
{
	protected static final String LOG_TAG = "GSAds_Fullscreen";

	abstract public boolean isEnabled();

	abstract public void requestAd();

	abstract public void requestRewardAd();

	abstract public boolean onBackPressed();

	abstract public void onStart();

	abstract public void onResume();

	abstract public void onPause();

	abstract public void onStop();

	abstract public void onDestroy();

	protected void giveVideoAdReward(String rewardName, int amount)
	{
		SharedPreferences settings = GSPlayerActivity.Instance.getPreferences(Context.MODE_PRIVATE);
		int total = settings.getInt(rewardName, 0) + amount;
		settings.edit().putInt(rewardName, total).commit();

		Log.i(LOG_TAG, "Video ad reward: " + amount + " " + rewardName + ", now " + total);
	}
}
