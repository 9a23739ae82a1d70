package rennetec.ads.rennetec;

// Stand-in for the ad library's item animator: the stand-in banner does not animate, so it only
// takes its settings.
public class RennetecAdViewAnimatorTranslate
{
	
	public RennetecAdViewAnimatorTranslate(RennetecAdView adView)
	{
	}
	
	public void setDirection(int direction)
	{
	}
	
	public void setDuration(int millis)
	{
	}
	
}
