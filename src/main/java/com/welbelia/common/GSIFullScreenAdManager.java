package com.welbelia.common;

/**
 * Full screen ads as the player activity and the game use them.
 */
public interface GSIFullScreenAdManager
{
	void showAd(int ad_type, boolean appStart);
	void onAdFinished();
	void updateConsentState(int state);
	boolean onBackPressed();

	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
}
