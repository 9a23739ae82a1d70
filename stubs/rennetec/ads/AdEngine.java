package rennetec.ads;

// Stand-in for the ad library's engine base: one source of ads.
public abstract class AdEngine
{
	
	protected String providerId;
	int priority;
	
	/**
	 * Returns null when the engine has no ad.
	 */
	public abstract SpaceAd createAd(int maxWidth, int maxHeight);
	
	protected boolean matchesOrderString(String qualifier)
	{
		return qualifier.equals(providerId);
	}
	
}
