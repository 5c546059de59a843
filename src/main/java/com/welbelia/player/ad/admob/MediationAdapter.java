package com.welbelia.player.ad.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * A mediation network that AdmobFullscreenAd loads by name: it tags each AdMob request, takes the
 * consent and back presses, and follows the activity's lifecycle.
 */
public interface MediationAdapter
{
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	boolean onBackPressed();
	void updateConsent(boolean allowedToUsePersonalInformation);
	void updateRequest(AdRequest.Builder request_builder);
}
