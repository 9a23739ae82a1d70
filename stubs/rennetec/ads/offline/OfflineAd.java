package rennetec.ads.offline;

import android.view.View;

import rennetec.ads.SpaceAd;
import rennetec.ads.rennetec.RennetecAdView;

// Stand-in for the ad library's offline ad: a house ad shown in a RennetecAdView.
public class OfflineAd extends SpaceAd
{
	
	private final RennetecAdView adView;
	
	public OfflineAd(RennetecAdView adView)
	{
		this.adView = adView;
	}
	
	@Override
	public View getView()
	{
		return adView;
	}
	
}
