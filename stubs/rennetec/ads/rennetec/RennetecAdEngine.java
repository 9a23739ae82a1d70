package rennetec.ads.rennetec;

import rennetec.ads.AdEngine;
import rennetec.ads.SpaceAd;

// Stand-in for the ad library's server engine: there is no ad server, so it creates no ad.
public class RennetecAdEngine extends AdEngine
{
	
	public static int adTypeOverride;
	
	@Override
	public SpaceAd createAd(int maxWidth, int maxHeight)
	{
		return null;
	}
	
}
