package rennetec.ads.admob;

import rennetec.ads.AdEngine;
import rennetec.ads.SpaceAd;

// Stand-in for the ad library's AdMob engine: no ad network, so it creates no ad.
public class AdmobEngine extends AdEngine
{
	
	public AdmobEngine(String adUnitId)
	{
	}
	
	@Override
	public SpaceAd createAd(int maxWidth, int maxHeight)
	{
		return null;
	}
	
}
