package com.welbelia.common;

/**
 * Banner ads as the player activity and the game use them.
 */
public interface GSIBannerAdManager
{
	void showBanner(int adFormat);
	void hideBanner();
	void updateConsentState(int state);

	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
}
