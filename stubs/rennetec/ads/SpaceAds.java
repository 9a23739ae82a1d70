package rennetec.ads;

import android.app.Activity;
import android.view.ViewGroup;

// Stand-in for the ad library's entry point: shows the first ad a registered engine creates, no network.
public class SpaceAds
{
	
	public static SpaceAds instance;
	
	public Activity activity;
	public AdConfig config = new AdConfig();
	
	private SpaceAd ad;
	private AdEngine firstSuccessfulEngine;
	
	/**
	 * The meaning of the flag is unknown; the stand-in ignores it.
	 */
	public static void init(Activity activity, boolean flag)
	{
		instance = new SpaceAds();
		instance.activity = activity;
	}
	
	/**
	 * Offers a 320x50 dp slot to the engines in order; the first ad made replaces the previous ad
	 * only, other views of the container stay.
	 */
	public void displayAd(int containerId)
	{
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		if (container == null) return;
		float density = activity.getResources().getDisplayMetrics().density;
		for (AdEngine engine : config.getEngines())
		{
			SpaceAd newAd = engine.createAd((int)(320 * density), (int)(50 * density));
			if (newAd != null)
			{
				if (ad != null) container.removeView(ad.getView());
				ad = newAd;
				container.addView(ad.getView());
				if (firstSuccessfulEngine == null) firstSuccessfulEngine = engine;
				return;
			}
		}
	}
	
	public AdEngine getFirstSucessfulAdEngine()
	{
		return firstSuccessfulEngine;
	}
	
	public void dispose()
	{
		if (instance == this) instance = null;
	}
	
}
