package com.welbelia.player.ad.base;

import android.view.View;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for banner providers. isReady starts true, so a provider that needs setup must call
 * setIsReady(false) before the first show.
 */
abstract public class GSBannerAdProvider extends GSAdConsentChecker
{
	protected static final String LOG_TAG = "GSAds_Banner";

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private boolean isReady = true;

	/**
	 * Formats 0 to 3 hold two per size (Top, Bottom). Formats 4 to 15 hold four per size (Top,
	 * Bottom, Left, Right), matching the GSBannerPosition order.
	 */
	public static final int GSShowBannerFormat320x50Top = 0;
	public static final int GSShowBannerFormat320x50Bottom = 1;
	public static final int GSShowBannerFormat300x250Top = 2;
	public static final int GSShowBannerFormat300x250Bottom = 3;
	public static final int GSShowBannerFormat120x600Top = 4;
	public static final int GSShowBannerFormat120x600Bottom = 5;
	public static final int GSShowBannerFormat120x600Left = 6;
	public static final int GSShowBannerFormat120x600Right = 7;
	public static final int GSShowBannerFormat468x60Top = 8;
	public static final int GSShowBannerFormat468x60Bottom = 9;
	public static final int GSShowBannerFormat468x60Left = 10;
	public static final int GSShowBannerFormat468x60Right = 11;
	public static final int GSShowBannerFormat728x90Top = 12;
	public static final int GSShowBannerFormat728x90Bottom = 13;
	public static final int GSShowBannerFormat728x90Left = 14;
	public static final int GSShowBannerFormat728x90Right = 15;

	/**
	 * Return a banner view for the requested placement.
	 * @param adFormat one of "GSShowBannerFormat" constants.
	 * @return banner view, or null.
	 */
	abstract public View getBanner(int adFormat);

	/**
	 * Release the banner currently held by the provider.
	 */
	abstract public void cleanupBanner();

	/** Convert an index from an ad format type to a size type as enumerated in this class
	 * for Manager to handle banners.
	 * @param indexForBannerFormat identifier for any of the ad formats.
	 * @return identifier of the first format in the same size group.
	 */
	public static int convertToSizeIndexFromBannerFormat(int indexForBannerFormat)
	{
		// The checks run from the highest group head down, so their order matters. Values above 15
		// map to 12, and negative values map to 0.
		if (indexForBannerFormat >= GSShowBannerFormat728x90Top)
			return GSShowBannerFormat728x90Top;
		else if (indexForBannerFormat >= GSShowBannerFormat468x60Top)
			return GSShowBannerFormat468x60Top;
		else if (indexForBannerFormat >= GSShowBannerFormat120x600Top)
			return GSShowBannerFormat120x600Top;
		else if (indexForBannerFormat >= GSShowBannerFormat300x250Top)
			return GSShowBannerFormat300x250Top;

		// Return 320x50 size type.
		return GSShowBannerFormat320x50Top;
	}

	public static GSBannerPosition convertToPositionIndexForBannerFormat(int indexForBannerFormat)
	{
		// Position is the offset of the format within its size group.
		int groupHead = GSBannerAdProvider.convertToSizeIndexFromBannerFormat(indexForBannerFormat);
		// For example, format 9 has head 8 and offset 1, giving GSBannerBottom. Inputs outside 0
		// to 15 give an offset outside 0 to 3 and throw, e.g. 17 gives 12 and then 5.
		return GSBannerPosition.values()[indexForBannerFormat - groupHead];
	}

	/**
	 * Order must match the offsets within a size group. Reordering it moves banners.
	 */
	public static enum GSBannerPosition
	{
		GSBannerTop,
		GSBannerBottom,
		GSBannerLeft,
		GSBannerRight
	}

	public void addIsReadyListener(PropertyChangeListener listener)
	{
		this.pcs.addPropertyChangeListener(listener);
	}

	public void removeIsReadyListener(PropertyChangeListener listener)
	{
		this.pcs.removePropertyChangeListener(listener);
	}

	protected void setIsReady(boolean newValue)
	{
			boolean oldValue = isReady;
			isReady = newValue;
			// PropertyChangeSupport does not fire when the old and new values are equal, so
			// setting the same value notifies no one.
			pcs.firePropertyChange("isReady", oldValue, newValue);
	}

	public boolean getIsReady()
	{
			return isReady;
	}

	public void onDestroy()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}
}
