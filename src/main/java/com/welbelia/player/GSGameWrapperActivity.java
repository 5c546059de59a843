package com.welbelia.player;

import android.os.Bundle;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSBannerAdManager;
import com.welbelia.player.ad.base.GSFullScreenAdManager;

/**
 * The launcher activity. It shows the root layout that banners are placed in, creates the ad
 * managers from the app's configuration and asks for the app-start ad.
 */
public class GSGameWrapperActivity extends GSPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_wrapper);

		bannerAdManager = new GSBannerAdManager();
		fullScreenAdManager = new GSFullScreenAdManager();
		fullScreenAdManager.showAd(1, true);
	}
}
