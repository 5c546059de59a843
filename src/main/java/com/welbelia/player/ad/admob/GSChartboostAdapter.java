/*
 * Connects the Chartboost SDK to Google Mobile Ads mediation. onStart reads a creator version
 * string from the app's resources, and updateRequest later attaches it, with a framework tag, as a
 * network extras bundle on each ad request. updateConsent turns a yes/no flag into Chartboost's
 * behavioral consent setting, and back presses go to Chartboost; the other lifecycle hooks do
 * nothing.
 */
package com.welbelia.player.ad.admob;

import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.android.gms.ads.AdRequest;

public class GSChartboostAdapter implements MediationAdapter 
{
	static final String LOG_TAG = "GSChartboostAdapter";
    /**
     * Stays null until onStart runs, so an updateRequest made before onStart passes null as the
     * framework version.
     */
    private String creatorVersion;
		
	@Override
	public void onStart() 
	{
		creatorVersion = GSPlayerActivity.Instance.getResources().getString(R.string.creatorVersion);	
	}
	@Override
	public void onResume() 
	{}
	@Override
	public void onPause() 
	{}
	@Override
	public void onStop() 
	{}
	@Override
	public void onDestroy() 
	{}
	@Override
	public boolean onBackPressed() 
	{ 
		// Chartboost's boolean result is passed through unchanged as this method's result.
		return Chartboost.onBackPressed();
	}

	@Override
	public void updateConsent(boolean allowedToUsePersonalInformation) 
	{
		if(allowedToUsePersonalInformation)
			 Chartboost.setPIDataUseConsent(GSPlayerActivity.Instance, Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
		else
			 Chartboost.setPIDataUseConsent(GSPlayerActivity.Instance, Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
		
	}

	@Override
	public void updateRequest(AdRequest.Builder request_builder) 
	{
		if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.d(LOG_TAG, "Update Framework for Chartboost request.");
		}
		
		Bundle extras = new ChartboostAdapter.ChartboostExtrasBundleBuilder()
			    .setFramework(Chartboost.CBFramework.CBFrameworkWelbeLia, creatorVersion)
			    .build();
		// The bundle is keyed by the ChartboostAdapter class, so mediation gives these extras only
		// to that adapter.
		request_builder.addNetworkExtrasBundle(ChartboostAdapter.class, extras);
	}
}
